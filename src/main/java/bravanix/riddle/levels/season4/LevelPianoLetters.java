/*
 * Piano level with two audio paths. One play/stop toggle drives a long-lived MediaPlayer for a
 * music track. Seven note buttons each create a one-shot player and append their 1-based number to
 * a progress string. Pressing the notes in VALID_SOUNDS_ORDER shows a message dialog, and a
 * separate typed answer advances the level. onStop ends the music so the track never outlives the
 * visible screen.
 */
package bravanix.riddle.levels.season4;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import bravanix.riddle.common.AnswerDialog;
import bravanix.riddle.common.AnswerDialog.AnswerDialogOkClickListener;
import bravanix.riddle.common.LanguageUtils;
import bravanix.riddle.common.MessageDialog;
import bravanix.riddle.common.Season4Level;
import bravanix.riddle.core.R;

public class LevelPianoLetters extends Season4Level implements AnswerDialogOkClickListener {

	private MediaPlayer mPlayer;
	/**
	 * Mirrors whether mPlayer holds a started, unreleased player; the toggle and onStop both
	 * branch on it.
	 */
	private boolean mIsPlaying = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.level_piano_letters);
		super.onCreate(savedInstanceState);

		initPlayStopButton();

		initSoundButtons();

		Button answer = (Button) findViewById(R.id.answerButton);
		answer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AnswerDialog answerDialog = AnswerDialog.newInstance(null);
				answerDialog.show(getSupportFragmentManager(), "AnswerDialog");
			}
		});
	}

	private void initPlayStopButton() {
		final ImageView playStopButton = (ImageView) findViewById(R.id.levelPlayMusicPlayStopButton);
		playStopButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mIsPlaying) {
					stopPlayback(playStopButton);
				} else {
					startPlayback(playStopButton);
				}
			}
		});
	}

	/**
	 * Buttons pressed so far in a run that still matches the start of VALID_SOUNDS_ORDER.
	 */
	private String mCurrentProgress = "";
	/**
	 * Digits are 1-based button positions, so each entry is compared with index + 1 below.
	 */
	private static final String VALID_SOUNDS_ORDER = "1677653";

	/**
	 * Indexed in step with BUTTONS: the button at position i plays SOUNDS[i].
	 */
	private static final int[] SOUNDS = new int[] {
			R.raw.do_sound_2,
			R.raw.re_sound_2,
			R.raw.mi_sound_2,
			R.raw.fa_sound_2,
			R.raw.sol_sound_2,
			R.raw.la_sound_2,
			R.raw.si_sound_2
	};

	private static final int[] BUTTONS = new int[] {
			R.id.levelPlayMusicSound1,
			R.id.levelPlayMusicSound2,
			R.id.levelPlayMusicSound3,
			R.id.levelPlayMusicSound4,
			R.id.levelPlayMusicSound5,
			R.id.levelPlayMusicSound6,
			R.id.levelPlayMusicSound7
	};

	private void initSoundButtons() {
		final OnCompletionListener onSoundCompleteListener = new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Each note press makes its own player, and releasing it on completion frees it.
				mp.release();
			}
		};

		for (int i = 0; i < BUTTONS.length; i++) {
			Button b = (Button) findViewById(BUTTONS[i]);
			// A final copy of the loop index is captured so each listener keeps its own position.
			final int index = i;
			b.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					MediaPlayer mp = MediaPlayer.create(LevelPianoLetters.this, SOUNDS[index]);
					// If the player cannot be created, the press is ignored and the progress is
					// left unchanged.
					if (mp != null) {
						mp.start();
						mp.setOnCompletionListener(onSoundCompleteListener);

						mCurrentProgress += String.valueOf(index + 1);
						// A press that breaks the prefix clears the run.
						if (!VALID_SOUNDS_ORDER.startsWith(mCurrentProgress)) {
							mCurrentProgress = "";
							// if the first sound is valid, use it as progress start
							if (Integer.parseInt(VALID_SOUNDS_ORDER.substring(0, 1)) == index + 1) {
								mCurrentProgress += String.valueOf(index + 1);
							}
						}

						// When the whole sequence has been matched the message appears. Progress
						// is not cleared, so the next press overshoots the length, fails the
						// prefix check and resets.
						if (VALID_SOUNDS_ORDER.length() == mCurrentProgress.length()) {
							showMessage();
						}
					}
				}
			});
		}
	}

	private void showMessage() {
		MessageDialog messageDialog = MessageDialog.newInstance(getString(R.string.level_piano_letters_message));
		messageDialog.show(getSupportFragmentManager(), "MessageDialog");
	}

	private void stopPlayback(ImageView playStopButton) {
		playStopButton.setImageResource(R.drawable.play);
		mIsPlaying = false;
		// The player is stopped and then released; mPlayer is not usable afterwards until
		// startPlayback creates a new one.
		mPlayer.stop();
		mPlayer.release();
	}

	private void startPlayback(final ImageView playStopButton) {
		mPlayer = MediaPlayer.create(this, R.raw.cabbage);
		mPlayer.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Natural end of the track goes through the same path as a manual stop, restoring
				// the play icon and the flag.
				stopPlayback(playStopButton);
			}
		});

		mPlayer.start();
		playStopButton.setImageResource(R.drawable.stop);
		mIsPlaying = true;
	}

	@Override
	protected void onStop() {
		// Only a playing player is stopped here, because stopPlayback would otherwise act on an
		// already released player.
		if (mIsPlaying) {
			stopPlayback((ImageView) findViewById(R.id.levelPlayMusicPlayStopButton));
		}
		super.onStop();
	}

	@Override
	public void answerProvided(AnswerDialog dialog, String answer) {
		if (getString(R.string.level_piano_letters_answer).equals(LanguageUtils.unifyAnswer(answer))) {
			startNextLevel();
		} else {
			Toast.makeText(this, getString(R.string.wrong_answer), Toast.LENGTH_SHORT).show();
		}
	}
}
