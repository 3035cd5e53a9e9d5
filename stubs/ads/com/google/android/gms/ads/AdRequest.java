/*
 * Stand-in for the Google Mobile Ads SDK's AdRequest (the ad service is not rebuilt here).
 * Only the builder calls that the game makes are present.
 */
package com.google.android.gms.ads;

public class AdRequest {

	public static final String DEVICE_ID_EMULATOR = "emulator";

	private AdRequest() {
	}

	public static class Builder {

		/**
		 * Ignores the id, which the SDK's builder records.
		 */
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}

}
