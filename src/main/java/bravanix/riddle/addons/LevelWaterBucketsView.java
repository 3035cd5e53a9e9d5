/*
 * Runs the three-bucket pouring puzzle as a ViewGroup holding three BucketView children of
 * capacities 3, 5 and 8, with only the 8 starting full. Each bucket has its own
 * OnBucketTouchListener. A drag moves the child directly with layout(), findCloseBucket picks a
 * target within a quarter of the width and stores both centres, and dispatchDraw joins them with a
 * line. On release the water is poured into the target, backgrounds are refreshed, requestLayout
 * snaps the buckets back to their columns, and 4 litres in both the 5 and the 8 calls finishLevel.
 * The draggedBucket and closeBucket fields are shared by the listeners and the drawing code, so
 * only one drag runs at a time.
 */
package bravanix.riddle.addons;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bravanix.riddle.core.R;

/**
 * View for level with buckets with capacities 3, 5, and 8 liters.
 * User must drag buckets to pour water between them to get 4 liters in 5-liter and 8-liter buckets
 */
public class LevelWaterBucketsView extends ViewGroup {
    /**
     * Holds the same three children as bucket3, bucket5 and bucket8, in that order, for code that
     * visits every bucket, such as finishLevel and findCloseBucket.
     */
    private BucketView[] buckets = new BucketView[3];
    /**
     * Bucket currently under the finger, or null. It is set on ACTION_DOWN and cleared on
     * ACTION_UP or ACTION_CANCEL, and while it is set no other bucket can start a drag.
     */
    private BucketView draggedBucket;
    /**
     * Pour target found during the last move, or null when no other bucket is in range;
     * dispatchDraw draws the guide line only while both this and draggedBucket are set.
     */
    private BucketView closeBucket;
    private BucketView bucket3;
    private BucketView bucket5;
    private BucketView bucket8;
    private Paint linePaint;
    private Paint lineStrokePaint;
    /**
     * Centre coordinates written by findCloseBucket and read by dispatchDraw; the arrays are
     * reused so no allocation happens on each move event.
     */
    private int[] draggedCenter = new int[2];
    private int[] closeCenter = new int[2];
    private OnLevelFinishedListener onLevelFinishedListener;

    // ratio between bucket width and height
    final float BUCKET_HEIGHT_TO_WIDTH = 1.07f;
    // ratio of bucket width relative to the biggest bucket
    final float BUCKET_5_SIZE_RATIO = .75f;
    final float BUCKET_3_SIZE_RATIO = .5f;

    public LevelWaterBucketsView(Context context) {
        super(context);
        init(context);
    }

    public LevelWaterBucketsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LevelWaterBucketsView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Shared by all three constructors. The buckets start at 0, 0 and 8 litres, and pouring only
     * moves water between them, so the total always stays 8.
     */
    private void init(Context context) {
        bucket3 = new BucketView(context, 3, 0);
        bucket5 = new BucketView(context, 5, 0);
        bucket8 = new BucketView(context, 8, 8);

        buckets[0] = bucket3;
        buckets[1] = bucket5;
        buckets[2] = bucket8;

        setWillNotDraw(false);
        setDrawingCacheEnabled(false);

        linePaint = new Paint();
        linePaint.setColor(Color.parseColor("#8e00d8"));
        linePaint.setStrokeWidth(6f);
        linePaint.setAntiAlias(true);

        lineStrokePaint = new Paint();
        lineStrokePaint.setColor(Color.parseColor("#400066"));
        lineStrokePaint.setStrokeWidth(10f);
        lineStrokePaint.setAntiAlias(true);

        // Backgrounds are set before the children are added, so each bucket shows its starting
        // level from the first frame.
        refreshBuckets();

        addView(bucket3);
        addView(bucket5);
        addView(bucket8);

        // Each bucket gets its own listener instance, so the drag start values kept in a listener
        // belong to that one bucket.
        bucket3.setOnTouchListener(new OnBucketTouchListener());
        bucket5.setOnTouchListener(new OnBucketTouchListener());
        bucket8.setOnTouchListener(new OnBucketTouchListener());
    }

