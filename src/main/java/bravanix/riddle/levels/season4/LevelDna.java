/*
 * Answer-entry level with a near-miss branch. The unified answer is compared first against the
 * correct resource, then against two known wrong answers that open a MessageDialog with a hint.
 * Any other input gets the generic wrong-answer toast.
 */
package bravanix.riddle.levels.season4;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.Toast;

import bravanix.riddle.common.AnswerDialog;
import bravanix.riddle.common.AnswerDialog.AnswerDialogOkClickListener;
import bravanix.riddle.common.LanguageUtils;
import bravanix.riddle.common.MessageDialog;
import bravanix.riddle.common.Season4Level;
import bravanix.riddle.core.R;

public class LevelDna extends Season4Level implements AnswerDialogOkClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.level_dna);
		super.onCreate(savedInstanceState);

		Button answer = (Button) findViewById(R.id.answerButton);
		answer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AnswerDialog answerDialog = AnswerDialog.newInstance(null);
				answerDialog.show(getSupportFragmentManager(), "AnswerDialog");
			}
		});
	}

	@Override
	public void answerProvided(AnswerDialog dialog, String answer) {
		String s = LanguageUtils.unifyAnswer(answer);
		// No trim is applied here, so the unified string must equal the resource exactly.
		if (getString(R.string.level_dna_answer).equals(s)) {
			startNextLevel();
		} else if (getString(R.string.level_dna_wrong).equals(s) || getString(R.string.level_dna_wrong_2).equals(s)) {
			MessageDialog messageDialog = MessageDialog.newInstance(getString(R.string.level_dna_wrong_hint));
			messageDialog.show(getSupportFragmentManager(), "MessageDialog");
		} else {
			Toast.makeText(this, getString(R.string.wrong_answer), Toast.LENGTH_SHORT).show();
		}
	}
}
