/*
 * Checks the two menu screens. A season button starts ListOfLevels with that season's number, and
 * a hall-of-fame button starts HallOfFame with its season. The level grid opens every solved level
 * and the one after it, and keeps the later ones disabled. Progress is set with Game.setLastSolved
 * before the activity is built, so the grid reads it when the activity starts.
 */
package bravanix.riddle.main;

import static bravanix.riddle.Game.setLastSolved;
import static bravanix.riddle.Game.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import bravanix.riddle.Game;
import bravanix.riddle.core.R;
import bravanix.riddle.levels.season2.LevelSi;

@RunWith(RobolectricTestRunner.class)
public class MenusTest {

	@Test
	public void seasonButtonsOpenTheSeasonsLevelsAndHallOfFame() {
		ListOfSeasons seasons = start(ListOfSeasons.class);

		seasons.findViewById(R.id.startSeason3).performClick();
		Intent levels = shadowOf(seasons).getNextStartedActivity();
		assertEquals(ListOfLevels.class.getName(), levels.getComponent().getClassName());
		assertEquals(3, levels.getIntExtra(ListOfLevels.EXTRA_SEASON_NUMBER, 0));

		seasons.findViewById(R.id.hallOfFameSeason2).performClick();
		Intent hallOfFame = shadowOf(seasons).getNextStartedActivity();
		assertEquals(HallOfFame.class.getName(), hallOfFame.getComponent().getClassName());
		assertEquals(2, hallOfFame.getIntExtra(HallOfFame.EXTRA_SEASON_NUMBER, 0));
	}

	@Test
	public void levelListOpensSolvedLevelsAndTheNextOne() {
		// With 3 solved in season 2, levels 1 to 4 are open and level 5 onward are locked.
		setLastSolved(RuntimeEnvironment.getApplication(), 2, 3);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListOfLevels.class)
				.putExtra(ListOfLevels.EXTRA_SEASON_NUMBER, 2);
		ListOfLevels list = Robolectric.buildActivity(ListOfLevels.class, intent).setup().get();

		assertEquals("Season 2", ((TextView) list.findViewById(R.id.headerTextView)).getText().toString());
		GridView grid = (GridView) list.findViewById(R.id.listOfLevels);
		assertEquals(10, grid.getAdapter().getCount());
		// Grid position 3 is level 4, the first unsolved level, so it is enabled; position 4 is
		// level 5, which is not.
		Button fourth = (Button) grid.getAdapter().getView(3, null, grid);
		assertEquals("4", fourth.getText().toString());
		assertTrue(fourth.isEnabled());
		assertFalse(grid.getAdapter().getView(4, null, grid).isEnabled());

		fourth.performClick();
		// Game.next gives the class name of the activity that the click started.
		assertEquals(LevelSi.class.getName(), Game.next(list));
	}

}
