package bravanix.riddle.main;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

/**
 * Returns the game progress stored by this version as the activity result, so that it
 * can be transferred to the Premium version of the game.
 */
public class ReadProgressActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("Reading Game progress from Riddle That Ads version...");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        final Intent resultIntent = new Intent();
        // Every season is sent: the last solved level (0 if none) and the hall-of-fame flag (false
        // if unset), under the same preference keys the receiver reads.
        for (int i=1;i<=LevelUtils.SEASONS.size();i++) {
            resultIntent.putExtra(LevelUtils.getLastSolvedLevelPref(i),
                    prefs.getInt(LevelUtils.getLastSolvedLevelPref(i), 0));
            resultIntent.putExtra(LevelUtils.getHallOfFamePref(i),
                    prefs.getBoolean(LevelUtils.getHallOfFamePref(i), false));
        }

        setResult(RESULT_CANCELED, resultIntent);
        // The activity finishes at once, so it shows no screen of its own.
        finish();
    }
}
