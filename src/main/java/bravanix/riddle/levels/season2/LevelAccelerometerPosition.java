/*
 * Runs a level that is solved by holding the device still, with all three accelerometer axes
 * reading nearly the same value and the x axis below zero, for two seconds. Each sensor reading is
 * scaled to integers, shown on three progress bars and checked against that rule. A matching
 * reading starts a CounterTask and a non-matching one cancels it. The task counts down on a
 * background thread, updates the timer text and advances the level when it finishes. The sensor is
 * listened to only between onResume and onPause.
 */
package bravanix.riddle.levels.season2;

import android.annotation.SuppressLint;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import bravanix.riddle.common.Season2Level;
import bravanix.riddle.core.R;

public class LevelAccelerometerPosition extends Season2Level implements SensorEventListener {
	
	private ProgressBar mXProgress;
	private ProgressBar mYProgress;
	private ProgressBar mZProgress;
	
	private SensorManager mSensorManager;
	private Sensor mSensor;
	
	/**
	 * Largest allowed gap between any scaled axis and the average, in scaled units (tenths of the
	 * raw reading).
	 */
	private final int TOLERANCE = 8;
	/**
	 * Length of the countdown in milliseconds; CounterTask works it off in 100 ms steps.
	 */
	private final int TIME_TO_SOLVE = 2000;
	private TextView mTimer;
	
	/**
	 * Non-null while a countdown is running or after one has finished, so readings that keep
	 * matching never start a second task.
	 */
	private CounterTask mCounterTask;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.level_accelerometer_position);
		super.onCreate(savedInstanceState);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		
		mXProgress = (ProgressBar) findViewById(R.id.levelAccelerometerProgressX);
		mYProgress = (ProgressBar) findViewById(R.id.levelAccelerometerProgressY);
		mZProgress = (ProgressBar) findViewById(R.id.levelAccelerometerProgressZ);
		
		mTimer = (TextView) findViewById(R.id.levelAccelerometerTimer);
	}
	
	@Override
	protected void onResume() {
		// SENSOR_DELAY_UI gives a rate suited to screen updates; onPause unregisters the listener.
		mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_UI);
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		mSensorManager.unregisterListener(this);
		// A countdown in progress stops too; readings after onResume start a new one.
		if (mCounterTask != null) {
			mCounterTask.cancel(true);
			mCounterTask = null;
		}
		super.onPause();
	}
	
	@Override
	public void onSensorChanged(SensorEvent event) {
		// Use an offset of 10 to have only non-negative values, multiply by 10 as progress bars take ints
		int x = (int) ((event.values[0] + 10) * 10);
		int y = (int) ((event.values[1] + 10) * 10);
		int z = (int) ((event.values[2] + 10) * 10);
		
		// Get the average of all
		int average = (x + y + z) / 3;
		
		mXProgress.setProgress(x);
		mYProgress.setProgress(y);
		mZProgress.setProgress(z);
		
		// Check if the difference between the single values is at most TOLERANCE
		if (x < 100 && Math.abs(x - average) <= TOLERANCE && Math.abs(y - average) <= TOLERANCE && Math.abs(z - average) <= TOLERANCE) {
			// Getting here takes x < 100 and every axis within TOLERANCE of the truncated average;
			// e.g. raw (-6, -5, -5) gives 40, 50, 50, average 140/3 = 46, gaps 6, 4, 4, so a
			// countdown starts if none exists.
			if (mCounterTask == null) {
				mCounterTask = new CounterTask();
				mCounterTask.execute();
			}
		} else {
			// E.g. raw (-6, -5, -4) gives 40, 50, 60, average 50 and a gap of 10 > 8; the
			// countdown is dropped and the next matching reading starts again from the full two
			// seconds.
			if (mCounterTask != null) {
				mCounterTask.cancel(true);
				mCounterTask = null;
			}
		}
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		// Do nothing
	}
	
	class CounterTask extends AsyncTask<Void, Integer, Boolean> {
		
		private final int TIMER_UPDATE_DELAY = 100;
		
		@Override
		protected Boolean doInBackground(Void... params) {
			// Publishes 2000, 1900, ..., 100 (20 updates) and sleeps 100 ms after each, so success
			// comes about two seconds after the start.
			int remainingtime = TIME_TO_SOLVE;
			while (remainingtime > 0) {
				// update UI
				publishProgress(remainingtime);
				try {
					Thread.sleep(TIMER_UPDATE_DELAY);
					remainingtime -= TIMER_UPDATE_DELAY;
				} catch (InterruptedException e) {
					// cancel(true) interrupts the sleeping thread, which ends the loop without
					// success.
					return false;
				}
			}
			return true;
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			// Milliseconds to seconds with one decimal, e.g. 1900 becomes "1.9 s"; String.format
			// uses the default locale's decimal separator.
			mTimer.setText(String.format("%1.1f s", (values[0] / 1000.0f)));
			super.onProgressUpdate(values);
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			// Only a countdown that reached zero shows the done text and advances; otherwise the
			// timer keeps its last value.
			if (result) {
				mTimer.setText(getString(R.string.level_accelerometer_position_done));
				startNextLevelDelayed();
			}
			super.onPostExecute(result);
		}
	}
}
