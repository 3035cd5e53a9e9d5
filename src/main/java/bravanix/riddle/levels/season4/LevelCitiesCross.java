/*
 * Answer-entry level. The button opens an AnswerDialog, and the returned text is normalised with
 * LanguageUtils.unifyAnswer before being compared to the level's answer resource. A match moves on
 * to the next level; any other text shows a wrong-answer toast.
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

public class LevelCitiesCross extends Season4Level implements AnswerDialogOkClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.level_cities_cross);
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
		// Normalise the input first so spelling variants that unifyAnswer maps together all
		// compare equal to the stored answer.
		String s = LanguageUtils.unifyAnswer(answer);
		// The trim runs after unifying, so whitespace kept at either end of the unified form still
		// cannot block a match.
		if (getString(R.string.level_cities_cross_answer).equals(s.trim())) {
			startNextLevel();
		} else {
			Toast.makeText(this, getString(R.string.wrong_answer), Toast.LENGTH_SHORT).show();
		}
	}
}
