/*
 * Level that animates three ImageViews through separate drawable cycles and takes a typed answer.
 * A shared counter, advanced by a Runnable every 500 ms, picks each view's frame modulo the length
 * of its own array. The Runnable is posted in onResume and removed in onPause. A one-shot layout
 * listener also resizes the main image and the cycles layout from the measured width.
 */
package bravanix.riddle.levels.season4;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import bravanix.riddle.common.AnswerDialog;
import bravanix.riddle.common.AnswerDialog.AnswerDialogOkClickListener;
import bravanix.riddle.common.LanguageUtils;
import bravanix.riddle.common.Season4Level;
import bravanix.riddle.core.R;

public class LevelPhoton extends Season4Level implements AnswerDialogOkClickListener {

	private Handler mHandler;
	/**
	 * A single tick counter shared by all three cycles. It only grows; each array applies its own
	 * modulo.
	 */
	private int mCounter = 0;

	private ImageView mRed;
	private ImageView mGreen;
	private ImageView mBlue;

	/**
	 * The frame counts differ (8 red, 5 green, 9 blue), so the combined picture repeats only every
	 * lcm(8,5,9) = 360 ticks, which is 180 seconds.
	 */
	private final int[] mRedImages = new int[] {
			R.drawable.red_1,
			R.drawable.red_2,
			R.drawable.red_3,
			R.drawable.red_4,
			R.drawable.red_5,
			R.drawable.red_6,
			R.drawable.red_7,
			R.drawable.red_8,
	};
	private final int[] mGreenImages = new int[] {
			R.drawable.green_1,
			R.drawable.green_2,
			R.drawable.green_3,
			R.drawable.green_4,
			R.drawable.green_5,
	};
	private final int[] mBlueImages = new int[] {
			R.drawable.blue_1,
			R.drawable.blue_2,
			R.drawable.blue_3,
			R.drawable.blue_4,
			R.drawable.blue_5,
			R.drawable.blue_6,
			R.drawable.blue_7,
			R.drawable.blue_8,
			R.drawable.blue_9,
	};

	private Runnable mImageChanger = new Runnable() {
		@Override
		public void run() {
			// Example: at mCounter 9 the frame indices are 9%8 = 1 for red, 9%5 = 4 for green and
			// 9%9 = 0 for blue.
			mRed.setImageResource(mRedImages[mCounter % mRedImages.length]);
			mGreen.setImageResource(mGreenImages[mCounter % mGreenImages.length]);
			mBlue.setImageResource(mBlueImages[mCounter % mBlueImages.length]);

			// The next tick is scheduled before the increment. The increment still happens before
			// that tick runs, because it is posted to the same Handler thread.
			mHandler.postDelayed(this, 500);
			mCounter++;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.level_photon);
		super.onCreate(savedInstanceState);

		mHandler = new Handler();

		final Button answer = (Button) findViewById(R.id.answerButton);
		mRed = (ImageView) findViewById(R.id.levelPhotonRed);
		mGreen = (ImageView) findViewById(R.id.levelPhotonGreen);
		mBlue = (ImageView) findViewById(R.id.levelPhotonBlue);

		answer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AnswerDialog answerDialog = AnswerDialog.newInstance(null);
				answerDialog.show(getSupportFragmentManager(), "AnswerDialog");
			}
		});

		// Sizes depend on the laid-out width, which is unknown during onCreate, so the resizing
		// waits for the first global layout pass.
		answer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				View mainImage = findViewById(R.id.levelPhotonMainImage);
				// The height is derived from the width and truncated by the cast; a width of 700
				// gives 677.99998, which becomes 677.
				int newHeight = (int) (mainImage.getWidth() * 0.9685714f);
				mainImage.getLayoutParams().height = newHeight;
				
				View cyclesLayout = findViewById(R.id.levelPhotonCyclesLayout);
				// The cycles strip is sized as a fraction of the new image height; 677 × 0.21875 =
				// 148.09, which becomes 148.
				cyclesLayout.getLayoutParams().height = (int) (newHeight * 0.21875f);
				
				// The listener unregisters itself so the resize runs once, not on every later
				// layout pass.
				answer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});

	}

	@Override
	protected void onResume() {
		mHandler.post(mImageChanger);
		super.onResume();
	}

	@Override
	protected void onPause() {
		mHandler.removeCallbacks(mImageChanger);
		super.onPause();
	}

	@Override
	public void answerProvided(AnswerDialog dialog, String answer) {
		String s = LanguageUtils.unifyAnswer(answer);
		if (getString(R.string.level_photon_answer).equals(s)) {
			startNextLevel();
		} else {
			Toast.makeText(this, getString(R.string.wrong_answer), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public String getLevelHint() {
		return getString(R.string.level_photon_hint);
	}
}
