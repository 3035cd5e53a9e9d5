/*
 * Draws a fixed pattern of dots on a dark background, placed on a 500 by 443 design grid. Some
 * dots are keyed by a near-white colour and painted in that colour; the rest are plain white.
 * After the first layout, every position is scaled in place to pixels inside the largest 500:443
 * box that fits the view. The drawing cache is then kept as a bitmap so that getColor can read the
 * pixel under a point. setSelectedColor repaints one keyed dot in CIRCLE_COLOR.
 */
package bravanix.riddle.addons;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class BrailleImageView extends ImageView {
	/**
	 * Used both as the paint's starting colour and as the colour of the highlight drawn over the
	 * selected dot.
	 */
	private final int CIRCLE_COLOR;
	private float WIDTH = 500;
	private float HEIGHT = 443;
	/**
	 * Radius as a fraction of the design width: 25/500 = 0.05, so when realWidth is 400 each dot
	 * has a 20 px radius.
	 */
	private final float CIRCLE_SIZE = 25 / WIDTH;
	private float realWidth;
	private Paint mPaint;
	private Bitmap mImageBitmap;
	/**
	 * null means nothing is highlighted; any other value must be a key of COLORS_MAP, because
	 * onDraw uses the looked-up point without a check.
	 */
	private Integer mSelectedColor = null;
	private int mBgColor = Color.parseColor("#121212");
	private float realHeight;
	/**
	 * Each key is also the paint colour of its dot. Values hold fractions of the design size until
	 * layout, then pixel positions.
	 */
	private final HashMap<Integer, PointF> COLORS_MAP = new HashMap<Integer, PointF>();
	private final ArrayList<PointF> WHITE_DOTS = new ArrayList<PointF>();
	
	public BrailleImageView(Context context) {
		super(context);
		CIRCLE_COLOR = Color.parseColor("#bf0018");
		init();
	}

	public BrailleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		CIRCLE_COLOR = Color.parseColor("#bf0018");
		init();
	}
	
	public BrailleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		CIRCLE_COLOR = Color.parseColor("#bf0018");
		init();
	}
	
	private void initColorsMap() {
		// x is a fraction of 500 and y a fraction of 443, so 0.11286682 × 443 = 50 and 0.090 × 500
		// = 45; this first band has rows at 50, 114 and 178 design pixels.
		COLORS_MAP.put(Color.parseColor("#fffff1"), new PointF(0.090f, 0.11286682f));
		COLORS_MAP.put(Color.parseColor("#fffff2"), new PointF(0.090f, 0.25733635f));
		WHITE_DOTS.add(new PointF(0.090f, 0.40180588f));
		WHITE_DOTS.add(new PointF(0.218f, 0.11286682f));
		COLORS_MAP.put(Color.parseColor("#fffff3"), new PointF(0.218f, 0.25733635f));
		WHITE_DOTS.add(new PointF(0.218f, 0.40180588f));
		COLORS_MAP.put(Color.parseColor("#fffff4"), new PointF(0.44f, 0.11286682f));
		WHITE_DOTS.add(new PointF(0.44f, 0.25733635f));
		COLORS_MAP.put(Color.parseColor("#fffff6"), new PointF(0.44f, 0.40180588f));
		WHITE_DOTS.add(new PointF(0.568f, 0.11286682f));
		COLORS_MAP.put(Color.parseColor("#fffff5"), new PointF(0.568f, 0.25733635f));
		WHITE_DOTS.add(new PointF(0.568f, 0.40180588f));
		COLORS_MAP.put(Color.parseColor("#fffff7"),new PointF( 0.798f, 0.11286682f));
		WHITE_DOTS.add(new PointF(0.798f, 0.25733635f));
		COLORS_MAP.put(Color.parseColor("#fffff9"), new PointF(0.798f, 0.40180588f));
		COLORS_MAP.put(Color.parseColor("#fffff8"), new PointF(0.926f, 0.11286682f));
		WHITE_DOTS.add(new PointF(0.926f, 0.25733635f));
		WHITE_DOTS.add(new PointF(0.926f, 0.40180588f));
		
		// The second band has rows at 275, 339 and 403 of the 443 design pixels.
		COLORS_MAP.put(Color.parseColor("#fffffa"), new PointF(0.090f, 0.62076750f));
		WHITE_DOTS.add(new PointF(0.090f, 0.76523703f));
		WHITE_DOTS.add(new PointF(0.090f, 0.90970653f));
		WHITE_DOTS.add(new PointF(0.218f, 0.62076750f));
		COLORS_MAP.put(Color.parseColor("#fffffb"), new PointF(0.218f, 0.76523703f));
		WHITE_DOTS.add(new PointF(0.218f, 0.90970653f));
		COLORS_MAP.put(Color.parseColor("#fffffc"), new PointF(0.44f, 0.62076750f));
		COLORS_MAP.put(Color.parseColor("#fffffd"), new PointF(0.44f, 0.76523703f));
		COLORS_MAP.put(Color.parseColor("#fffffe"), new PointF(0.44f, 0.90970653f));
		WHITE_DOTS.add(new PointF(0.568f, 0.62076750f));
		COLORS_MAP.put(Color.parseColor("#fffff0"), new PointF(0.568f, 0.76523703f));
		WHITE_DOTS.add(new PointF(0.568f, 0.90970653f));
	}

	public void init() {
		mPaint = new Paint();
		mPaint.setColor(CIRCLE_COLOR);
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.FILL);
		initColorsMap();
		this.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					
					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() {
						// If the view is shorter than its 443/500-scaled width, height is the
						// limit. For a 1000×600 view, 886 > 600, so realWidth = 600 × 500 / 443 ≈
						// 677.2 and realHeight = 600.
						realWidth = getHeight() < HEIGHT / WIDTH * getWidth() ? getHeight() * WIDTH / HEIGHT : getWidth();
						realHeight = realWidth * HEIGHT/WIDTH;
						for (Integer colorKey : COLORS_MAP.keySet()) {
							PointF point = COLORS_MAP.get(colorKey);
							// The shared PointF objects are scaled in place, so this must run only
							// once; a second pass would scale them again, which is why the
							// listener removes itself.
							point.x *= realWidth;
							point.y *= realHeight; 
						}
						for (PointF point : WHITE_DOTS) {
							point.x *= realWidth;
							point.y *= realHeight; 
						}
						getViewTreeObserver().removeGlobalOnLayoutListener(this);
						invalidate();
						buildDrawingCache();
						// mImageBitmap stays null until this runs, so getColor must not be called
						// before the first layout.
						mImageBitmap = getDrawingCache();
					}
				});
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The full-canvas fill covers everything super.onDraw painted, which leaves only the dots
		// visible.
		canvas.drawColor(mBgColor);
		for (Integer color : COLORS_MAP.keySet()) {
			PointF point = COLORS_MAP.get(color);
			mPaint.setColor(color);
			canvas.drawCircle(point.x, point.y, CIRCLE_SIZE * realWidth, mPaint);
		}
		mPaint.setColor(Color.WHITE);
		for (PointF whitePoint : WHITE_DOTS) {
			canvas.drawCircle(whitePoint.x, whitePoint.y, CIRCLE_SIZE * realWidth, mPaint);
		}
		// The highlight is drawn last, at the same centre and radius, so it covers the keyed dot.
		if(mSelectedColor != null) {
			PointF p = COLORS_MAP.get(mSelectedColor);
			mPaint.setColor(CIRCLE_COLOR);
			canvas.drawCircle(p.x, p.y,  CIRCLE_SIZE * realWidth, mPaint);
		}
	}

	public int getColor(int x, int y) {
		// Both bounds exclude 0, so the first row and first column return white, just like points
		// outside the bitmap.
		if(x > 0 && x < mImageBitmap.getWidth() && y > 0 && y < mImageBitmap.getHeight()) {
			return mImageBitmap.getPixel(x, y);
		} else {
			return Color.WHITE;
		}
	}

	public void setSelectedColor(Integer color) {
		mSelectedColor = color;
		invalidate();
	}

}
