/*
 * The answer button opens an AnswerDialog. answerProvided normalizes the typed text and has three
 * outcomes. The correct resource string starts the next level. A known near-miss string opens a
 * MessageDialog with a hint. Anything else shows a wrong-answer toast.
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
import bravanix.riddle.common.MessageDialog;
import bravanix.riddle.common.Season1Level;
import bravanix.riddle.core.R;

public class LevelChess extends Season1Level implements
		AnswerDialogOkClickListener {

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		setContentView(R.layout.level_chess);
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

	@Override
	public void answerProvided(final AnswerDialog dialog, final String answer) {
		final String s = LanguageUtils.unifyAnswer(answer);

		// The correct answer is tested first, so a near-miss resource equal to it would never show
		// the hint.
		if (getString(R.string.level_chess_answer).equals(s)) {
			startNextLevel();
		} else if (getString(R.string.level_chess_wrong_answer).equals(s)) {
			// A recognised wrong answer gets a hint dialog instead of the generic toast.
			final MessageDialog messageDialog = MessageDialog
					.newInstance(getString(R.string.level_chess_wrong_answer_hint));
			messageDialog.show(getSupportFragmentManager(), "MessageDialog");
		} else {
			Toast.makeText(this, getString(R.string.wrong_answer),
					Toast.LENGTH_SHORT).show();
		}

	}

}
