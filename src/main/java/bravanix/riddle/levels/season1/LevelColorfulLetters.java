/*
 * Shows a fixed letter string with every letter colored. The letters spelling a target word are
 * picked out in blue, in order, and every other letter gets a random color from COLORS. Answers
 * come from AnswerDialog into answerProvided. The correct resource starts the next level, two
 * known wrong answers show a hint dialog, and anything else shows a toast.
 */
package bravanix.riddle.levels.season1;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Random;

import bravanix.riddle.common.AnswerDialog;
import bravanix.riddle.common.AnswerDialog.AnswerDialogOkClickListener;
import bravanix.riddle.common.LanguageUtils;
import bravanix.riddle.common.MessageDialog;
import bravanix.riddle.common.Season1Level;
import bravanix.riddle.core.R;

public class LevelColorfulLetters extends Season1Level implements
		AnswerDialogOkClickListener {

	/**
	 * Palette for non-answer letters; it contains no blue, so blue marks only answer letters.
	 */
	private static final int[] COLORS = { Color.RED, Color.GREEN,
			Color.rgb(255, 132, 0), Color.MAGENTA, Color.GRAY, Color.CYAN,
			Color.YELLOW };

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		setContentView(R.layout.level_colorful_letters);
		super.onCreate(savedInstanceState);

		final Button answerButton = (Button) findViewById(R.id.answerButton);
		answerButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {
				final AnswerDialog answerDialog = AnswerDialog.newInstance(null);
				answerDialog.show(getSupportFragmentManager(), "AnswerDialog");
			}
		});

		SpannableString string = new SpannableString(
				"FNIHAOWEQMOGLFOSDMLPEWQBYUMOWFDSPOMSADBNUREBUYFDSMICXPLDHASNONCBUYADTISBDMXZAMLEYUKJ");
		String answer = "HOLLYWOOD";
		// Index of the previous random color, so two letters colored one after another at random
		// never share a color.
		int lastSelectedIndex = -1;
		for (int i = 0; i < string.length(); i++) {
			// Greedy subsequence match: the first occurrence of the next needed answer letter
			// turns blue and is removed from answer. Once answer is empty, every remaining letter
			// is colored at random. E.g. the H at index 3 turns blue, then the O at index 5.
			if (answer.length() > 0 && string.charAt(i) == answer.charAt(0)) {
				string.setSpan(new ForegroundColorSpan(Color.BLUE), i, i + 1,
						0);
				answer = answer.substring(1);
			} else {
				final Random random = new Random();
				int index = random.nextInt(COLORS.length);
				// On a repeat, the index steps to the next color, wrapping with modulo; e.g. 6
				// after 6 becomes 0.
				if (index == lastSelectedIndex) {
					index = (index + 1) % COLORS.length;
				}
				lastSelectedIndex = index;
				string.setSpan(new ForegroundColorSpan(COLORS[index]), i,
						i + 1, 0);
			}
		}

		final TextView lettersTextView = (TextView) findViewById(R.id.levelColorfulLettersTextView);
		lettersTextView.setText(string);
	}

	@Override
	public String getLevelHint() {
		return getString(R.string.level_colorful_letters_hint);
	}

	@Override
	public void answerProvided(final AnswerDialog dialog, final String answer) {
		final String s = LanguageUtils.unifyAnswer(answer);

		if (getString(R.string.level_colorful_letters_answer).equals(s)) {
			startNextLevel();
		} else if (getString(R.string.level_colorful_letters_wrong_answer_1)
				.equals(s)
				|| getString(R.string.level_colorful_letters_wrong_answer_2)
						.equals(s)) {
			final MessageDialog messageDialog = MessageDialog
					.newInstance(getString(R.string.level_colorful_letters_wrong_answer_hint));
			messageDialog.show(getSupportFragmentManager(), "MessageDialog");
		} else {
			Toast.makeText(this, getString(R.string.wrong_answer),
					Toast.LENGTH_SHORT).show();
		}
	}
}