    /**
     * Updates water level image based on bucket capacity and water level
     */
    private void refreshBuckets() {
        bucket3.refreshWaterLevel();
        bucket5.refreshWaterLevel();
        bucket8.refreshWaterLevel();
    }

    /**
     * Called when level is finished; Notifies listener and disables further interaction
     */
    public void finishLevel() {
        // The touch listeners are dropped first, so no bucket can be dragged or poured after the
        // win.
        for (BucketView bucket : buckets) {
            bucket.setOnTouchListener(null);
        }
        if (onLevelFinishedListener != null) onLevelFinishedListener.levelFinished();
    }

    /**
     * Interface for listener notified when the level is finished
     */
    public interface OnLevelFinishedListener {
        public void levelFinished();
    }

    /**
     * Sets level finished listener. Allows to trigger next level navigation outside this class
     * @param listener - listener object
     */
    public void setOnLevelFinishedListener(OnLevelFinishedListener listener) {
        onLevelFinishedListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // The largest bucket gets a third of the width unless the height is the tighter limit.
        // Example: for 900x400 this is min(300, 373) = 300, giving an 8 bucket of 300x321, a 5
        // bucket of 225x240 and a 3 bucket of 150x160.
        int biggestBucketWidth = Math.min(width / 3, (int) (height / BUCKET_HEIGHT_TO_WIDTH));

        bucket8.measure(MeasureSpec.makeMeasureSpec(biggestBucketWidth, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec((int) (biggestBucketWidth * BUCKET_HEIGHT_TO_WIDTH),
                MeasureSpec.EXACTLY));

        bucket5.measure(MeasureSpec.makeMeasureSpec((int) (biggestBucketWidth * BUCKET_5_SIZE_RATIO),
            MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
            (int) (biggestBucketWidth * BUCKET_5_SIZE_RATIO * BUCKET_HEIGHT_TO_WIDTH), MeasureSpec.EXACTLY));

        bucket3.measure(MeasureSpec.makeMeasureSpec((int) (biggestBucketWidth * BUCKET_3_SIZE_RATIO),
            MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
            (int) (biggestBucketWidth * BUCKET_3_SIZE_RATIO * BUCKET_HEIGHT_TO_WIDTH), MeasureSpec.EXACTLY));

    }

    /**
     * Splits the width into three equal columns and places the 8, 5 and 3 buckets from left to
     * right, each centred in its column and centred vertically. With width 900 and the sizes from
     * onMeasure, the 5 bucket's left edge is 300 + (300 - 225) / 2 = 337. Running this pass again
     * after a drop is what returns a dragged bucket to its column.
     */
    @Override
    /**
     * Lays out elements as buckets with different capacities
     */
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;

        int bucket8Left = (width / 3 - bucket8.getMeasuredWidth()) / 2;
        int bucket8Top = (height - bucket8.getMeasuredHeight()) / 2;

        bucket8.layout(bucket8Left, bucket8Top, bucket8.getMeasuredWidth() + bucket8Left, bucket8.getMeasuredHeight()
            + bucket8Top);

        int bucket5Left = width / 3 + (width / 3 - bucket5.getMeasuredWidth()) / 2;
        int bucket5Top = (height - bucket5.getMeasuredHeight()) / 2;

        bucket5.layout(bucket5Left, bucket5Top, bucket5.getMeasuredWidth() + bucket5Left, bucket5.getMeasuredHeight()
            + bucket5Top);

        int bucket3Left = width * 2 / 3 + (width / 3 - bucket3.getMeasuredWidth()) / 2;
        int bucket3Top = (height - bucket3.getMeasuredHeight()) / 2;

        bucket3.layout(bucket3Left, bucket3Top, bucket3.getMeasuredWidth() + bucket3Left, bucket3.getMeasuredHeight()
            + bucket3Top);

    }

