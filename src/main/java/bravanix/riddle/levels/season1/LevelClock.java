/*
 * The answer button opens an AnswerDialog, and answerProvided compares the unified answer with one
 * string resource. A match starts the next level; anything else shows a wrong-answer toast. The
 * level also supplies its own hint text through getLevelHint.
 */
package bravanix.riddle.levels.season1;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.Toast;

import bravanix.riddle.common.AnswerDialog;
import bravanix.riddle.common.AnswerDialog.AnswerDialogOkClickListener;
import bravanix.riddle.common.LanguageUtils;
import bravanix.riddle.common.Season1Level;
import bravanix.riddle.core.R;

public class LevelClock extends Season1Level implements
		AnswerDialogOkClickListener {

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		setContentView(R.layout.level_clock);
		super.onCreate(savedInstanceState);

		final Button answer = (Button) findViewById(R.id.answerButton);
		answer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {
				final AnswerDialog answerDialog = AnswerDialog.newInstance(null);
				answerDialog.show(getSupportFragmentManager(), "AnswerDialog");
			}
		});
	}

	/**
	 * Replaces the base level's hint with this level's own string resource.
	 */
	@Override
	public String getLevelHint() {
		return getString(R.string.level_clock_hint);
	}

	@Override
	public void answerProvided(final AnswerDialog dialog, final String answer) {
		final String s = LanguageUtils.unifyAnswer(answer);

		// Only an exact match after unifyAnswer passes; there is no near-miss handling here.
		if (getString(R.string.level_clock_answer).equals(s)) {
			startNextLevel();
		} else {
			Toast.makeText(this, getString(R.string.wrong_answer),
					Toast.LENGTH_SHORT).show();
		}
	}

}
