/*
 * Stand-in for the Google Mobile Ads SDK's InterstitialAd (the ad service is not rebuilt here).
 * It is loaded after loadAd; show() unloads it and, as if the player closed the ad at once, posts
 * onAdClosed() of its listener to the main looper.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private AdListener mAdListener;
	private boolean mLoaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
		mLoaded = true;
	}

	public boolean isLoaded() {
		return mLoaded;
	}

	public void setAdListener(AdListener listener) {
		mAdListener = listener;
	}

	/**
	 * Shows nothing and reports closing at once, unlike the SDK.
	 */
	public void show() {
		mLoaded = false;
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (mAdListener != null) {
					mAdListener.onAdClosed();
				}
			}
		});
	}

}
