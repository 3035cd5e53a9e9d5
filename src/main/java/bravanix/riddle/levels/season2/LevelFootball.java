/*
 * Runs an answer-entry level: the button opens an AnswerDialog, and the typed answer is normalised
 * with LanguageUtils.unifyAnswer and compared with string resources. Either of two accepted
 * answers advances the level. Three recognised wrong answers lead to one of two hint dialogs, and
 * any other input shows a toast.
 */
package bravanix.riddle.levels.season2;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import bravanix.riddle.common.AnswerDialog;
import bravanix.riddle.common.LanguageUtils;
import bravanix.riddle.common.MessageDialog;
import bravanix.riddle.common.Season2Level;
import bravanix.riddle.core.R;

public class LevelFootball extends Season2Level implements AnswerDialog.AnswerDialogOkClickListener {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.level_football);
		super.onCreate(savedInstanceState);
		
		Button answer = (Button) findViewById(R.id.answerButton);
		answer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AnswerDialog answerDialog = AnswerDialog.newInstance(null);
				answerDialog.show(getSupportFragmentManager(), "AnswerDialog");
			}
		});
	}
	
	@Override
	public String getLevelHint() {
		return getString(R.string.level_football_hint);
	}
	
	@Override
	public void answerProvided(AnswerDialog dialog, String answer) {
		String unifiedAnswer = LanguageUtils.unifyAnswer(answer);
		// Both resources are accepted, so either spelling advances the level.
		if (getString(R.string.level_football_answer).equals(unifiedAnswer)
				|| getString(R.string.level_football_answer_2).equals(unifiedAnswer)) {
			startNextLevel();
		} else if (getString(R.string.level_football_wrong_1).equals(unifiedAnswer)) {
			MessageDialog messageDialog = MessageDialog.newInstance(getString(R.string.level_football_wrong_hint_1));
			messageDialog.show(getSupportFragmentManager(), "MessageDialog");
		} else if (getString(R.string.level_football_wrong_2).equals(unifiedAnswer)
				|| getString(R.string.level_football_wrong_3).equals(unifiedAnswer)) {
			MessageDialog messageDialog = MessageDialog.newInstance(getString(R.string.level_football_wrong_hint_2));
			messageDialog.show(getSupportFragmentManager(), "MessageDialog");
		} else {
			Toast.makeText(this, getString(R.string.wrong_answer), Toast.LENGTH_SHORT).show();
		}
	}
}
