/*
 * Three linked clocks must all be turned to twelve o'clock. Turning one clock moves the next in a
 * cycle: clock1 drives clock2, clock2 drives clock3, and clock3 drives clock1. Times are in
 * seconds, and each time a finger lifts, checkResult passes the level once every clock is near
 * twelve.
 */
package bravanix.riddle.levels.season3;

import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;

import bravanix.riddle.addons.CircleView;
import bravanix.riddle.addons.ClockView;
import bravanix.riddle.common.Season3Level;
import bravanix.riddle.core.R;

public class LevelClocks extends Season3Level {
	
	private ClockView clock1;
	private ClockView clock2;
	private ClockView clock3;
	
	private Handler mHandler;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.level_clocks);
		super.onCreate(savedInstanceState);
		
		mHandler = new Handler();
		
		clock1 = (ClockView) findViewById(R.id.levelClocksClock1);
		clock2 = (ClockView) findViewById(R.id.levelClocksClock2);
		clock3 = (ClockView) findViewById(R.id.levelClocksClock3);
		
		// Start times of 1, 2 and 3 hours, in seconds.
		clock1.setTime(1 * 60 * 60);
		clock2.setTime(2 * 60 * 60);
		clock3.setTime(3 * 60 * 60);
		
		clock1.setOnRotationListener(new CircleView.OnRotationListener() {
			@Override
			public void onRotation(double angle, double difference,
					MotionEvent event) {
				// A full 360-degree turn of clock1 adds half an hour, 1800 s, to clock2.
				clock2.addTime(1 * difference / 2 / 360 * (60 * 60));
				if(event.getAction() == MotionEvent.ACTION_UP) {
					checkResult();
				}
			}
		});
		
		clock2.setOnRotationListener(new CircleView.OnRotationListener() {
			@Override
			public void onRotation(double angle, double difference,
					MotionEvent event) {
				// A full turn of clock2 adds two thirds of an hour, 2400 s, to clock3.
				clock3.addTime(2 * difference / 3 / 360 * (60 * 60));
				if(event.getAction() == MotionEvent.ACTION_UP) {
					checkResult();
				}
			}
		});
		
		clock3.setOnRotationListener(new CircleView.OnRotationListener() {
			@Override
			public void onRotation(double angle, double difference,
					MotionEvent event) {
				// A full turn of clock3 adds 3 hours, 10800 s, to clock1.
				clock1.addTime(3 * difference / 360 * (60 * 60));
				if(event.getAction() == MotionEvent.ACTION_UP) {
					checkResult();
				}
			}
		});
	}
	
	
	private void checkResult() {
		if(check12Hour(clock1) && check12Hour(clock2) && check12Hour(clock3)) {
			startNextLevelDelayed();
		} 
	}
	
	
	// true when the clock shows 12 o'clock within three minutes either way
	private boolean check12Hour(ClockView clock) {
		// Accepts 0 < t < 180 or t > 43020 seconds; a time of exactly 0 does not count.
		return (clock.getTime() > 0 && clock.getTime() < 3 * 60) || clock.getTime() > 11 * 60 * 60 + 57 * 60;
	}
	
	
	@Override
	public String getLevelHint() {
		return getString(R.string.level_clocks_hint);
	}
}
