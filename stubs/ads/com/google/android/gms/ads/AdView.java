/*
 * Stand-in for the Google Mobile Ads SDK's banner AdView (the ad service is not rebuilt here).
 * A plain view that layouts inflate; it shows a solid placeholder and records its state.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public static final int STATE_NEW = 0;
	public static final int STATE_LOADED = 1;
	public static final int STATE_PAUSED = 2;
	public static final int STATE_DESTROYED = 3;

	private int mState = STATE_NEW;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.LTGRAY);
	}

	/**
	 * Loads at once here, unlike the SDK's network load.
	 */
	public void loadAd(AdRequest request) {
		mState = STATE_LOADED;
	}

	public void pause() {
		mState = STATE_PAUSED;
	}

	public void resume() {
		mState = STATE_LOADED;
	}

	public void destroy() {
		mState = STATE_DESTROYED;
	}

	public int getState() {
		return mState;
	}

}
