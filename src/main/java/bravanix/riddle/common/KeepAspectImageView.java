/*
 * Sizes an image view to the largest box that keeps its bitmap's aspect ratio and fits the
 * measured width and height.
 */
package bravanix.riddle.common;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class KeepAspectImageView extends ImageView {

	public KeepAspectImageView(Context context) {
		super(context);
		init();
	}

	public KeepAspectImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public KeepAspectImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setScaleType(ScaleType.FIT_CENTER);
	}

	/**
	 * Ignores every scale type request, including the one from init and any from layout
	 * attributes, so ImageView's default FIT_CENTER stays in effect.
	 */
	@Override
	public void setScaleType(ScaleType scaleType) {
		// NOOP
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Requires a BitmapDrawable; any other drawable, or none, fails here. Example: a 200x100
		// bitmap in a 300x300 box measures 300x150, and in a 600x200 box it measures 400x200.
		BitmapDrawable d = (BitmapDrawable) getDrawable();
		int intrinsicWidth = d.getBitmap().getWidth();
		int intrinsicHeight = d.getBitmap().getHeight();
		int viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		int viewHeight = MeasureSpec.getSize(heightMeasureSpec);
		double intrinsicRatio = (double) intrinsicWidth / intrinsicHeight;
		double viewRatio = (double) viewWidth / viewHeight;
		boolean imageIsTooHigh = viewRatio < intrinsicRatio;
		int width = (int) (imageIsTooHigh ? viewWidth : viewHeight * intrinsicRatio);
		int height = (int) (imageIsTooHigh ? viewWidth / intrinsicRatio : viewHeight);
		setMeasuredDimension(width, height);
	}

}
