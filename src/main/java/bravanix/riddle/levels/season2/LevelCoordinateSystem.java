/*
 * Runs an answer-entry level with a hint: the button opens an AnswerDialog, and answerProvided
 * normalises the typed text with LanguageUtils.unifyAnswer and checks it. getLevelHint supplies
 * this level's hint string. A match advances to the next level; anything else shows a short
 * wrong-answer toast.
 */
package bravanix.riddle.levels.season2;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import bravanix.riddle.common.AnswerDialog;
import bravanix.riddle.common.LanguageUtils;
import bravanix.riddle.common.Season2Level;
import bravanix.riddle.core.R;

public class LevelCoordinateSystem extends Season2Level implements AnswerDialog.AnswerDialogOkClickListener {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.level_coordinate_system);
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
		return getString(R.string.level_coordinate_system_hint);
	}
	
	@Override
	public void answerProvided(AnswerDialog dialog, String answer) {
		String unifiedAnswer = LanguageUtils.unifyAnswer(answer);
		// The expected answer is a lowercase literal rather than a resource, so it matches only if
		// unifyAnswer turns the input into exactly these three letters.
		if ("bmw".equals(unifiedAnswer)) {
			startNextLevel();
		} else {
			Toast.makeText(this, getString(R.string.wrong_answer), Toast.LENGTH_SHORT).show();
		}
	}
}
