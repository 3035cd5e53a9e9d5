/*
 * A simulated command console. Typed commands are submitted by the keyboard Done action or the
 * button, then trimmed, lower-cased and dispatched by parseInput. Each command gets a fixed text
 * reply or goes to a handler. Output is prepended to the text view and the scroll view is reset to
 * the top, so the newest entry shows first. move -l N switches levels within season 1, and N equal
 * to the current level plus one solves this level. finish requires a saved season 2 progress value
 * and a password from LevelMix, then hands control to LevelMix.
 */
package bravanix.riddle.levels.season1;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Locale;

import bravanix.riddle.common.Season1Level;
import bravanix.riddle.core.R;
import bravanix.riddle.levels.season2.LevelMix;
import bravanix.riddle.main.LevelUtils;

public class LevelConsole extends Season1Level {

	/**
	 * Commands are compared after lower-casing, so these constants must stay lower case.
	 */
	private static final String REMOVE = "remove";
	private static final String COPY = "copy";
	private static final String DIR = "dir";
	private static final String HELP = "help";
	private static final String HELP_COPY = "help copy";
	private static final String HELP_MOVE = "help move";
	private static final String EXIT = "exit";
	private static final String MOVE = "move";
	private static final String CLEAR = "clear";
	private static final String FINISH = "finish";
	private EditText mEditText;
	private TextView mTextView;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		setContentView(R.layout.level_console);
		super.onCreate(savedInstanceState);

		mEditText = (EditText) findViewById(R.id.levelConsoleEditText);
		mTextView = (TextView) findViewById(R.id.levelConsoleText);

		mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(final TextView v, final int actionId,
					final KeyEvent event) {
				boolean handled = false;
				// Only the Done action is consumed; other editor actions return false and fall
				// through to default handling.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					parseInput(mEditText.getText().toString());
					mEditText.setText("");
					handled = true;
				}
				return handled;
			}
		});

		findViewById(R.id.levelConsoleButton).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(final View v) {
						parseInput(mEditText.getText().toString());
						mEditText.setText("");
					}
				});
	}

	private void parseInput(final String input) {
		// Locale.ENGLISH keeps lower-casing the same whatever the device locale is.
		final String s = input.trim().toLowerCase(Locale.ENGLISH);
		// An empty line still echoes a bare prompt.
		if (s.equals("")) {
			printOnConsole("");
		} else if (s.equals(HELP)) {
			printOnConsole(getString(R.string.level_console_help_result));
		} else if (s.equals(EXIT)) {
			finish();
		} else if (s.equals(MOVE)) {
			printOnConsole(getString(R.string.level_console_move_hint));
		} else if (s.equals(HELP_MOVE)) {
			printOnConsole(getString(R.string.level_console_move_description));
		} else if (s.equals(COPY)) {
			printOnConsole(getString(R.string.level_console_copy_hint));
		} else if (s.equals(HELP_COPY)) {
			printOnConsole(getString(R.string.level_console_copy_description));
		} else if (s.startsWith(MOVE)) {
			// startsWith also matches longer words such as moved. The rest after the prefix is
			// trimmed and passed on, e.g. move -l 3 gives -l 3.
			handleMove(s.substring(MOVE.length()).trim());
		} else if (s.startsWith(COPY)) {
			handleCopy(s.substring(COPY.length()).trim());
		} else if (s.equals(DIR)) {
			printOnConsole(getString(R.string.level_console_dir));
		} else if (s.equals(CLEAR)) {
			// clear replaces all output with a bare prompt instead of prepending.
			mTextView.setText("#");
		} else if (s.equals(REMOVE)) {
			handleRemove();
		} else if (s.startsWith(FINISH)) {
			handleFinish(s.substring(FINISH.length()).trim());
		} else {
			// The unknown-command text has ### replaced by the typed command.
			printOnConsole(getString(R.string.level_console_unknown).replace(
					"###", s));
		}
	}

	private void handleRemove() {
		printOnConsole(getString(R.string.level_console_remove));
		// Joke in this level. Do not take seriously :).
		final Thread t = new Thread() {

			@Override
			public void run() {
				try {
					// A background thread waits 200 ms and adds a dot line. It then adds 20 more
					// dots at 100 ms steps, then the joke text. Each edit goes through
					// runOnUiThread because views may only be changed on the UI thread.
					Thread.sleep(200);
				} catch (final InterruptedException e) {
					e.printStackTrace();
				}
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mTextView.setText(".\n" + mTextView.getText());
					}
				});
				for (int i = 0; i < 20; i++) {
					try {
						Thread.sleep(100);
					} catch (final InterruptedException e) {
						e.printStackTrace();
					}
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							mTextView.setText(". " + mTextView.getText());
						}
					});
				}
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mTextView.setText(getString(R.string.level_console_remove_joke)
								+ "\n" + mTextView.getText());
					}
				});
			}
		};
		t.start();
	}

	private void handleMove(final String parameters) {
		// Flags are checked before the level number, so input containing -f or -i gets an error
		// even with a valid -l.
		if (parameters.contains("-f")) {
			printOnConsole(getString(R.string.level_console_move_file_error));
		} else if (parameters.contains("-i")) {
			printOnConsole(getString(R.string.level_console_move_i_error));
		} else if (checkLevelParameter(parameters) > 0) {
			// checkLevelParameter returns -1 for a missing or non-numeric value, so only positive
			// numbers reach these branches.
			final int levelNumber = checkLevelParameter(parameters);
			if (levelNumber == getLevelNumber()) {
				printOnConsole(getString(R.string.level_console_move_same_level)
						+ " " + levelNumber);
			} else if (levelNumber == getLevelNumber() + 1) {
				// Moving to exactly the next level solves this one.
				startNextLevel();
			} else if (levelNumber < getLevelNumber()) {
				// The season list is indexed from 0, so level N is at N - 1; e.g. -l 2 opens the
				// element at index 1.
				startActivity(new Intent(this, LevelUtils.getSeason(1).get(
						levelNumber - 1)));
				// Remove old Activity, because it still remains in the stack.
				finish();
			} else if (levelNumber > getLevelNumber() + 1) {
				// Jumping more than one level ahead is refused with a message.
				printOnConsole(getString(R.string.level_console_hacking));
			}
		} else {
			printOnConsole(getString(R.string.level_console_move_hint));
		}
	}

	private void handleFinish(final String parameters) {
		final SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		// Requires a stored season 2 last solved level of at least 9. When nothing is stored, 0 is
		// used, so the check fails.
		if (sharedPreferences.getInt(LevelUtils.getLastSolvedLevelPref(2), 0) < 9) {
			printOnConsole(getString(R.string.level_mix_console_cheater));
		} else {
			// Only the exact prefix -s 2 -pass followed by a space is accepted. Since the input
			// was lower-cased, the password is compared in lower case.
			if (parameters.startsWith("-s 2 -pass ")) {
				final String password = parameters.substring(
						("-s 2 -pass ").length());
				if (password.equals(LevelMix.getPassword(this))) {
					// The Handler is created on the UI thread here, so the Runnable also runs
					// there, 1000 ms after the finished message.
					final Handler handler = new Handler();

					printOnConsole(getString(R.string.level_mix_console_finished));
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							final Intent intent = new Intent(LevelConsole.this,
									LevelMix.class);
							intent.putExtra(LevelMix.EXTRA_FINISHED, true);
							startActivity(intent);
							finish();
						}
					}, 1000);
				} else if (password.equals("password")) {
					printOnConsole(getString(R.string.level_mix_console_password_typed_in));
				} else {
					printOnConsole(getString(R.string.level_mix_console_wrong_password));
				}
			} else {
				printOnConsole(getString(R.string.level_mix_console_syntax));
			}
		}
	}

	private void handleCopy(final String parameters) {
		// Exactly two space-separated pieces, e.g. copy a b, gives the file error. split keeps
		// empty pieces between double spaces, so a  b counts as three, and empty parameters count
		// as one.
		if (parameters.split(" ").length == 2) {
			printOnConsole(getString(R.string.level_console_move_file_error));
		} else {
			printOnConsole(getString(R.string.level_console_copy_hint));
		}
	}

	private void printOnConsole(final String message) {
		// New output goes above the old, with a blank line between entries.
		mTextView.setText("# " + message + "\n\n" + mTextView.getText());
		// The cast requires the text view's direct parent to be a ScrollView. Scrolling to 0 shows
		// the newest entry.
		final ScrollView sv = (ScrollView) mTextView.getParent();
		sv.scrollTo(0, 0);
	}

	/**
	 * Parses the number after a -l prefix and space; e.g. -l 3 gives 3, while -l x or -l 3 x gives
	 * -1. Negative numbers parse but fail the > 0 check in handleMove.
	 */
	private int checkLevelParameter(final String input) {
		int levelNumber = -1;
		if (input.startsWith("-l ")) {
			final String parameter = input.substring("-l ".length());
			try {
				levelNumber = Integer.parseInt(parameter);
			} catch (final Exception e) {
				// Not a number: keep -1.
			}
		}
		return levelNumber;
	}
}
