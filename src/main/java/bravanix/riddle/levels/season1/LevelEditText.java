/*
 * A level solved by typing a two-word phrase into an edit text, where the second word is a level
 * number compared with getLevelNumber(). The current number shows a hint, the next number
 * advances, and a higher one shows a "tricky" message. A lower positive number jumps back to that
 * season 1 level, and anything else is echoed back in an error dialog. onResume briefly blocks
 * focus on the field.
 */
package bravanix.riddle.levels.season1;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import bravanix.riddle.common.MessageDialog;
import bravanix.riddle.common.Season1Level;
import bravanix.riddle.core.R;
import bravanix.riddle.main.LevelUtils;

public class LevelEditText extends Season1Level {

	private EditText mEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.level_edit_text);

		super.onCreate(savedInstanceState);

		mEditText = (EditText) findViewById(R.id.headerTextView);

		findViewById(R.id.levelEditTextEnterButton).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Splits on single spaces after trimming, and the first word is never checked;
				// "level 5" gives ["level", "5"], while two spaces between the words give three
				// tokens and end in the error dialog.
				String[] splitted = mEditText.getText().toString().trim().split(" ");
				// Stays -1 when the text is not exactly two tokens or the second token is not an
				// integer.
				int userLevelNumber = -1;

				if (splitted.length == 2) {
					try {
						userLevelNumber = Integer.parseInt(splitted[1]);
					} catch (Exception e) {
						// let's keep -1 here
					}
				}

				if (userLevelNumber == getLevelNumber()) {

					String hint = getString(R.string.level_edit_text_hint_prefix) + " " + getString(R.string.level) + " " + getLevelNumber()
							+ getString(R.string.level_edit_text_hint_postfix);

					MessageDialog dialog = MessageDialog.newInstance(hint);
					dialog.show(getSupportFragmentManager(), "MessageDialog");

				} else if (userLevelNumber == getLevelNumber() + 1) {
					startNextLevel();
				} else if (userLevelNumber > getLevelNumber() + 1) {
					MessageDialog dialog = MessageDialog.newInstance(getString(R.string.level_edit_text_tricky));
					dialog.show(getSupportFragmentManager(), "MessageDialog");
				} else if (userLevelNumber < getLevelNumber() && userLevelNumber > 0) {
					// The season list is indexed from zero, so level N sits at N - 1; typing "x 2"
					// opens the class at index 1, and finish closes this level.
					startActivity(new Intent(LevelEditText.this, LevelUtils.getSeason(1).get(userLevelNumber - 1)));
					finish();
				} else {
					// Reached for zero, negative or unparsable numbers; the raw untrimmed text is
					// shown back.
					MessageDialog dialog = MessageDialog.newInstance(getString(R.string.level_edit_text_wrong_answer) + " "
							+ mEditText.getText().toString());
					dialog.show(getSupportFragmentManager(), "MessageDialog");
				}

			}
		});

	}

	@Override
	protected void onResume() {
		// do not allow to set focus by default
		mEditText.setFocusable(false);
		mEditText.setFocusableInTouchMode(false);

		// The posted runnable restores focusability 100 ms later on the handler of the thread
		// calling onResume.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				mEditText.setFocusable(true);
				mEditText.setFocusableInTouchMode(true);
			}

		}, 100);

		super.onResume();
	}

}
