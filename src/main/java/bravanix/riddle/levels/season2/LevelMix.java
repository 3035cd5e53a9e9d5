/*
 * Level screen that reorders the children of its main layout when it is created, and flashes one
 * view between white and black in a repeating timed pattern while the screen is in the foreground.
 * The new child order comes from repeatedly removing the element at MainActivity.getApplicationId
 * modulo the remaining count. getPassword applies the same scheme to a fixed list of characters.
 * onResume starts a MorseThread and onPause interrupts it, and the thread passes each colour
 * change to the main thread through mHandler.
 */
package bravanix.riddle.levels.season2;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

import bravanix.riddle.common.Season2Level;
import bravanix.riddle.core.R;
import bravanix.riddle.main.MainActivity;

public class LevelMix extends Season2Level {

	/**
	 * Intent extra key read in onCreate; a true value makes the level call startNextLevel at once,
	 * though the rest of onCreate still runs.
	 */
	public static final String EXTRA_FINISHED = "EXTRA_FINISHED";
	
	private View mMorseView;
	private Thread mMorseThread;
	/**
	 * Created in onCreate on the main thread, so runnables that MorseThread posts to it run where
	 * views may be changed.
	 */
	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.level_mix);
		super.onCreate(savedInstanceState);
		mHandler = new Handler();
		if (this.getIntent().getBooleanExtra(EXTRA_FINISHED, false)) {
			startNextLevel();
		}
		mMorseView = findViewById(R.id.level_mix_morse);
		mixViews();
	}
	
	private void mixViews() {
		LinearLayout mainLayout = (LinearLayout) findViewById(R.id.levelMixMain);
		ArrayList<View> views = new ArrayList<View>();
		int i;
		for (i=0; i<mainLayout.getChildCount(); i++) {
			views.add(mainLayout.getChildAt(i));
		}
		mainLayout.removeAllViews();
		int size = views.size();
		for (i=0; i<size; i++) {
			// Example with a value of 10 and children A B C D: the indexes are 10%4=2, 10%3=1,
			// 10%2=0 and 10%1=0, so the new order is C B A D.
			int index = MainActivity.getApplicationId(this) % views.size();
			mainLayout.addView(views.remove(index));
		}
		getPassword(this);
	}
	
	public static String getPassword(Context context) {
		ArrayList<Character> password = new ArrayList<Character>();
		password.add('c');
		password.add('6');
		password.add('x');
		password.add('m');
		password.add('l');
		password.add('v');
		password.add('g');
		char[] mixedPassword = new char[password.size()];
		int i;
		int size = password.size();
		for (i=0; i<size; i++) {
			// The modulus shrinks with the list, so the last character always comes from index 0,
			// because any int modulo 1 is 0.
			int index = MainActivity.getApplicationId(context) % password.size();
			mixedPassword[i] = password.remove(index);
		}
		return new String(mixedPassword);
	}

	private class MorseThread extends Thread {
		
		private final int DOT = 300;
		private final int DASH = 3 * DOT;
		private final int SIGN_SEPARATOR = DOT;
		
		@Override
		public void run() {
			// Each pass stays dark for 2000 ms, then lights the view for a 900 ms dash, two 300 ms
			// dots and another dash, with 300 ms dark gaps between them.
			while (true) {
				if (isInterrupted()) {
					break;
				}
				// An interrupt from onPause usually arrives as an InterruptedException during a
				// sleep and ends the thread; the flag check above catches one that lands between
				// sleeps.
				try {
					Thread.sleep(2000);
					makeColor(Color.WHITE);
					Thread.sleep(DASH);
					makeColor(Color.BLACK);
					Thread.sleep(SIGN_SEPARATOR);
					makeColor(Color.WHITE);
					Thread.sleep(SIGN_SEPARATOR);
					makeColor(Color.BLACK);
					Thread.sleep(SIGN_SEPARATOR);
					makeColor(Color.WHITE);
					Thread.sleep(SIGN_SEPARATOR);
					makeColor(Color.BLACK);
					Thread.sleep(SIGN_SEPARATOR);
					makeColor(Color.WHITE);
					Thread.sleep(DASH);
					makeColor(Color.BLACK);
				} catch (InterruptedException e) {
					break;
				}
			}
		}
		
		private void makeColor(final int color) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mMorseView.setBackgroundColor(color);
				}
			});
		}
		
	}

	@Override
	protected void onResume() {
		// A thread interrupted mid-pattern can leave the view white, so it is reset before the new
		// thread starts.
		mMorseView.setBackgroundColor(Color.BLACK);
		mMorseThread = new MorseThread();
		mMorseThread.start();
		super.onResume();
	}

	@Override
	protected void onPause() {
		if (mMorseThread != null) {
			// This ends the loop in run. onResume creates a fresh thread, so one pattern thread
			// runs per foreground period.
			mMorseThread.interrupt();
		}
		super.onPause();
	}
	
	
}
