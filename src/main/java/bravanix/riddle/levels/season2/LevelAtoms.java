/*
 * Runs an answer-entry level: the button opens an AnswerDialog, and answerProvided gets the typed
 * text. The text is normalised with LanguageUtils.unifyAnswer and compared with string resources.
 * The correct answer advances the level, one known wrong answer opens a hint dialog, and anything
 * else shows a short toast.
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

public class LevelAtoms extends Season2Level implements AnswerDialog.AnswerDialogOkClickListener {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.level_atoms);
		super.onCreate(savedInstanceState);
		
		Button answer = (Button) findViewById(R.id.answerButton);
		answer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// No argument is passed, so the dialog is created from null.
				AnswerDialog answerDialog = AnswerDialog.newInstance(null);
				answerDialog.show(getSupportFragmentManager(), "AnswerDialog");
			}
		});
	}
	
	@Override
	public void answerProvided(AnswerDialog dialog, String answer) {
		String unifiedAnswer = LanguageUtils.unifyAnswer(answer);
		// The resource is compared against the normalised input, so it must already be in
		// unifyAnswer's normalised form to ever match.
		if (getString(R.string.level_atoms_answer).equals(unifiedAnswer)) {
			startNextLevel();
		} else if (getString(R.string.level_mail_no).equals(unifiedAnswer)) {
			MessageDialog messageDialog = MessageDialog.newInstance(getString(R.string.level_atoms_answer_no_hint));
			messageDialog.show(getSupportFragmentManager(), "MessageDialog");
		} else {
			Toast.makeText(this, getString(R.string.wrong_answer), Toast.LENGTH_SHORT).show();
		}
	}
}
