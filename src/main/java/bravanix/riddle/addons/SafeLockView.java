/*
 * Draws a safe-combination dial with an arrow whose position is a step from 0 to 19. Rotation
 * differences reported through onRotation add up until they pass a threshold; each crossing moves
 * the step by one, wraps it around the dial, plays a click or an open sound and repaints the
 * arrow. Repainting rotates a cached arrow bitmap into a scratch bitmap. The arrow view is only
 * built after the first global layout, so setCurrentNumber and onRotation calls before then change
 * state without drawing.
 */
package bravanix.riddle.addons;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import bravanix.riddle.core.R;

public class SafeLockView extends CircleView {

    public static final int MAX_NUMBER = 20;
    public static final int NUMBER_OF_STEPS = 1;
    /**
     * With one step per number this is 20, so each step turns the arrow 360 / 20 = 18 degrees.
     */
    public static final int TOTAL_STEPS = MAX_NUMBER * NUMBER_OF_STEPS;

    private View mArrow;

    private Bitmap mArrowBitmap;
    private Bitmap mArrowRotated;
    private Paint mBitmapPaint;

    /**
     * When the dial lands on this number it plays the open sound instead of the turn sound; the
     * value itself does not change what the dial stores.
     */
    private int mUnlockNumber = 7;

    private int mCurrentStep = 0;
    private int mCurrentNumber = 0;
    /**
     * Running sum of rotation differences since the last step; it is reset to zero whenever a step
     * is taken.
     */
    private double mSummaryDifference;

    /**
     * Shared by every player that playSound creates, so each one is released once its sound ends.
     */
    final MediaPlayer.OnCompletionListener onSoundCompleteListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
            mp.release();
        }
    };

    public SafeLockView(Context context) {
        super(context);
        init(context);
    }

    public SafeLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(final Context context) {
        setBackgroundResource(R.drawable.safe_lock);

        mArrowBitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.safe_arrow)).getBitmap();
        // Scratch bitmap the same size and config as the arrow; redrawArrow paints the rotated
        // arrow into it on every step.
        mArrowRotated = Bitmap.createBitmap(mArrowBitmap.getWidth(), mArrowBitmap.getHeight(), mArrowBitmap.getConfig());

        mBitmapPaint = new Paint();
        mBitmapPaint.setFilterBitmap(true);

        // The size is only known after the first layout, so the arrow is built here and not in the
        // constructor.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                // Clears any earlier children so only one arrow is ever attached.
                removeAllViews();

                int viewWidth = getWidth();
                int viewHeight = getHeight();
                // Using the smaller side makes the dial square, e.g. 400 x 360 becomes 360 x 360.
                int size = Math.min(viewWidth, viewHeight);

                getLayoutParams().width = size;
                getLayoutParams().height = size;

                initArrow(context, size);
                redrawArrow();

                // The listener runs once; left attached, the requestLayout below would fire it
                // again and rebuild the arrow.
                getViewTreeObserver().removeGlobalOnLayoutListener(this);

                requestLayout();
            }
        });
    }

    private void initArrow(Context context, int dialSize) {
        mArrow = new View(context);
        // The arrow is a fixed fraction of the dial, e.g. size 360 gives a 220 x 220 arrow.
        float percent = 0.6111111f;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (dialSize * percent), (int) (dialSize * percent));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        mArrow.setBackgroundResource(R.drawable.clock_minute_hand);
        mArrow.setLayoutParams(layoutParams);
        addView(mArrow);
    }

    private void redrawArrow() {
        // Steps that arrive before the first layout only update the state; the arrow shows it once
        // it is created.
        if (mArrow != null) {
            Matrix m = new Matrix();
            // Step 5 gives 360 * 5 / 20 = 90 degrees, turned about the bitmap's centre.
            float rotation = 360F * mCurrentStep / TOTAL_STEPS;
            m.setRotate(rotation, mArrowRotated.getWidth() / 2, mArrowRotated.getHeight() / 2);

            // The scratch bitmap is reused, so the previous angle must be cleared before the new
            // one is drawn.
            mArrowRotated.eraseColor(Color.TRANSPARENT);
            Canvas c = new Canvas(mArrowRotated);
            c.drawBitmap(mArrowBitmap, m, mBitmapPaint);

            mArrow.setBackgroundDrawable(new BitmapDrawable(getResources(), mArrowRotated));
        }
    }

    public void setUnlockNumber(int number) {
        mUnlockNumber = number;
    }

    @Override
    protected void onRotation(double angle, double difference) {
        mSummaryDifference += difference;
        // Only one step is taken per call however large the sum is, and the reset drops any
        // excess, e.g. differences 10 then 12 sum to 22, move one step forward and leave 0, not 4.
        if (Math.abs(mSummaryDifference) > 18) {
            if (mSummaryDifference > 0) {
                mCurrentStep++;
            } else {
                mCurrentStep--;
            }

            // Steps only change by one, so a single correction is enough: 20 wraps to 0 and -1
            // wraps to 19.
            if (mCurrentStep > MAX_NUMBER - 1) {
                mCurrentStep = mCurrentStep - MAX_NUMBER;
            } else if (mCurrentStep < 0) {
                mCurrentStep = mCurrentStep + MAX_NUMBER;
            }

            // With NUMBER_OF_STEPS at 1, every step lands on a number, so each step updates
            // mCurrentNumber and plays a sound.
            if (mCurrentStep % NUMBER_OF_STEPS == 0) {
                mCurrentNumber = mCurrentStep / NUMBER_OF_STEPS;

                if (mCurrentNumber == mUnlockNumber) {
                    playSound(R.raw.lock_opened);
                } else {
                    playSound(R.raw.lock_turn);
                }
            }

            redrawArrow();
            mSummaryDifference = 0;
        }
        super.onRotation(angle, difference);
    }

    public int getCurrentNumber() {
        return mCurrentNumber;
    }

    public void setCurrentNumber(int currentNumber) {
        // Values beyond the dial wrap, e.g. 27 becomes number 7 and step 7; unlike onRotation, no
        // sound is played here.
        this.mCurrentNumber = currentNumber % MAX_NUMBER;
        mCurrentStep = mCurrentNumber * NUMBER_OF_STEPS;
        redrawArrow();
    }

    private void playSound(int rawId) {
        // create returns null when the player cannot be built, and in that case the sound is
        // skipped.
        MediaPlayer mp = MediaPlayer.create(getContext(), rawId);
        if (mp != null) {
            mp.start();
            mp.setOnCompletionListener(onSoundCompleteListener);
        }
    }
}