    /**
     * Finds bucket closest to current dragged one
     * @param draggedBucket - dragged bucket
     * @return bucket closes to dragged one
     */
    private BucketView findCloseBucket(BucketView draggedBucket) {
        // Only buckets whose centres are closer than a quarter of the view width count. Each
        // closer hit lowers this limit, so the nearest bucket wins.
        BucketView closeBucket = null;
        double leastDistance = getWidth() / 4;

        // Uses the dragged bucket's current bounds, which the layout() calls during the move have
        // already shifted.
        draggedCenter[0] = draggedBucket.getLeft() + (draggedBucket.getRight() - draggedBucket.getLeft()) / 2;
        draggedCenter[1] = draggedBucket.getTop() + (draggedBucket.getBottom() - draggedBucket.getTop()) / 2;

        for (BucketView bucket : buckets) {
            // The capacities are unique, so a matching capacity means this is the dragged bucket
            // itself, and it is skipped.
            if (draggedBucket.capacity != bucket.capacity) {
                int bucketCenterX = bucket.getLeft() + (bucket.getRight() - bucket.getLeft()) / 2;
                int bucketCenterY = bucket.getTop() + (bucket.getBottom() - bucket.getTop()) / 2;

                double dist = Math.sqrt(Math.pow(draggedCenter[0] - bucketCenterX, 2)
                    + Math.pow(draggedCenter[1] - bucketCenterY, 2));

                if (dist < leastDistance) {
                    closeBucket = bucket;
                    leastDistance = dist;
                    closeCenter[0] = bucketCenterX;
                    closeCenter[1] = bucketCenterY;

                }
            }
        }
        // Null when no bucket is in range. closeCenter then keeps older values, but dispatchDraw
        // ignores them because closeBucket is null.
        return closeBucket;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The children are drawn first, so the guide line sits on top of them.
        super.dispatchDraw(canvas);

        if (draggedBucket != null && closeBucket != null) {
            // The wider dark stroke goes down first and the thinner line is drawn over it, which
            // gives the line an outline.
            canvas.drawLine(draggedCenter[0], draggedCenter[1], closeCenter[0], closeCenter[1], lineStrokePaint);
            canvas.drawLine(draggedCenter[0], draggedCenter[1], closeCenter[0], closeCenter[1], linePaint);
        }

    }

    // local class for water bucket view
    private class BucketView extends RelativeLayout {
        /**
         * Maximum litres, fixed at construction. It also serves as the bucket's identity in
         * findCloseBucket and selects the background set.
         */
        public int capacity;
        /**
         * Kept between 0 and capacity by the pour arithmetic in the touch listener.
         */
        public int waterLevel;

        public BucketView(Context context, int capacity, int waterLevel) {
            super(context);

            this.capacity = capacity;
            this.waterLevel = waterLevel;

            // Centred label showing the capacity, such as "5l".
            TextView tv = new TextView(context);

            RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            tvParams.addRule(CENTER_IN_PARENT);

            tv.setLayoutParams(tvParams);
            tv.setText(capacity + "l");
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            tv.setTextColor(Color.BLACK);

            addView(tv);
        }

        /**
         * Updates water lavel image after each change in buckets
         */
        @SuppressWarnings("deprecation")
        public void refreshWaterLevel() {
            /* If empty or full, use same image for all levels */
            if (waterLevel == 0) {
                setBackgroundResource(R.drawable.bucket_empty);
            } else {
                if (waterLevel == capacity) {
                    this.setBackgroundResource(R.drawable.bucket_full);

                } else {
                    /* Custom images for each bucket size (based on provided water levels) */
                    if (capacity == 3) {
                        if (waterLevel == 1) {
                            setBackgroundResource(R.drawable.bucket_13);
                        } else if (waterLevel == 2) {
                            setBackgroundResource(R.drawable.bucket_23);
                        }

                    } else if (capacity == 5) {
                        // For the 5 bucket, levels 1 to 4 each map to a partial drawable; any
                        // other value leaves the current background unchanged.
                        switch (waterLevel) {
                        case 1:
                            setBackgroundResource(R.drawable.bucket_almost_empty);
                            break;
                        case 2:
                            setBackgroundResource(R.drawable.bucket_13);
                            break;
                        case 3:
                            setBackgroundResource(R.drawable.bucket_23);
                            break;
                        case 4:
                            setBackgroundResource(R.drawable.bucket_almost_full);
                            break;
                        default:
                            break;
                        }
                    } else if (capacity == 8) {
                        // The 8 bucket shares drawables between neighbouring levels (1 and 2, 6
                        // and 7), and only level 4 uses the half image.
                        switch (waterLevel) {
                        case 1:
                            setBackgroundResource(R.drawable.bucket_almost_empty);
                            break;
                        case 2:
                            setBackgroundResource(R.drawable.bucket_almost_empty);
                            break;
                        case 3:
                            setBackgroundResource(R.drawable.bucket_13);
                            break;
                        case 4:
                            setBackgroundResource(R.drawable.bucket_half);
                            break;
                        case 5:
                            setBackgroundResource(R.drawable.bucket_23);
                            break;
                        case 6:
                            setBackgroundResource(R.drawable.bucket_almost_full);
                            break;
                        case 7:
                            setBackgroundResource(R.drawable.bucket_almost_full);
                            break;
                        default:
                            break;

                        }
                    }
                }
            }
        }
    }

