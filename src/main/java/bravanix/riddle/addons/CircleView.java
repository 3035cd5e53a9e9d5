/*
 * Turns a finger dragged around the view's centre into rotation events. Each touch point becomes
 * an angle from 0 to 360. On each move, the change since the previous move goes first to the
 * overridable onRotation hook and then to the optional listener. Lifting the finger tells only the
 * listener, with a delta of zero. The centre is fixed at the first touch.
 */
package bravanix.riddle.addons;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class CircleView extends RelativeLayout {

	private OnRotationListener mOnRotationListener;
	/**
	 * These hold -1 until the first ACTION_DOWN, which sets both of them.
	 */
	private double startingAngle = -1;
	private double lastAngle = -1;
	Paint paint = new Paint();
	Paint redPaint = new Paint();
	/**
	 * Computed once at the first touch, so a later size change does not move the centre.
	 */
	protected Point mCentralPoint = null;
	
	public CircleView(Context context) {
		super(context);
		init();
	}

	public CircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private  void init() {
		paint.setColor(Color.BLUE);
		redPaint.setColor(Color.RED);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(mCentralPoint == null) {
			mCentralPoint = new Point(getWidth()/2, getHeight()/2);
		}
		Point point = new Point((int)event.getX(), (int)event.getY());
        final int theDeltaY = point.y - mCentralPoint.y;
        final int theDeltaX = point.x - mCentralPoint.x;
        // atan2 returns -180 to 180 degrees, and adding 180 shifts that to 0 to 360. A point
        // straight right of the centre gives 180; a point straight left gives 360.
        double angleInDegrees = ((Math.atan2(theDeltaY, theDeltaX) * 180 / Math.PI) + 180);
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
        	startingAngle = angleInDegrees;
        	lastAngle = startingAngle;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
        	double difference = angleInDegrees - lastAngle;
        	// handle crossing the 0/360 degree boundary
        	if(lastAngle > 260 && angleInDegrees < 100) {
        		difference = 360 + angleInDegrees - lastAngle;
        	} else if(lastAngle < 100 && angleInDegrees > 260) {
        		difference = angleInDegrees - lastAngle - 360;
        	}

        	// The hook and the listener both see the delta before lastAngle moves on to the new
        	// angle.
        	onRotation(angleInDegrees, difference);
        	if(mOnRotationListener != null) {
        		mOnRotationListener.onRotation(angleInDegrees, difference, event);
        	}
        	lastAngle = angleInDegrees;
		} else if (event.getAction() == MotionEvent.ACTION_UP && mOnRotationListener != null) {
			mOnRotationListener.onRotation(angleInDegrees, 0, event);
		}
        
		// Returning true keeps the rest of the gesture's events coming to this view.
		return true;
	}

	protected void onRotation(double angle, double difference) {
		// Overridden by subclasses
	}

	
	public interface OnRotationListener {
		void onRotation(double angle, double delta, MotionEvent event);
	}
	
	public void setOnRotationListener(OnRotationListener listener) {
		mOnRotationListener = listener;
	}
}
