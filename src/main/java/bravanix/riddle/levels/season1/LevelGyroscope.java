/*
 * A riddle level whose screen depends on how the device is held. Accelerometer readings switch
 * between the main layout with its ad view and a separate image view. The listener is registered
 * in onResume and removed in onPause. Readings are read against the display rotation captured once
 * in onCreate. Answers come through an answer dialog with one correct string and two wrong answers
 * that each get a hint.
 */
package bravanix.riddle.levels.season1;

import android.annotation.SuppressLint;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import bravanix.riddle.common.AnswerDialog;
import bravanix.riddle.common.LanguageUtils;
import bravanix.riddle.common.MessageDialog;
import bravanix.riddle.common.Season1Level;
import bravanix.riddle.core.R;

public class LevelGyroscope extends Season1Level implements AnswerDialog.AnswerDialogOkClickListener, SensorEventListener {

	private SensorManager mSensorManager;
	private Sensor mSensor;
	private View mAdView;
	/**
	 * Display rotation taken once at creation; it is not refreshed later, so the axis mapping in
	 * onSensorChanged uses this value for the activity's lifetime.
	 */
	private int mRotationIndex;
	
	/**
	 * Last applied state: -1 before any reading, 1 after a large x-axis reading, 0 after a small
	 * one, so each callback only acts when the state changes.
	 */
	private int horizontal = -1;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.level_gyroscope);

		super.onCreate(savedInstanceState);

		WindowManager windowMgr = (WindowManager) getSystemService(WINDOW_SERVICE);

		// getRotation is used above ECLAIR_MR1, and getOrientation below it; the SuppressLint
		// annotation covers the newer call.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			mRotationIndex = windowMgr.getDefaultDisplay().getRotation();
		} else {
			mRotationIndex = windowMgr.getDefaultDisplay().getOrientation();
		}

		// Can be null if the layout has no ad view; onHorizontal and onVertical check for that.
		mAdView = findViewById(R.id.adView);

		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

		// The answer button is optional, so the click listener is only attached when the layout
		// contains it.
		if (findViewById(R.id.answerButton) != null) {

			Button answer = (Button) findViewById(R.id.answerButton);

			answer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AnswerDialog answerDialog = AnswerDialog.newInstance(null);
					answerDialog.show(getSupportFragmentManager(), "AnswerDialog");
				}
			});
		}

	}

	@Override
	protected void onResume() {
        // Listening only between onResume and onPause stops sensor callbacks while the activity is
        // not in the foreground.
        mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_UI);

		super.onResume();
	}

	@Override
	protected void onPause() {
		
        mSensorManager.unregisterListener(this);
		
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}

	@Override
	public void answerProvided(AnswerDialog dialog, String answer) {

		answer = LanguageUtils.unifyAnswer(answer);

		if (getString(R.string.level_gyroscope_answer).equals(answer)) {

			startNextLevel();

		} else if (getString(R.string.level_gyroscope_wrong_answer).equals(answer)) {

			MessageDialog messageDialog = MessageDialog.newInstance(getString(R.string.level_gyroscope_wrong_answer_hint));
			messageDialog.show(getSupportFragmentManager(), "MessageDialog");

		} else if (getString(R.string.level_gyroscope_wrong_answer_2).equals(answer)) {

			MessageDialog messageDialog = MessageDialog.newInstance(getString(R.string.level_gyroscope_wrong_answer_2_hint));
			messageDialog.show(getSupportFragmentManager(), "MessageDialog");

		} else {
			Toast.makeText(this, getString(R.string.wrong_answer), Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
        // values[0] is acceleration along the device x axis in m/s², about 9.8 when that axis
        // points along gravity. The gap between 4 and 7 keeps the state from flickering: 8.5 sets
        // state 1, a later 5.0 changes nothing, and 3.0 sets state 0.
        if((Math.abs(event.values[0]) > 7)) {
        	if(horizontal != 1) {
        		horizontal = 1;
				// In rotation 0 or 180 a large x reading calls onHorizontal; in 90 or 270 the
				// screen axes are swapped, so the mapping is inverted.
				if(mRotationIndex == Surface.ROTATION_0 || mRotationIndex == Surface.ROTATION_180){
					onHorizontal();
				}else{
					onVertical();
				}
			}
		}else if(Math.abs(event.values[0]) < 4) {
			if(horizontal != 0) {
				horizontal = 0;
				if(mRotationIndex == Surface.ROTATION_0 || mRotationIndex == Surface.ROTATION_180){
					onVertical();
				}else{
					onHorizontal();
				}
			}
		}
	}

	/**
	 * Accuracy changes are ignored; only the reading values matter.
	 */
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
	
	private void onHorizontal() {
		// The horizontal state hides the main layout and ad and shows only the image.
		findViewById(R.id.levelGyroscopeMainLayout).setVisibility(View.GONE);
		if (mAdView != null) {
			mAdView.setVisibility(View.GONE);
		}
		findViewById(R.id.levelGyroscopeImageView).setVisibility(View.VISIBLE);
	}
	
	private void onVertical() {
		// Restores the normal screen and hides the image again.
		findViewById(R.id.levelGyroscopeMainLayout).setVisibility(View.VISIBLE);
		if (mAdView != null) {
			mAdView.setVisibility(View.VISIBLE);
		}
		findViewById(R.id.levelGyroscopeImageView).setVisibility(View.GONE);
	}
}
