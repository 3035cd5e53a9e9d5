/*
 * Answer-entry level. The answer button opens an AnswerDialog, and the returned text is normalised
 * with unifyAnswer and compared to the level's answer resource. A match advances to the next
 * level; otherwise a wrong-answer toast appears.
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
import bravanix.riddle.common.Season4Level;
import bravanix.riddle.core.R;

public class LevelXsAndOs extends Season4Level implements AnswerDialogOkClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.level_xs_and_os);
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
		// No trim follows unifyAnswer here, so the normalised text must equal the resource
		// exactly.
		if (getString(R.string.level_xs_and_os_answer).equals(s)) {
			startNextLevel();
		} else {
			Toast.makeText(this, getString(R.string.wrong_answer), Toast.LENGTH_SHORT).show();
		}
	}
}
