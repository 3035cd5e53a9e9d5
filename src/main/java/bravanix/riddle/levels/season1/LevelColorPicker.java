/*
 * Three seek bars set the red, green and blue channels of a preview view, and the player must
 * match three target colors shown as swatches. Every progress change repaints the preview and
 * calls checkResult. For each target that now matches, checkResult shows an accept image, snaps
 * the bars to the exact value and sets its field to -1 as a solved flag. When all three fields are
 * -1, the next level starts once, guarded by mIsFinished.
 */
package bravanix.riddle.levels.season1;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import bravanix.riddle.common.Season1Level;
import bravanix.riddle.core.R;

public class LevelColorPicker extends Season1Level implements
		OnSeekBarChangeListener {

	/**
	 * Allowed difference per channel between a bar and the target. For some channels checkColor
	 * allows four times this, 52.
	 */
	private static final int POSSIBLE_ERROR = 13;
	private View mAdjustedColor;
	private SeekBar mRed;
	private SeekBar mGreen;
	private SeekBar mBlue;
	private boolean mIsFinished = false;
	/**
	 * Target colors; each is set to -1 once matched. -1 as an int equals opaque white, so a white
	 * target would count as solved from the start.
	 */
	private int mColor1 = Color.parseColor("#FF00FF");
	private int mColor2 = Color.parseColor("#00FF96");
	private int mColor3 = Color.parseColor("#6496DC");

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		setContentView(R.layout.level_color_picker);
		super.onCreate(savedInstanceState);

		mAdjustedColor = findViewById(R.id.levelColorPickerAdjustedColor);
		mRed = (SeekBar) findViewById(R.id.levelColorPickerRed);
		mGreen = (SeekBar) findViewById(R.id.levelColorPickerGreen);
		mBlue = (SeekBar) findViewById(R.id.levelColorPickerBlue);
		mRed.setOnSeekBarChangeListener(this);
		mGreen.setOnSeekBarChangeListener(this);
		mBlue.setOnSeekBarChangeListener(this);

		findViewById(R.id.levelColorPickerColor1).setBackgroundColor(mColor1);
		findViewById(R.id.levelColorPickerColor2).setBackgroundColor(mColor2);
		findViewById(R.id.levelColorPickerColor3).setBackgroundColor(mColor3);

		// Paints the preview from the bars' starting progress before any change arrives.
		updateColor();
	}

	@Override
	public String getLevelHint() {
		return getString(R.string.no_more_hints);
	}

	private void updateColor() {
		// Progress values are used directly as channel values in Color.rgb.
		mAdjustedColor.setBackgroundColor(Color.rgb(mRed.getProgress(),
				mGreen.getProgress(), mBlue.getProgress()));
	}

	private void checkResult() {
		// Each target is tested on its own, so one move can solve several. The -1 check skips
		// targets already solved.
		if (mColor1 != -1 && checkColor(mColor1)) {
			final ImageView imageView = (ImageView) findViewById(R.id.levelColorPickerColor1);
			imageView.setImageResource(R.drawable.accept);
			setColorProgress(mColor1);
			// The field is cleared only after setColorProgress has used its value.
			mColor1 = -1;
		}

		if (mColor2 != -1 && checkColor(mColor2)) {
			final ImageView imageView = (ImageView) findViewById(R.id.levelColorPickerColor2);
			imageView.setImageResource(R.drawable.accept);
			setColorProgress(mColor2);
			mColor2 = -1;
		}

		if (mColor3 != -1 && checkColor(mColor3)) {
			final ImageView imageView = (ImageView) findViewById(R.id.levelColorPickerColor3);
			imageView.setImageResource(R.drawable.accept);
			setColorProgress(mColor3);
			mColor3 = -1;
		}

		// mIsFinished keeps later progress changes from starting the next level a second time.
		if (mColor1 == -1 && mColor2 == -1 && mColor3 == -1 && !mIsFinished) {
			mIsFinished = true;
			startNextLevelDelayed();
		}
	}

	/**
	 * Tolerance depends on the target. For mColor1, green may be off by up to 52 and red and blue
	 * by 13. For mColor2, red may be off by up to 52. Because && binds tighter than ||, the last
	 * group applies to any color: all channels within 13. Example: #FF00FF with bars at 250, 40,
	 * 255 differs by 5, 40 and 0, so it matches.
	 */
	private boolean checkColor(final int color) {
		return color == mColor1
				&& (Math.abs(mRed.getProgress() - Color.red(color)) <= POSSIBLE_ERROR
						&& Math.abs(mGreen.getProgress() - Color.green(color)) <= POSSIBLE_ERROR * 4
						&& Math.abs(mBlue.getProgress() - Color.blue(color)) <= POSSIBLE_ERROR)
				|| color == mColor2
				&& (Math.abs(mRed.getProgress() - Color.red(color)) <= POSSIBLE_ERROR * 4
						&& Math.abs(mGreen.getProgress() - Color.green(color)) <= POSSIBLE_ERROR
						&& Math.abs(mBlue.getProgress() - Color.blue(color)) <= POSSIBLE_ERROR) || (Math.abs(mRed.getProgress()
						- Color.red(color)) <= POSSIBLE_ERROR
						&& Math.abs(mGreen.getProgress() - Color.green(color)) <= POSSIBLE_ERROR && Math
								.abs(mBlue.getProgress() - Color.blue(color)) <= POSSIBLE_ERROR);
	}

	private void setColorProgress(final int color) {
		// Listeners are detached while the bars snap, so setProgress does not re-enter
		// onProgressChanged and checkResult during the current check.
		mRed.setOnSeekBarChangeListener(null);
		mGreen.setOnSeekBarChangeListener(null);
		mBlue.setOnSeekBarChangeListener(null);
		mRed.setProgress(Color.red(color));
		mGreen.setProgress(Color.green(color));
		mBlue.setProgress(Color.blue(color));
		updateColor();
		mRed.setOnSeekBarChangeListener(this);
		mGreen.setOnSeekBarChangeListener(this);
		mBlue.setOnSeekBarChangeListener(this);
	}

	@Override
	public void onProgressChanged(final SeekBar seekBar, final int progress,
			final boolean fromUser) {
		// Runs for user drags and for changes made in code alike, since fromUser is not checked.
		updateColor();
		checkResult();
	}

	@Override
	public void onStartTrackingTouch(final SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(final SeekBar seekBar) {
	}

}
