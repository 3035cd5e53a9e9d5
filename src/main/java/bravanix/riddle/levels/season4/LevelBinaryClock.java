/*
 * Level screen whose answer button opens an AnswerDialog. The typed text comes back through the
 * answerProvided callback and is checked against a string resource: a match starts the next level,
 * anything else shows a short wrong-answer toast.
 */
package bravanix.riddle.levels.season4;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.Toast;

import bravanix.riddle.common.AnswerDialog;
import bravanix.riddle.common.AnswerDialog.AnswerDialogOkClickListener;
import bravanix.riddle.common.Season4Level;
import bravanix.riddle.core.R;

public class LevelBinaryClock extends Season4Level implements AnswerDialogOkClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.level_binary_clock);
		super.onCreate(savedInstanceState);
		
		Button answer = (Button) findViewById(R.id.answerButton);
		answer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null argument is passed to the dialog factory; the callback below receives
				// whatever the player confirms.
				AnswerDialog answerDialog = AnswerDialog.newInstance(null);
				answerDialog.show(getSupportFragmentManager(), "AnswerDialog");
			}
		});
	}

	@Override
	public void answerProvided(AnswerDialog dialog, String answer) {
		// Only leading and trailing whitespace is removed, with no unifyAnswer step, so the match
		// is exact and case-sensitive: " Foo " matches a resource of "Foo", but "foo" does not.
		if (getString(R.string.level_binary_clock_answer).equals(answer.trim())) {
			startNextLevel();
		} else {
			Toast.makeText(this, getString(R.string.wrong_answer), Toast.LENGTH_SHORT).show();
		}
	}
}
