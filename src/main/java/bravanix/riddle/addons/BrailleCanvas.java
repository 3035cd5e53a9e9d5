/*
 * Paints an opaque black overlay across the view and cuts a transparent circle at the current
 * touch point, so only the area under the finger is see-through. Each touch event goes first to
 * the optional listener and then updates the stored point. Up or cancel resets the point to -1,
 * which removes the hole. The overlay bitmap and its canvas are created once, at the first global
 * layout, and onDraw relies on them already existing.
 */
package bravanix.riddle.addons;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

public class BrailleCanvas extends View {
	/**
	 * -1 means no touch; onDraw cuts a hole only when both coordinates are above zero, so a touch
	 * exactly on row or column 0 also shows nothing.
	 */
	private int x = -1;
	private int y = -1;
	private Paint paint;
	private Bitmap tempOverlay;
	private Canvas tempCanvas;
	private BrailleTouchListener mBrailleTouchListener;

	public interface BrailleTouchListener {
		void onBrailleTouchEvent(MotionEvent event);
	}
	
	public BrailleCanvas(Context context) {
		super(context);
		init(context);
	}

	public BrailleCanvas(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public BrailleCanvas(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.BLUE);
		// DST_OUT clears the destination wherever the circle is drawn, so the blue colour never
		// appears; it only makes those overlay pixels transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		this.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					
					@Override
					public void onGlobalLayout() {
						// The bitmap takes the view's size at its first layout and is not rebuilt
						// if the view is resized later.
						tempOverlay = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
						tempCanvas = new Canvas(tempOverlay);
						// Removing the listener stops later layout passes from allocating a fresh
						// bitmap each time.
						getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}
				});
	}

	private void setXY(int x, int y) {
		this.x = x;
		this.y = y;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
			tempCanvas.drawColor(Color.BLACK); // reset overlay to opaque black
			if (x > 0 && y > 0) {
				// The radius uses integer division, so a 600 px wide view gets a hole of radius
				// 100.
				tempCanvas.drawCircle(x, y, getWidth() / 6, paint);
			}
			canvas.drawBitmap(tempOverlay, 0, 0, null);
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(mBrailleTouchListener != null) {
			mBrailleTouchListener.onBrailleTouchEvent(event);
		}
		if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			setXY(-1, -1);
		} else {
			setXY((int)event.getX(), (int)event.getY());
		}
		// Returning true claims the gesture, so the following move and up events keep arriving
		// here.
		return true;
	}
	
	public void setBrailleTouchListener(BrailleTouchListener listener) {
		mBrailleTouchListener = listener;
	}
}
