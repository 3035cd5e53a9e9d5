/*
 * Level that shows its next-level button only during one clock minute. A Handler reposts a
 * Runnable every second. The Runnable reads the current time and swaps visibility between the
 * explanatory text and the button. Polling starts in onResume and is removed in onPause, so the
 * check runs only while the screen is in the foreground.
 */
package bravanix.riddle.levels.season4;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import java.util.Calendar;

import bravanix.riddle.common.Season4Level;
import bravanix.riddle.core.R;

public class LevelClockTime extends Season4Level {
	private Handler mHandler;
	private Button mNextLevelButton;
	private Runnable mCheckTimeRunnable;
	/**
	 * Tracks whether the button is currently shown, so views are toggled back only on the minute
	 * the window ends.
	 */
	private boolean mIsShowingButton;
	private View mTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.level_clock_time);
		super.onCreate(savedInstanceState);
		mHandler = new Handler();
		mNextLevelButton = (Button) findViewById(R.id.levelClockTimeButton);
		mTextView = findViewById(R.id.levelClockTimeText);
		mIsShowingButton = false;
		mNextLevelButton.setText(getString(R.string.level) + " " + (getLevelNumber() + 1));
		mNextLevelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startNextLevel();
			}
		});

		mCheckTimeRunnable = new Runnable() {
			@Override
			public void run() {
				Calendar c = Calendar.getInstance();
				// Calendar.HOUR is the 12-hour field (0–11), so the check matches both 11:47 in
				// the morning and 23:47 at night.
				int hour = c.get(Calendar.HOUR);
				int minute = c.get(Calendar.MINUTE);

				if (hour == 11 && minute == 47) {
					mNextLevelButton.setVisibility(View.VISIBLE);
					mTextView.setVisibility(View.GONE);
					mIsShowingButton = true;
				} else if (mIsShowingButton) {
					mIsShowingButton = false;
					mNextLevelButton.setVisibility(View.GONE);
					mTextView.setVisibility(View.VISIBLE);
				}

				// The Runnable reschedules itself, so one post in onResume keeps a one-second poll
				// going.
				mHandler.postDelayed(this, 1000);
			}
		};

	}

	@Override
	protected void onResume() {
		mHandler.post(mCheckTimeRunnable);
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Removing the callback stops the self-reposting loop; without it the Runnable would keep
		// touching views while paused.
		mHandler.removeCallbacks(mCheckTimeRunnable);
		super.onPause();
	}
}
