/*
 * Single-answer riddle level: the answer button opens the shared answer dialog, answerProvided
 * normalises the reply and starts the next level on an exact match with the stored answer or shows
 * a wrong-answer toast, and getLevelHint supplies this level's hint text.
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

public class LevelMirror extends Season1Level implements AnswerDialog.AnswerDialogOkClickListener {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.level_mirror);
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
	public String getLevelHint() {
		return getString(R.string.level_mirror_hint);
	}

	@Override
	public void answerProvided(AnswerDialog dialog, String answer) {
		answer = LanguageUtils.unifyAnswer(answer);

		// Only one answer is accepted, and the comparison is exact and case-sensitive once
		// LanguageUtils has normalised the input.
		if (getString(R.string.level_mirror_answer).equals(answer)) {
			startNextLevel();
		} else {
			Toast.makeText(this, getString(R.string.wrong_answer), Toast.LENGTH_SHORT).show();
		}
	}
}
