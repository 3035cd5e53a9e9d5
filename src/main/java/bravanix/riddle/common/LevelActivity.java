/*
 * Base activity for every puzzle level. It derives the level number from the class's position in
 * its season list, draws the header and an optional hint button, and runs banner and interstitial
 * ads. Finishing a level goes through startNextLevel, which first shows a loaded interstitial and
 * continues from that ad's close listener. It then records progress and opens the next level class
 * or, after the season's last level, the hall-of-fame dialog. A static timestamp spaces
 * interstitials at least three minutes apart across all level activities.
 */
package bravanix.riddle.common;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import bravanix.riddle.core.R;
import bravanix.riddle.main.LevelUtils;
import bravanix.riddle.main.MainActivity;

public abstract class LevelActivity extends FragmentActivity {

	private static final String PREF_RATE_ME_10 = "RATE_ME_10";
	private static final String PREF_RATE_ME_20 = "RATE_ME_20";

	private static final long INTERSTITIAL_AD_INTERVAL = 180000;
	private static final String INTERSTITIAL_AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

	public static final String TAG = LevelActivity.class.getSimpleName();

	private static final int LEVEL_FINISH_DELAY = 500;

	private InterstitialAd mInterstitialAd;
	private AdView mAdView;
	private Handler mHandler;
	private AdBackListener mAdBackListener;
	private AdNextLevelListener mAdNextLevelListener;
	private Runnable loadFullscreenAdRunnable;

	private static long sLastInterstitialAdTime = 0;

	/**
	 * Levels are numbered from 1: the class at index 0 of the season list is level 1, and a class
	 * missing from the list gives 0.
	 */
	public int getLevelNumber() {
		Class<? extends LevelActivity> activityClass = getClass();
		return LevelUtils.getSeason(getSeasonNumber()).indexOf(activityClass) + 1;
	}

	public String getLevelHint() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		System.gc();

		// These lookups run before super.onCreate, so the subclass must set its content view
		// first. Missing header views are skipped.
		TextView headerTextView = (TextView) findViewById(R.id.headerTextView);
		if (headerTextView != null) {
			headerTextView.setText(getString(R.string.level) + " " + getLevelNumber());
		}
		View headerView = findViewById(R.id.header);
		if (headerView != null) {
			headerView.setBackgroundResource(LevelUtils.getSeasonHeaderResource(getSeasonNumber()));
		}

		mHandler = new Handler();

