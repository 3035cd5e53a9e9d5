/*
 * Plays a phrase in Morse code by flashing the whole screen white and black, and checks typed
 * guesses. The phrase is the level's own answer string, lowercased and split into words in
 * onCreate. The start/stop button launches or cancels a TransmissionTask, which sleeps on a worker
 * thread and posts background changes to the UI thread through setColor. mIsTransmitting and
 * mTransmissionTask are shared by the button listener, the task's completion callback and onPause,
 * which cancels playback when the activity leaves the foreground.
 */
package bravanix.riddle.levels.season1;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Locale;

import bravanix.riddle.common.AnswerDialog;
import bravanix.riddle.common.LanguageUtils;
import bravanix.riddle.common.MessageDialog;
import bravanix.riddle.common.Season1Level;
import bravanix.riddle.core.R;

public class LevelMorse extends Season1Level implements AnswerDialog.AnswerDialogOkClickListener {

	/**
	 * Durations are in milliseconds: a dash and the gap between letters each last three dots, and
	 * the gap between words lasts nine dots.
	 */
	private static final int DOT = 300;

	private static final int DASH = 900;

	private static final int LETTER_SEPARATOR = 900;

	private static final int SIGN_SEPARATOR = 300;

	private static final int WORD_SEPARATOR = 2700;

	/**
	 * Only lowercase a to z are mapped, which is why the phrase is lowercased before it is
	 * encoded.
	 */
	private static HashMap<Character, String> LETTER_CODES = new HashMap<Character, String>();
	static {
		LETTER_CODES.put('a', ".-");
		LETTER_CODES.put('b', "-...");
		LETTER_CODES.put('c', "-.-.");
		LETTER_CODES.put('d', "-..");
		LETTER_CODES.put('e', ".");
		LETTER_CODES.put('f', "..-.");
		LETTER_CODES.put('g', "--.");
		LETTER_CODES.put('h', "....");
		LETTER_CODES.put('i', "..");
		LETTER_CODES.put('j', ".---");
		LETTER_CODES.put('k', "-.-");
		LETTER_CODES.put('l', ".-..");
		LETTER_CODES.put('m', "--");
		LETTER_CODES.put('n', "-.");
		LETTER_CODES.put('o', "---");
		LETTER_CODES.put('p', ".--.");
		LETTER_CODES.put('q', "--.-");
		LETTER_CODES.put('r', ".-.");
		LETTER_CODES.put('s', "...");
		LETTER_CODES.put('t', "-");
		LETTER_CODES.put('u', "..-");
		LETTER_CODES.put('v', "...-");
		LETTER_CODES.put('w', ".--");
		LETTER_CODES.put('x', "-..-");
		LETTER_CODES.put('y', "-.--");
		LETTER_CODES.put('z', "--..");
	}

	private Button mStartStopButton;
	private boolean mIsTransmitting = false;
	private TransmissionTask mTransmissionTask;
	private View mRootLayout;
	private String[] mAnswer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.level_morse);
		super.onCreate(savedInstanceState);

		Button answer = (Button)findViewById(R.id.answerButton);
		answer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AnswerDialog answerDialog = AnswerDialog.newInstance(null);
				answerDialog.show(getSupportFragmentManager(), "AnswerDialog");
			}
		});

		mStartStopButton = (Button)findViewById(R.id.levelMorseStartStopButton);
		mStartStopButton.setOnClickListener(new OnStartStopClickListener());

		mRootLayout = findViewById(R.id.levelMorseRootLayout);

		// Splitting on single spaces gives one entry per word, so each word gap in the
		// transmission corresponds to a space in the resource.
		mAnswer = getString(R.string.level_morse_answer).toLowerCase(Locale.ENGLISH).split(" ");
	}

	@Override
	public void answerProvided(AnswerDialog dialog, String answer) {
		answer = LanguageUtils.unifyAnswer(answer);

		if (getString(R.string.level_morse_answer).equals(answer)) {
			startNextLevel();
		} else if (getString(R.string.level_morse_wrong_answer).equals(answer)) {
			
			MessageDialog messageDialog = MessageDialog.newInstance(getString(R.string.level_morse_wrong_answer_hint));
			messageDialog.show(getSupportFragmentManager(), "MessageDialog");
		} else {
			Toast.makeText(this, getString(R.string.wrong_answer), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Runs in the background so the long sleeps never block the UI; cancel(true) interrupts the
	 * current sleep, the caught InterruptedException ends the loops early, and onCancelled then
	 * runs instead of onPostExecute.
	 */
	class TransmissionTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Trace for the word "at": 300 ms black, 300 ms white for the dot, 300 ms black,
				// 900 ms white for the dash, 900 ms black between letters, 900 ms white for t,
				// then onPostExecute resets the screen and button.
				Thread.sleep(SIGN_SEPARATOR);

				for (int i = 0; i < mAnswer.length; i++) {
					for (int j = 0; j < mAnswer[i].length(); j++) {

						String letterCode = LETTER_CODES.get(mAnswer[i].charAt(j));
						for (int k = 0; k < letterCode.length(); k++) {

							if (letterCode.charAt(k) == '.') {

								setColor(Color.WHITE);
								Thread.sleep(DOT);

							} else if (letterCode.charAt(k) == '-') {

								setColor(Color.WHITE);
								Thread.sleep(DASH);
							}
							// Black follows every signal, including the last one of a letter, so
							// the letter and word gaps below show a dark screen.
							setColor(Color.BLACK);

							if (k != letterCode.length() - 1) {
								Thread.sleep(SIGN_SEPARATOR);
							}
						}
						
						if (j != mAnswer[i].length() - 1) {
							Thread.sleep(LETTER_SEPARATOR);
						}
					}

					if (i != mAnswer.length - 1) {
						Thread.sleep(WORD_SEPARATOR);
					}
				}
			} catch (InterruptedException e) {
				
			}
			return null;
		}

		@Override
		protected void onCancelled() {
			// Cancellation skips onPostExecute, so the screen is reset here, while the flag and
			// button text are reset by whoever called cancel.
			setColor(Color.BLACK);
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Void result) {
			setColor(Color.BLACK);
			mIsTransmitting = false;
			mStartStopButton.setText(getString(R.string.start_transmition));
			super.onPostExecute(result);
		}
	}

	@Override
	protected void onPause() {
		if (mTransmissionTask != null) {
			mTransmissionTask.cancel(true);
			mIsTransmitting = false;
			mStartStopButton.setText(getString(R.string.start_transmition));
		}
		super.onPause();
	}

	class OnStartStopClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// mIsTransmitting tracks the button state; onPostExecute clears it when playback ends
			// by itself.
			if (!mIsTransmitting) {
				mIsTransmitting = true;
				mStartStopButton.setText(getString(R.string.stop_transmition));

				// A new task is created for each start because an AsyncTask instance can be
				// executed only once.
				mTransmissionTask = new TransmissionTask();
				mTransmissionTask.execute();
			} else {
				mIsTransmitting = false;
				mStartStopButton.setText(getString(R.string.start_transmition));

				if (mTransmissionTask != null) {
					mTransmissionTask.cancel(true);
				}
			}
		}
	}

	/**
	 * Called from the worker thread, so the change is posted with runOnUiThread; the colour is
	 * final so the Runnable can capture it.
	 */
	private void setColor(final int color) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mRootLayout.setBackgroundColor(color);
			}
		});
	}
}
