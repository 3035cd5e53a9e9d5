/*
 * Music level with a play/stop control for a full track and five note buttons that must be pressed
 * in a fixed sequence. Button i plays SOUNDS[i] and appends the digit i + 1 to mCurrentProgress,
 * which must stay a prefix of VALID_SOUNDS_ORDER; reaching its full length starts the next level.
 * The track's player is kept in mPlayer, and mIsPlaying records whether it still has to be stopped
 * and released by the button, at track completion or in onStop.
 */
package bravanix.riddle.levels.season1;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import bravanix.riddle.common.Season1Level;
import bravanix.riddle.core.R;

public class LevelPlayMusic extends Season1Level {

	private static final String VALID_SOUNDS_ORDER = "533422135533422131";

	private static final int[] SOUNDS = {
		R.raw.do_sound,
		R.raw.re_sound,
		R.raw.mi_sound,
		R.raw.fa_sound,
		R.raw.sol_sound
	};

	/**
	 * Parallel to SOUNDS: BUTTONS[i] plays SOUNDS[i] and stands for the digit i + 1 in the
	 * sequence.
	 */
	private static final int[] BUTTONS = {
		R.id.levelPlayMusicSound1,
		R.id.levelPlayMusicSound2,
		R.id.levelPlayMusicSound3,
		R.id.levelPlayMusicSound4,
		R.id.levelPlayMusicSound5
	};

	private MediaPlayer mPlayer;
	private boolean mIsPlaying = false;
	private String mCurrentProgress = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.level_play_music);
		super.onCreate(savedInstanceState);
		initPlayStopButton();
		initSoundButtons();
	}

	
	private void initPlayStopButton() {
		final ImageView playStopButton = (ImageView)findViewById(R.id.levelPlayMusicPlayStopButton);

		playStopButton.setOnClickListener(new View.OnClickListener() {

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

	private void initSoundButtons() {
		// Each note press creates its own MediaPlayer, and this shared listener releases it once
		// the note finishes.
		final MediaPlayer.OnCompletionListener onSoundCompleteListener = new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		};

		for (int i = 0; i < BUTTONS.length; i++) {
			Button b = (Button)findViewById(BUTTONS[i]);
			final int index = i;
			b.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MediaPlayer mp = MediaPlayer.create(LevelPlayMusic.this, SOUNDS[index]);
					if (mp != null) {
						mp.start();
						mp.setOnCompletionListener(onSoundCompleteListener);

						mCurrentProgress += String.valueOf(index + 1);

						// If user provided wrong sound order clear answer.
						if (!VALID_SOUNDS_ORDER.startsWith(mCurrentProgress)) {
							mCurrentProgress = "";

							// Check if first sound is correct.
							if (Integer.parseInt(VALID_SOUNDS_ORDER.substring(0, 1)) == index + 1) {
								mCurrentProgress += String.valueOf(index + 1);
							}
						}

						// Is this correct answer?
						if (VALID_SOUNDS_ORDER.length() == mCurrentProgress.length()) {
							startNextLevelDelayed();
						}
					}
				}
			});
		}
	}

	private void stopPlayback(ImageView playStopButton) {
		playStopButton.setImageResource(R.drawable.play);
		mIsPlaying = false;
		mPlayer.stop();
		mPlayer.release();
	}

	private void startPlayback(final ImageView playStopButton) {
		mPlayer = MediaPlayer.create(this, R.raw.kotek_full);
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				stopPlayback(playStopButton);
			}
		});
		mPlayer.start();
		playStopButton.setImageResource(R.drawable.stop);
		mIsPlaying = true;
	}

	@Override
	protected void onStop() {
		if (mIsPlaying) {
			stopPlayback((ImageView)findViewById(R.id.levelPlayMusicPlayStopButton));
		}
		super.onStop();
	}
}
