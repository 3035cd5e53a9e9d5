/*
 * Runs a find-Wally level. An invisible button is laid over Wally's spot in a picture, and tapping
 * it opens an answer dialog whose reply comes back through answerProvided. The spot is stored as
 * fractions of the image size, with a separate set for small screens, and turned into pixels once
 * the image has been laid out. A play/stop button toggles a song chosen by language through a
 * MediaPlayer, which is released on stop, on completion and when the activity stops.
 */
package bravanix.riddle.levels.season1;

import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import bravanix.riddle.common.AnswerDialog;
import bravanix.riddle.common.LanguageUtils;
import bravanix.riddle.common.MessageDialog;
import bravanix.riddle.common.Season1Level;
import bravanix.riddle.core.R;

/**
 * Level: Wally
 */
public class LevelWally extends Season1Level implements AnswerDialog.AnswerDialogOkClickListener {
	
	// relative position and size of Wally in the picture
	private static final float WALLY_START_X = 0.2375F;
	private static final float WALLY_START_Y = 0.7846F;
	private static final float WALLY_SIZE_X = 0.05F;
	private static final float WALLY_SIZE_Y = 0.0718F;
	
	// relative position and size of Wally in the picture on small screens
	private static final float WALLY_START_X_SMALL = 0.3167F;
	private static final float WALLY_START_Y_SMALL = 0.63816F;
	private static final float WALLY_SIZE_X_SMALL = 0.061F;
	private static final float WALLY_SIZE_Y_SMALL = 0.0987F;
	
	private ImageView mWallyImage;
	
	private MediaPlayer mPlayer;
	/**
	 * The toggle, completion and onStop all check this, so a player is stopped and released only
	 * while it is live.
	 */
	private boolean mIsPlaying = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.level_wally);
		super.onCreate(savedInstanceState);
		
		// Only the small size class uses the second set of fractions; every larger class shares
		// the first.
		boolean isSmall = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL;
		final float wallyStartX = isSmall ? WALLY_START_X_SMALL : WALLY_START_X;
		final float wallyStartY = isSmall ? WALLY_START_Y_SMALL : WALLY_START_Y;
		final float wallySizeX = isSmall ? WALLY_SIZE_X_SMALL : WALLY_SIZE_X;
		final float wallySizeY = isSmall ? WALLY_SIZE_Y_SMALL : WALLY_SIZE_Y;
		
		mWallyImage = (ImageView) findViewById(R.id.levelWallyImage);
		// The image has no size until it is laid out, so the hotspot is built in the first layout
		// callback instead of here.
		mWallyImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				int width = mWallyImage.getWidth();
				int height = mWallyImage.getHeight();
				RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.levelWallyMainLayout);
				Button answerButton = new Button(LevelWally.this);
				// Fractions become pixels by truncation. For a non-small 800 by 600 image the
				// button is 40 by 43, with margins of 190 left and 470 plus the image's top offset
				// from above.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(wallySizeX*width), (int)(wallySizeY*height)); 
				params.setMargins((int)(wallyStartX*width), (int)(wallyStartY*height + mWallyImage.getTop()), 0, 0);
				answerButton.setLayoutParams(params);
				answerButton.setBackgroundColor(Color.TRANSPARENT);
				answerButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						AnswerDialog answerDialog = AnswerDialog.newInstance(getString(R.string.level_wally_text));
						answerDialog.show(getSupportFragmentManager(), "AnswerDialog");
					}
				});
				mainLayout.addView(answerButton);
				
		        // Removing the listener after the first run keeps later layout passes from adding
		        // another button.
		        mWallyImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
		
		initPlayStopButton();
	}
	
	private void initPlayStopButton() {
		final ImageView playStopButton = (ImageView) findViewById(R.id.levelWallyPlayStopButton); 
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
	
	private void stopPlayback(ImageView playStopButton) {
		playStopButton.setImageResource(R.drawable.play);
		mIsPlaying = false;
		// The released player is not cleared; the next start creates a new one.
		mPlayer.stop();
		mPlayer.release();
	}
	
	private void startPlayback(final ImageView playStopButton) {
		int wallySong = R.raw.wally;
		if (LanguageUtils.isFrench()) {
			wallySong = R.raw.wally_fr;
		}
		mPlayer = MediaPlayer.create(this, wallySong);
		// MediaPlayer.create returns null when the player cannot be made. In that case the button
		// keeps its play image and the flag stays false, so the next tap simply tries again.
		if (mPlayer != null) {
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
	}
	
	@Override
	protected void onStop() {
		// Stops the song once the activity is no longer visible. The button is looked up again
		// because only the click listener holds a reference to it.
		if (mIsPlaying) {
			stopPlayback((ImageView) findViewById(R.id.levelWallyPlayStopButton));
		}
		
		super.onStop();
	}

	@Override
	public void answerProvided(AnswerDialog answerDialog, String answer) {
		// The reply is normalised by unifyAnswer before comparing. Two answers pass, and one
		// anticipated wrong answer gets a hint dialog instead of the plain wrong-answer toast.
		String unifiedAnswer = LanguageUtils.unifyAnswer(answer);
		if (getString(R.string.level_wally_answer).equals(unifiedAnswer) || getString(R.string.level_wally_answer_2).equals(unifiedAnswer)) {
			startNextLevel();
		} else if (getString(R.string.level_wally_predicted_answer).equals(unifiedAnswer)) {
			MessageDialog messageDialog = MessageDialog.newInstance(getString(R.string.level_wally_predicted_answer_hint));
			messageDialog.show(getSupportFragmentManager(), "MessageDialog");
		} else {
			Toast.makeText(this, getString(R.string.wrong_answer), Toast.LENGTH_SHORT).show();
		}
	}
}
