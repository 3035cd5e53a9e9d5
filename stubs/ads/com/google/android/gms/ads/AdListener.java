/*
 * Stand-in for the Google Mobile Ads SDK's AdListener (the ad service is not rebuilt here).
 * Only the callback that the game overrides is present.
 */
package com.google.android.gms.ads;

/**
 * The SDK's AdListener also has load and open callbacks.
 */
public abstract class AdListener {

	public void onAdClosed() {
	}

}
