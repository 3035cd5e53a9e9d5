/*
 * Passes when the player leaves the app and comes back: onStop sets levelFinished, and onResume
 * then calls passLevel. A touch on the ad overlay sets adClicked for three seconds, so a stop
 * caused by the ad does not count. A recreated activity passes at once.
 */
package bravanix.riddle.levels.season3;

import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import bravanix.riddle.common.Season3Level;
import bravanix.riddle.core.R;

public class LevelEtHome extends Season3Level {

    private boolean levelFinished = false;
    private boolean adClicked = false;
    private Handler mHandler;
    private Runnable adClickCleanupRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.level_et_home);
        // With the screen kept on, a display timeout cannot stop the activity and be taken for
        // leaving.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mHandler = new Handler();

        super.onCreate(savedInstanceState);

        if(savedInstanceState != null) {
            passLevel();
            levelFinished = false;
        }

        adClickCleanupRunnable = new Runnable() {
            @Override
            public void run() {
                adClicked = false;
            }
        };

        // leaving the app through the ad must not count as going home
        if(findViewById(R.id.adView) != null) {
            findViewById(R.id.adViewOverlay).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    adClicked = true;
                    mHandler.removeCallbacks(adClickCleanupRunnable);
                    // Removing any pending reset first restarts the three-second window on each
                    // touch.
                    mHandler.postDelayed(adClickCleanupRunnable, 3000);
                    // Returning false lets the touch reach the ad view beneath.
                    return false;
                }
            });
        }
    }

    @Override
    protected void onStop() {
        if(!adClicked) {
            levelFinished = true;
        }
        super.onStop();
    }

    @Override
    protected void onResume() {
         if(levelFinished) {
             passLevel();
        }
        super.onResume();
    }

    @Override
    public String getLevelHint() {
        return getString(R.string.level_et_hint);
    }

    private void passLevel() {
        TextView tv = findViewById(R.id.levelEtText);
        tv.setText(getString(R.string.level_et_done));
        // The text changes at once, and the next level opens two seconds later.
        startNextLevelDelayed(2000);
    }
}
