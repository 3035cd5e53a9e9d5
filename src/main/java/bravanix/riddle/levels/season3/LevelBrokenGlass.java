/*
 * Lets the player shatter a pane of glass by shaking the phone sideways, or skip ahead with a
 * button that opens the next level. onResume and onPause register and unregister this activity as
 * the accelerometer's listener. onSensorChanged calls breakTheGlass on each strong enough shake,
 * and breakTheGlass moves the shared index through the cracked images and plays a matching sound.
 * The mReadSensorValue flag spaces out the shakes and stays false after the fifth break.
 */
package bravanix.riddle.levels.season3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import bravanix.riddle.common.Season3Level;
import bravanix.riddle.core.R;

public class LevelBrokenGlass extends Season3Level implements SensorEventListener {

    /**
     * Compared with the absolute acceleration along one axis, in m/s². Accelerometer readings
     * include gravity, about 9.8, so tilting alone cannot pass 14 and a real shake is needed.
     */
    private final int MIN_X_ACCELERATION = 14;

    private final int[] GLASS_RES = new int[] { R.drawable.glass_1,
            R.drawable.glass_2,
            R.drawable.glass_3,
            R.drawable.glass_4,
            R.drawable.glass_5,
            R.drawable.glass_6};

    private final int[] GLASS_SOUND_RES = new int[] { R.raw.glass_1_sound,
            R.raw.glass_2_sound,
            R.raw.glass_3_sound,
            R.raw.glass_4_sound,
            R.raw.glass_5_sound};

    private ImageView glassImage;
    private int index = 0;

    private SensorManager mSensorManager;
    private Sensor mSensor;
    private Handler mHandler;
    private int mRotationIndex;
    /**
     * Cleared after each break and set again 400 ms later, so one shake that spans several sensor
     * events breaks only one stage.
     */
    private boolean mReadSensorValue = true;


    @SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.level_broken_glas);
        glassImage = findViewById(R.id.levelBrokenGlassGlass);
        glassImage.setClickable(true);
        mHandler = new Handler();

        WindowManager windowMgr = (WindowManager) getSystemService(WINDOW_SERVICE);
        // getRotation was added in API 8, so older devices fall back to the deprecated
        // getOrientation.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
        	mRotationIndex = windowMgr.getDefaultDisplay().getRotation();
        }
        else {
        	mRotationIndex = windowMgr.getDefaultDisplay().getOrientation();
        }

        Button button = findViewById(R.id.levelBrokenGlassButton);
        // For example, when getLevelNumber() returns 12, the button shows the level string
        // followed by 13.
        button.setText(getString(R.string.level) + " " + (getLevelNumber() + 1));
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startNextLevel();
            }
        });

        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        super.onCreate(savedInstanceState);
    }

    /**
     * Each call moves one stage. From index 0 it shows GLASS_RES[1] and plays GLASS_SOUND_RES[0].
     * The fifth call shows GLASS_RES[5], plays GLASS_SOUND_RES[4] and makes the image unclickable.
     * Sounds use index - 1 because there is one sound per break, not one per image.
     */
    private void breakTheGlass() {
        if (index < 5) {
            ++index;
            glassImage.setImageResource(GLASS_RES[index]);
        }
        if (index == 5) {
            glassImage.setClickable(false);
        }
        // MediaPlayer.create returns null when the sound cannot be prepared, and then playback is
        // skipped. Each player releases itself once it finishes.
        MediaPlayer mp = MediaPlayer.create(this, GLASS_SOUND_RES[index - 1]);
        if (mp != null) {
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer player) {
                    player.release();
                }
            });
            mp.start();
        }
    }

    
    @Override
    protected void onResume() {
    	mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_UI);
    	super.onResume();
    }
    
    
    @Override
    protected void onPause() {
    	mSensorManager.unregisterListener(this);
    	super.onPause();
    }

    
	@Override
	public void onSensorChanged(SensorEvent event) {
		if(mReadSensorValue) {
			float xAcceleration;
			// the horizontal axis depends on the screen rotation
			if(mRotationIndex == Surface.ROTATION_0 || mRotationIndex == Surface.ROTATION_180) {
				xAcceleration = Math.abs(event.values[0]);
			}
			else {
				xAcceleration = Math.abs(event.values[1]);
			}
			// Once stage 5 is reached no re-enable is posted, so mReadSensorValue stays false and
			// later shakes are ignored.
			if (xAcceleration > MIN_X_ACCELERATION) {
				breakTheGlass();
				mReadSensorValue = false;
				if (index < 5) {
	                mHandler.postDelayed(new Runnable() {
	
	                    @Override
	                    public void run() {
	                    	mReadSensorValue = true;
	                    }
	                }, 400);
				}
			}
		}
	}

	
    @Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}
}
