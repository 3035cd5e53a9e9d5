/*
 * Grid puzzle in which buttons must be pressed so that their hidden numbers appear in ascending
 * order. onCreate tags each button with its position, counting row by row across the nested
 * layouts. The click listener looks up that position in mUserIntArray and compares it with the
 * next expected value in mValidIntArray, tracked by mCurrentProgress. A wrong press clears the
 * whole grid and flashes the pressed button red for half a second.
 */
package bravanix.riddle.levels.season1;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import bravanix.riddle.common.Season1Level;
import bravanix.riddle.core.R;

public class LevelNumbers extends Season1Level {

	private Handler mHandler;
	private LinearLayout mRootView;
	private int[] mValidIntArray = {1, 2, 3, 4, 5, 6, 7, 8, 9};
	/**
	 * Indexed by button tag: the button tagged 1 holds 1 and the button tagged 3 holds 2, so those
	 * are the first two correct presses.
	 */
	private int[] mUserIntArray = {6, 1, 5, 2, 4, 9, 8, 7, 3};
	private Runnable mRevertButtonColorRunnable;
	private int mCurrentProgress = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.level_numbers);
		super.onCreate(savedInstanceState);

		mHandler = new Handler();
		mRootView = (LinearLayout)findViewById(R.id.levelNumbersMainLayout);

		int count = 0;
		for (int i = 0; i < mRootView.getChildCount(); i++) {
			LinearLayout rowLayout = (LinearLayout)mRootView.getChildAt(i);
			for (int j = 0; j < rowLayout.getChildCount(); j++) {
				Button b = (Button)rowLayout.getChildAt(j);
				b.setTag(count);
				b.setOnClickListener(new OnButtonClickListener());
				count++;
			}
		}
	}

	private class OnButtonClickListener implements View.OnClickListener {

		@Override
		public void onClick(final View v) {
			Button b = (Button)v;
			int buttonNumber = ((Integer)b.getTag()).intValue();

			// User already press this button.
			if (b.getText().length() > 0) {
				return;
			}

			// User pressed wrong button, restart progress and color button in red
			if (mValidIntArray[mCurrentProgress] != mUserIntArray[buttonNumber]) {

				// Drops a pending revert from an earlier mistake so only the latest red button is
				// scheduled, since clearAllButtons already restores every background.
				if (mRevertButtonColorRunnable != null) {
					mHandler.removeCallbacks(mRevertButtonColorRunnable);
				}

				mCurrentProgress = 0;
				clearAllButtons();

				v.setBackgroundResource(R.drawable.level_numbers_wrong);
				mRevertButtonColorRunnable = new Runnable() {

					@Override
					public void run() {
						v.setBackgroundResource(R.drawable.level_numbers_button);
					}
				};
				mHandler.postDelayed(mRevertButtonColorRunnable, 500);

			} else { // Press is ok, print pressed button
				b.setText(mUserIntArray[buttonNumber] + "");
				b.setBackgroundResource(R.drawable.level_numbers_button_pressed);
				mCurrentProgress++;
			}

			// End of level!!!
			if (mCurrentProgress >= mValidIntArray.length) {
				startNextLevelDelayed();
			}
		}
	}

	private void clearAllButtons() {
		for (int i = 0; i < mRootView.getChildCount(); i++) {
			LinearLayout rowLayout = (LinearLayout)mRootView.getChildAt(i);
			for (int j = 0; j < rowLayout.getChildCount(); j++) {
				Button b = (Button)rowLayout.getChildAt(j);
				b.setText("");
				b.setBackgroundResource(R.drawable.level_numbers_button);
			}
		}
	}

	@Override
	public String getLevelHint() {
		return getString(R.string.level_numbers_hint);
	}
}
