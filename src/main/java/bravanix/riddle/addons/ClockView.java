/*
 * Shows a clock face that holds a time in seconds, wrapped to 12 hours. Dragging around the face,
 * through CircleView, turns each angle change into seconds, with one full turn equal to one hour.
 * After the first layout the view is made square, and two centred child views are added for the
 * hands. Their backgrounds are repainted from rotated copies of the hand bitmaps whenever the time
 * changes. The listener receives the new time and the change on every addTime and setTime call.
 */
package bravanix.riddle.addons;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import bravanix.riddle.core.R;

public class ClockView extends CircleView {
	/**
	 * 43200 seconds; the hour hand makes one full turn over this span.
	 */
	public static final double MAX_TIME = 12 * 60 * 60;
	public static final double HOUR_SECONDS = 60*60;
	private double mCurrentTime = 0;
	private View mHourHand;
	private View mMinuteHand;
	private OnTimeChangedListener mOnTimeChangedListener;
	private Bitmap mMinuteHandBitmapRotated;
	private Bitmap mMinuteHandBitmap;
	private Paint mBitmapPaint;
	private Bitmap mHourHandBitmapRotated;
	private Bitmap mHourHandBitmap;
	
	public ClockView(Context context) {
		super(context);
		init(context);
	}

	public ClockView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(final Context context) {
		setBackgroundResource(R.drawable.clock_with_numbers);
		// Both drawables are cast to BitmapDrawable. The rotated copies keep the original size, so
		// any part of a hand that rotates outside that frame is clipped.
		mMinuteHandBitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.clock_minute_hand)).getBitmap();
		mHourHandBitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.clock_hour_hand)).getBitmap();
		mMinuteHandBitmapRotated = Bitmap.createBitmap(mMinuteHandBitmap.getWidth(), mMinuteHandBitmap.getHeight(), mMinuteHandBitmap.getConfig());
		mHourHandBitmapRotated = Bitmap.createBitmap(mHourHandBitmap.getWidth(), mHourHandBitmap.getHeight(), mHourHandBitmap.getConfig());
		mBitmapPaint = new Paint();
		mBitmapPaint.setFilterBitmap(true);
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				// Any existing children are removed, leaving only the two hands added below.
				removeAllViews();
				final int width = getWidth();
				final int height = getHeight();
				int min = Math.min(width, height);
				// The clock becomes a square of the smaller side: 800×600 gives 600×600, with
				// hands 360 px and 480 px across.
				getLayoutParams().width = min;
				getLayoutParams().height = min;
				// The hour hand is added first, so the minute hand is drawn on top of it.
				initHourHand(context, min);
				initMinuteHand(context, min);
				// redrawHands does nothing until both hands exist, so a time set before layout
				// only shows up here.
				redrawHands();
				getViewTreeObserver().removeGlobalOnLayoutListener(this);
				requestLayout();
			}
		});
	}

	private void initMinuteHand(Context context, int clockSize) {
		mMinuteHand = new View(context);
		float percent = 0.8f;
		LayoutParams params = new LayoutParams((int)(clockSize * percent), (int)(clockSize * percent));
		params.addRule(CENTER_IN_PARENT, TRUE);
		mMinuteHand.setBackgroundResource(R.drawable.clock_minute_hand);
		mMinuteHand.setLayoutParams(params);
		addView(mMinuteHand);
	}

	private void initHourHand(Context context, int clockSize) {
		mHourHand = new View(context);
		float percent = 0.6f;
		LayoutParams params = new LayoutParams((int)(clockSize * percent), (int)(clockSize * percent));
		params.addRule(CENTER_IN_PARENT, TRUE);
		mHourHand.setBackgroundResource(R.drawable.clock_hour_hand);
		mHourHand.setLayoutParams(params);
		addView(mHourHand);
	}
	
	public void setOnTimeChangedListener(OnTimeChangedListener listener) {
		mOnTimeChangedListener = listener;
	}
	
	public void addTime(double seconds) {
		// A negative result wraps from the top: time 600 plus -1200 gives -600, which becomes
		// 43200 − 600 = 42600.
		if(mCurrentTime + seconds < 0) {
			double diff = mCurrentTime + seconds;
			mCurrentTime = MAX_TIME + diff;
		} else {
			mCurrentTime += seconds;
		}
		mCurrentTime %= MAX_TIME;
		if(mOnTimeChangedListener != null) {
			mOnTimeChangedListener.onTimeChanged(mCurrentTime, seconds);
		}
		redrawHands();
	}
	
	public void setTime(double totalSeconds) {
		if(mOnTimeChangedListener != null) {
			// The listener gets the difference between wrapped values, so at time 100 a call to
			// setTime(43300) reports a new time of 100 and a difference of 0.
			mOnTimeChangedListener.onTimeChanged(totalSeconds % MAX_TIME, (totalSeconds % MAX_TIME) - mCurrentTime);
		}
		mCurrentTime = totalSeconds % MAX_TIME;
		redrawHands();
	}
	
	public double getTime(){
		return mCurrentTime;
	}
	
	private void redrawHands() {
		if(mMinuteHand != null && mHourHand != null) {
			Matrix m = new Matrix();
			// The minute hand uses seconds within the current hour: at 5400 s it is at 1800/3600 ×
			// 360 = 180°, while the hour hand is at 5400/43200 × 360 = 45°.
			final float rotation = (float)((mCurrentTime % HOUR_SECONDS)/HOUR_SECONDS * 360);
			m.setRotate(rotation, mMinuteHandBitmapRotated.getWidth()/2, mMinuteHandBitmapRotated.getHeight()/2);
			// The reused bitmap is cleared first; otherwise the previous angle's pixels would
			// remain under the new drawing.
			mMinuteHandBitmapRotated.eraseColor(Color.TRANSPARENT);
			Canvas c = new Canvas(mMinuteHandBitmapRotated);
			c.drawBitmap(mMinuteHandBitmap, m, mBitmapPaint);
			mMinuteHand.setBackgroundDrawable(new BitmapDrawable(getResources(), mMinuteHandBitmapRotated));
			
			m = new Matrix();
			final float rotation2 = (float)((mCurrentTime / MAX_TIME) * 360);
			m.setRotate(rotation2, mHourHandBitmapRotated.getWidth()/2, mHourHandBitmapRotated.getHeight()/2);
			mHourHandBitmapRotated.eraseColor(Color.TRANSPARENT);
			Canvas c2 = new Canvas(mHourHandBitmapRotated);
			c2.drawColor(Color.TRANSPARENT);
			c2.drawBitmap(mHourHandBitmap, m, mBitmapPaint);
			mHourHand.setBackgroundDrawable(new BitmapDrawable(getResources(), mHourHandBitmapRotated));
		}
	}

	@Override
	protected void onRotation(double angle, double difference) {
		// One full turn equals 3600 s, so a 90° drag adds 900 s (15 minutes), and dragging the
		// other way subtracts it.
		double time = (difference/360)*HOUR_SECONDS;
		addTime(time);
		super.onRotation(angle, difference);
	}
	
	public interface OnTimeChangedListener {
		void onTimeChanged(double currentTime, double difference);
	}
}
