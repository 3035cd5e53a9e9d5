/*
 * A button opens an answer dialog, and the typed text comes back through answerProvided. There it
 * is normalized with LanguageUtils.unifyAnswer and compared with two accepted string resources. A
 * match starts the next level; anything else shows a short wrong-answer toast.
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

public class LevelCat extends Season1Level implements
		AnswerDialogOkClickListener {

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		setContentView(R.layout.level_cat);
		super.onCreate(savedInstanceState);

		final Button answer = (Button) findViewById(R.id.answerButton);
		answer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {
				// The result arrives in answerProvided, which this activity implements as an
				// AnswerDialogOkClickListener.
				final AnswerDialog answerDialog = AnswerDialog.newInstance(null);
				answerDialog.show(getSupportFragmentManager(), "AnswerDialog");
			}
		});
	}

	@Override
	public void answerProvided(final AnswerDialog dialog, final String answer) {
		final String s = LanguageUtils.unifyAnswer(answer);

		// Either of two resource strings counts as correct. Calling equals on the resource string
		// means a null s just fails the test.
		if (getString(R.string.level_cat_answer_1).equals(s)
				|| getString(R.string.level_cat_answer_2).equals(s)) {
			startNextLevel();
		} else {
			Toast.makeText(this, getString(R.string.wrong_answer),
					Toast.LENGTH_SHORT).show();
		}
	}

}
