/*
 * Level screen whose only input is an answer typed into an AnswerDialog opened from the answer
 * button. answerProvided normalizes the text with LanguageUtils.unifyAnswer and starts the next
 * level when it equals the level_si_answer resource, or shows the wrong-answer toast.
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

public class LevelSi extends Season2Level implements AnswerDialog.AnswerDialogOkClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.level_si);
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
	public void answerProvided(AnswerDialog dialog, String answer) {
		// The text is normalized before the comparison, so the resource must hold the answer in
		// the form that unifyAnswer outputs.
		String s = LanguageUtils.unifyAnswer(answer);
		if (getString(R.string.level_si_answer).equals(s)) {
			startNextLevel();
		} else {
			Toast.makeText(this, getString(R.string.wrong_answer), Toast.LENGTH_SHORT).show();
		}
	}
}