		// Unlike the header, the hint button is not null-checked, so a level that returns a hint
		// needs headerHintButton in its layout.
		if (getLevelHint() != null) {
			Button hint = (Button) findViewById(R.id.headerHintButton);
			hint.setVisibility(View.VISIBLE);
			hint.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MessageDialog dialog = MessageDialog.newInstance(getLevelHint());
					dialog.show(getSupportFragmentManager(), "MessageDialog");
				}
			});
		}

		// In season 1, entering level 11 or level 21 asks for a rating, at most once each.
		if (getSeasonNumber() == 1) {
			if (getLevelNumber() == 11) {
				showRateMeDialog(PREF_RATE_ME_10);
			} else if (getLevelNumber() == 21) {
				showRateMeDialog(PREF_RATE_ME_20);
			}
		}

		mAdView = (AdView) findViewById(R.id.adView);
		if (mAdView != null) {
			Log.d(TAG, "Loading banner advertisement");
			mAdView.loadAd(createAdRequest());
		}

		loadFullscreenAdRunnable = new Runnable() {

			@Override
			public void run() {
				Log.d(TAG, "Loading fullscreen advertisement");
				mInterstitialAd = new InterstitialAd(LevelActivity.this);
				mInterstitialAd.setAdUnitId(INTERSTITIAL_AD_UNIT_ID);
				mInterstitialAd.loadAd(createAdRequest());
			}
		};

		if (!MainActivity.isPremiumVersion(this) && isInterstitialAdWanted()) {
			long uptime = SystemClock.uptimeMillis();
			// Example: with the last ad shown at 100000 ms of uptime and the current uptime at
			// 200000 ms, 100000 ms have passed, so loading is delayed by 80000 ms.
			if (uptime - sLastInterstitialAdTime > INTERSTITIAL_AD_INTERVAL) {
				loadFullscreenAdRunnable.run();
			} else {
				long delay = INTERSTITIAL_AD_INTERVAL - (uptime - sLastInterstitialAdTime);
				Log.d(TAG, "Loading fullscreen advertisement in: " + delay);
				mHandler.postDelayed(loadFullscreenAdRunnable, delay);
			}
		}

		mAdBackListener = new AdBackListener();
		mAdNextLevelListener = new AdNextLevelListener();

		super.onCreate(savedInstanceState);
	}

	private void showRateMeDialog(final String prefName) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// The flag is committed before the dialog is shown, so the prompt appears at most once
		// even if the player leaves at once. Posting the show defers it until onCreate has
		// returned.
		if (!preferences.getBoolean(prefName, false)) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean(prefName, true);
			editor.commit();

			mHandler.post(new Runnable() {

				@Override
				public void run() {
					RateMeDialog dialog = RateMeDialog.newInstance();
					dialog.show(getSupportFragmentManager(), "RateMeDialog");

				}
			});
		}
	}

	@Override
	protected void onPause() {
		Log.d(TAG, "onPause " + getLevelNumber());
		if (mAdView != null) {
			mAdView.pause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		Log.d(TAG, "onResume " + getLevelNumber());
		if (mAdView != null) {
			mAdView.resume();
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy " + getLevelNumber());
		if (mAdView != null) {
			mAdView.destroy();
		}
		// Drops a pending delayed ad load or next-level start so it cannot run after the activity
		// is gone.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	public void startNextLevel() {
		if (!showInterstitialAd(mAdNextLevelListener)) {
			startNextLevelInternal();
		}
	}

	@Override
	public void onBackPressed() {
		// When fragments are on the back stack, back pops them as usual. Otherwise a shown
		// interstitial delays the finish until AdBackListener sees the ad closed.
		if (getSupportFragmentManager().getBackStackEntryCount() > 0 || !showInterstitialAd(mAdBackListener)) {
			super.onBackPressed();
		}
	}

	private boolean showInterstitialAd(AdListener listener) {
		long uptime = SystemClock.uptimeMillis();
		if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
			// Recording the time when the ad is shown restarts the three-minute spacing that
			// onCreate checks.
			sLastInterstitialAdTime = uptime;
			mInterstitialAd.show();
			mInterstitialAd.setAdListener(listener);
			return true;
		}
		return false;
	}

	private boolean isInterstitialAdWanted() {
		// No interstitial is loaded on the first level of season 1 or on a season's last level; in
		// a 30-level season, level 30 fails the check 30 > 30.
		return (getSeasonNumber() != 1 || getLevelNumber() != 1)
				&& LevelUtils.getSeason(getSeasonNumber()).size() > getLevelNumber();
	}

	private void startNextLevelInternal() {
		System.gc();
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		try {
			int thisLevelNumber = getLevelNumber();
			// Progress only moves forward: replaying level 3 after solving level 8 leaves 8
			// stored.
			int lastSolvedLevel = preferences.getInt(LevelUtils.getLastSolvedLevelPref(getSeasonNumber()), 0);
			if (thisLevelNumber > lastSolvedLevel) {
				SharedPreferences.Editor editor = preferences.edit();
				editor.putInt(LevelUtils.getLastSolvedLevelPref(getSeasonNumber()), thisLevelNumber);
				editor.commit();
			}
			// Because levels start at 1, getLevelNumber is also the list index of the next level;
			// level 5 opens index 5, the sixth class. On the last level this index is past the
			// end, and the exception selects the hall-of-fame branch.
			startActivity(new Intent(this, LevelUtils.getSeason(getSeasonNumber()).get(thisLevelNumber)));
			finish();
		} catch (IndexOutOfBoundsException e) {
			boolean alreadyInHallOfFame = preferences.getBoolean(LevelUtils.getHallOfFamePref(getSeasonNumber()), false);
			if (!alreadyInHallOfFame) {
				CongratulationsDialog dialog = CongratulationsDialog.newInstance(getSeasonNumber());
				dialog.show(getSupportFragmentManager(), "CongratulationsDialog");
			} else {
				Toast.makeText(this, getString(R.string.already_in_hall_of_fame), Toast.LENGTH_LONG).show();
				finish();
			}
		}
	}

	public void startNextLevelDelayed() {
		startNextLevelDelayed(LEVEL_FINISH_DELAY);
	}

	public void startNextLevelDelayed(int delay) {
		mHandler.postDelayed(new Runnable() {
			public void run() {
				startNextLevel();
			}
		}, delay);
	}

	private class AdBackListener extends AdListener {

		@Override
		public void onAdClosed() {
			finish();
		}

	}

	private class AdNextLevelListener extends AdListener {

		@Override
		public void onAdClosed() {
			// Calls startNextLevel again once the ad closes, so the level change resumes from the
			// same entry point.
			startNextLevel();
		}

	}

	private AdRequest createAdRequest() {
		// The emulator is registered as a test device, so requests made from it receive test ads.
		return new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
	}

	public void showMessageDialog(int textId) {
		MessageDialog messageDialog = MessageDialog.newInstance(getString(textId));
		messageDialog.show(getSupportFragmentManager(), "MessageDialog");
	}

	public abstract int getSeasonNumber();

}