    // local class for bucket view touch events 
    private class OnBucketTouchListener implements OnTouchListener {
        /**
         * Raw screen coordinates of the finger at ACTION_DOWN; each move is applied as the offset
         * from this point.
         */
        private int startX;
        private int startY;
        /**
         * Bucket bounds when the drag starts, so the bucket keeps its offset from the finger while
         * it moves.
         */
        private int initialTop;
        private int initialLeft;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean consumed = true;
            // Raw coordinates are used because the bucket itself moves, and coordinates local to
            // it would shift with every layout call.
            int x_cord = (int) event.getRawX();
            int y_cord = (int) event.getRawY();

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // A touch on another bucket is refused while a drag is in progress. Returning
                // false means that bucket gets no further events from this gesture.
                if (draggedBucket != null) {
                    consumed = false;
                } else {
                    /*
                     * Save reference to current dragged bucket and move it to foreground
                     */
                    draggedBucket = (BucketView) v;
                    // Raising the dragged bucket makes it draw above the others while it passes
                    // over them.
                    draggedBucket.getParent().bringChildToFront(draggedBucket);

                    initialTop = draggedBucket.getTop();
                    initialLeft = draggedBucket.getLeft();

                    startX = x_cord;
                    startY = y_cord;
                }

            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                /*
                 * Keep dragged bucket at the touch position, and check if any other bucket stays close to trigger
                 * water balance
                 */
                int leftMargin = x_cord - startX;
                int topMargin = y_cord - startY;

                // The bounds are moved with layout() and keep the measured size; the normal
                // placement comes back only when requestLayout runs on release.
                int right = initialLeft + leftMargin + draggedBucket.getWidth();
                int bottom = initialTop + topMargin + draggedBucket.getHeight();
                draggedBucket.layout(initialLeft + leftMargin, initialTop + topMargin, right, bottom);

                // The target is checked again on every move, and invalidate redraws the guide
                // line.
                closeBucket = findCloseBucket(draggedBucket);
                invalidate();

            } else if (event.getAction() == MotionEvent.ACTION_UP) {

                /*
                 * Pour the water and evaluate bucket state after drop (check for level finish)
                 */
                if (closeBucket != null) {
                    // Pours whichever is smaller: what the source holds or the room left in the
                    // target. Example: the full 8 poured into the empty 5 moves min(8, 5) = 5
                    // litres, leaving 3 and 5.
                    int waterTransfer = Math.min(draggedBucket.waterLevel, closeBucket.capacity
                        - closeBucket.waterLevel);

                    draggedBucket.waterLevel -= waterTransfer;
                    closeBucket.waterLevel += waterTransfer;
                }

                // Cleared before redrawing, so dispatchDraw stops drawing the line and another
                // bucket may start a drag.
                draggedBucket = null;
                closeBucket = null;

                refreshBuckets();
                // onLayout runs again and moves the dragged bucket back to its column.
                requestLayout();
                invalidate();

                // Win condition: the 8 litres split evenly between the 5 bucket and the 8 bucket,
                // which leaves the 3 bucket empty.
                if (bucket5.waterLevel == 4 && bucket8.waterLevel == 4) {
                    finishLevel();
                }

            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                // A cancelled gesture pours nothing; the bucket is only sent back to its column.
                draggedBucket = null;
                closeBucket = null;
                requestLayout();
            }
            return consumed;
        }
    }
}
