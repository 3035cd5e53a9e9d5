/*
 * Single-answer riddle level: the answer button opens the shared answer dialog, and answerProvided
 * normalises the reply through LanguageUtils, then starts the next level on an exact match with
 * the stored answer string or shows a wrong-answer toast.
 */
package bravanix.riddle.levels.season1;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import bravanix.riddle.common.AnswerDialog;
import bravanix.riddle.common.LanguageUtils;
import bravanix.riddle.common.Season1Level;
import bravanix.riddle.core.R;

public class LevelSets extends Season1Level implements AnswerDialog.AnswerDialogOkClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.level_sets);
		super.onCreate(savedInstanceState);

		Button answer = (Button)findViewById(R.id.answerButton);
		answer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AnswerDialog answerDialog = AnswerDialog.newInstance(null);
				answerDialog.show(getSupportFragmentManager(), "AnswerDialog");
			}
		});
	}

	@Override
	public void answerProvided(AnswerDialog dialog, String answer) {
		answer = LanguageUtils.unifyAnswer(answer);

		// Only one answer is accepted, compared exactly after normalisation, with no hint branch
		// for near misses.
		if (getString(R.string.level_sets_answer).equals(answer)) {
			startNextLevel();
		} else {
			Toast.makeText(this, getString(R.string.wrong_answer), Toast.LENGTH_SHORT).show();
		}
	}
}
