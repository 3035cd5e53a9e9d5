/*
 * Checks moving progress between installs. ReadProgressActivity copies each season's last solved
 * level and hall-of-fame flag into its result intent and finishes. MainActivity.onActivityResult
 * merges that intent into the receiving preferences, keeping the larger level number and setting
 * any flag set on either side.
 */
package bravanix.riddle.main;

import static bravanix.riddle.Game.lastSolved;
import static bravanix.riddle.Game.setLastSolved;
import static bravanix.riddle.Game.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProgressTransferTest {

	@Test
	public void progressIsReadAndMergedKeepingTheHigherValues() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		setLastSolved(RuntimeEnvironment.getApplication(), 1, 12);
		setLastSolved(RuntimeEnvironment.getApplication(), 3, 2);
		// commit writes the preferences synchronously, so the activity started next reads them.
		prefs.edit().putBoolean(LevelUtils.getHallOfFamePref(4), true).commit();

		ReadProgressActivity read = start(ReadProgressActivity.class);
		assertTrue(read.isFinishing());
		Intent progress = shadowOf(read).getResultIntent();
		assertEquals(12, progress.getIntExtra(LevelUtils.getLastSolvedLevelPref(1), -1));
		// Season 2 has no stored value and is sent as 0.
		assertEquals(0, progress.getIntExtra(LevelUtils.getLastSolvedLevelPref(2), -1));
		assertEquals(2, progress.getIntExtra(LevelUtils.getLastSolvedLevelPref(3), -1));
		assertTrue(progress.getBooleanExtra(LevelUtils.getHallOfFamePref(4), false));
		assertFalse(progress.getBooleanExtra(LevelUtils.getHallOfFamePref(1), true));

		// The receiving install is further in season 3 and flagged in season 2.
		prefs.edit().clear().putInt(LevelUtils.getLastSolvedLevelPref(3), 7)
				.putBoolean(LevelUtils.getHallOfFamePref(2), true).commit();
		MainActivity main = start(MainActivity.class);
		main.onActivityResult(0, 0, progress);

		// Season 1 takes the sent 12. Season 3 keeps 7 over the sent 2. The flags for seasons 2
		// and 4 both end up set, and season 1's stays unset.
		assertEquals(12, lastSolved(main, 1));
		assertEquals(7, lastSolved(main, 3));
		assertTrue(prefs.getBoolean(LevelUtils.getHallOfFamePref(2), false));
		assertTrue(prefs.getBoolean(LevelUtils.getHallOfFamePref(4), false));
		assertFalse(prefs.getBoolean(LevelUtils.getHallOfFamePref(1), false));
	}

}
