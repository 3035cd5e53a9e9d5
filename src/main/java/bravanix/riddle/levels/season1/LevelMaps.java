/*
 * Presents a riddle level whose two coordinate views each open an explanatory message and whose
 * answer button opens the shared answer dialog, which reports back through answerProvided.
 * Submitted text is normalised by LanguageUtils and then sorted into four outcomes: advance to the
 * next level, a hint for a near miss, a separate hint for one specific reply, or a short
 * wrong-answer toast.
 */
package bravanix.riddle.levels.season1;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.util.Locale;

import bravanix.riddle.common.AnswerDialog;
import bravanix.riddle.common.LanguageUtils;
import bravanix.riddle.common.MessageDialog;
import bravanix.riddle.common.Season1Level;
import bravanix.riddle.core.R;

public class LevelMaps extends Season1Level implements AnswerDialog.AnswerDialogOkClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.level_maps);
		super.onCreate(savedInstanceState);

		Button answer = (Button)findViewById(R.id.answerButton);
		answer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AnswerDialog answerDialog = AnswerDialog.newInstance(null);
				answerDialog.show(getSupportFragmentManager(), "AnswerDialog");
			}
		});

		// Each coordinate view only shows a fixed string resource in a MessageDialog, and nothing
		// here feeds into answer checking.
		findViewById(R.id.latitude).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MessageDialog dialog = MessageDialog.newInstance(getString(R.string.level_maps_north_text));
				dialog.show(getSupportFragmentManager(), "MessageDialog");
			}
		});

		findViewById(R.id.longitude).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MessageDialog dialog = MessageDialog.newInstance(getString(R.string.level_maps_west_text));
				dialog.show(getSupportFragmentManager(), "MessageDialog");
			}
		});
	}

	@Override
	public void answerProvided(AnswerDialog dialog, String answer) {
		answer = LanguageUtils.unifyAnswer(answer);

		// Accepted answers are compared exactly after normalisation, so a reply matches only if
		// its normalised form equals one of the three resource strings.
		if (getString(R.string.level_maps_answer_1).equals(answer) ||
			getString(R.string.level_maps_answer_2).equals(answer) ||
			getString(R.string.level_maps_answer_3).equals(answer)) {

			startNextLevel();
		} else if (answer.toLowerCase(Locale.ENGLISH).contains(getString(R.string.level_maps_close_answer_1)) ||
				   answer.toLowerCase(Locale.ENGLISH).contains(getString(R.string.level_maps_close_answer_2)) ||
				   answer.toLowerCase(Locale.ENGLISH).contains(getString(R.string.level_maps_close_answer_3))) {
			
			// Reached when the lowercased reply contains any close-answer string anywhere in it;
			// because this substring test runs before the exact check below, a reply that
			// satisfies both gets this hint rather than the other one.
			MessageDialog messageDialog = MessageDialog.newInstance(getString(R.string.level_maps_close_answer_hint));
			messageDialog.show(getSupportFragmentManager(), "MessageDialog");
		} else if (getString(R.string.level_maps_answer_google_maps).equals(answer)) {

			MessageDialog messageDialog = MessageDialog.newInstance(getString(R.string.level_maps_answer_google_maps_hint));
			messageDialog.show(getSupportFragmentManager(), "MessageDialog");
		} else {
			Toast.makeText(this, getString(R.string.wrong_answer), Toast.LENGTH_SHORT).show();
		}
	}
}
