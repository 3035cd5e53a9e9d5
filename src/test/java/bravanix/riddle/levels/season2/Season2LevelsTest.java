/*
 * Drives each season 2 level activity through Robolectric the way a player would, then checks the
 * hint, toast or next-level state that results. The Game helpers start the activity and feed it
 * answers, clicks, touches or sensor readings. Touch-driven levels use small helpers that turn
 * puzzle coordinates into pixels from the view's laid-out size, so they need the activity laid out
 * first. The last test presets season 2 progress to level 9, so the mix level can close the season
 * and show its congratulations dialog.
 */
package bravanix.riddle.levels.season2;

import static bravanix.riddle.Game.accelerometer;
import static bravanix.riddle.Game.answer;
import static bravanix.riddle.Game.assertNextLevel;
import static bravanix.riddle.Game.idle;
import static bravanix.riddle.Game.idleFor;
import static bravanix.riddle.Game.imageOf;
import static bravanix.riddle.Game.message;
import static bravanix.riddle.Game.next;
import static bravanix.riddle.Game.reading;
import static bravanix.riddle.Game.setLastSolved;
import static bravanix.riddle.Game.start;
import static bravanix.riddle.Game.toast;
import static bravanix.riddle.Game.touch;
import static bravanix.riddle.Game.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVibrator;

import bravanix.riddle.common.CongratulationsDialog;
import bravanix.riddle.core.R;
import bravanix.riddle.main.MainActivity;

/**
 * Season 2's levels, each solved as a player would, then the branches a player meets.
 */
@RunWith(RobolectricTestRunner.class)
public class Season2LevelsTest {

	@Test
	public void footballNearMissesGetTheirHints() {
		LevelFootball level = start(LevelFootball.class);
		// Two different near-miss answers each get their own hint message; a later accepted answer
		// string then solves the level.
		answer(level, level.getString(R.string.level_football_wrong_1));
		assertEquals(level.getString(R.string.level_football_wrong_hint_1), message(level));
		answer(level, level.getString(R.string.level_football_wrong_3));
		assertEquals(level.getString(R.string.level_football_wrong_hint_2), message(level));
		answer(level, level.getString(R.string.level_football_answer_2));
		// Football is level 1 of season 2, and each later test in this class raises the last
		// argument by one.
		assertNextLevel(level, 2, 1);
	}

	@Test
	public void coordinateSystemSpellsBmw() {
		LevelCoordinateSystem level = start(LevelCoordinateSystem.class);
		// The hint arrives as a message only after the looper is idled.
		level.findViewById(R.id.headerHintButton).performClick();
		idle();
		assertEquals(level.getString(R.string.level_coordinate_system_hint), message(level));
		answer(level, "audi");
		// A wrong make gets only the shared wrong-answer toast, with no level-specific hint.
		assertEquals(level.getString(R.string.wrong_answer), toast());
		answer(level, "BMW");
		assertNextLevel(level, 2, 2);
	}

	/**
	 * Vertex positions on a grid 40 wide and 60 high; the row index is the vertex number that
	 * touchPoint and the stroke below use.
	 */
	private static final int[][] GRAPH_POINTS = { { 20, 0 }, { 25, 5 }, { 15, 5 }, { 20, 10 }, { 10, 20 }, { 30, 20 },
			{ 10, 40 }, { 30, 40 }, { 0, 30 }, { 40, 30 }, { 20, 50 }, { 10, 60 }, { 30, 60 } };

	private static void touchPoint(View canvas, int point) {
		// The grid is mapped into the canvas with a 5% margin and 90% of the size as span, plus
		// one pixel; for example, vertex 0 (20, 0) on a 400x600 canvas lands at x = 20 + 180 + 1 =
		// 201, y = 30 + 0 + 1 = 31.
		float x = canvas.getWidth() * 0.05f + GRAPH_POINTS[point][0] * canvas.getWidth() * 0.9f / 40 + 1;
		float y = canvas.getHeight() * 0.05f + GRAPH_POINTS[point][1] * canvas.getHeight() * 0.9f / 60 + 1;
		touch(canvas, MotionEvent.ACTION_DOWN, x, y);
	}

	@Test
	public void graphIsDrawnInOneStroke() {
		LevelGraph level = start(LevelGraph.class);
		View canvas = level.findViewById(R.id.levelGraphCanvas);
		// 0 is not connected to 4, so the second touch is not a step; try again restarts.
		touchPoint(canvas, 4);
		touchPoint(canvas, 3);
		touchPoint(canvas, 0);
		// Try again clears the partial stroke before the full path is drawn.
		level.findViewById(R.id.tryAgain).performClick();

		// Each touch continues from the previous vertex, so 22 touches draw 21 distinct edges,
		// with 10, 6, 7, 5 and 4 crossed more than once; only edge 3–5 is left undrawn.
		for (int point : new int[] { 4, 8, 6, 11, 10, 12, 7, 10, 6, 7, 9, 5, 7, 4, 6, 5, 4, 3, 2, 0, 1, 3 }) {
			touchPoint(canvas, point);
		}
		// Lets the level's delayed checks run before asserting that it has not moved on.
		idleFor(500);
		assertNull("a line is still left", next(level));
		// Draws the last edge, from 3 to 5, which completes the graph.
		touchPoint(canvas, 5);
		idleFor(500);
		assertNextLevel(level, 2, 3);
	}

	@Test
	public void siIsAnswered() {
		LevelSi level = start(LevelSi.class);
		answer(level, level.getString(R.string.level_si_answer));
		assertNextLevel(level, 2, 4);
	}

	@Test
	public void accelerometerIsHeldWithAllAxesEqual() throws Exception {
		Sensor accelerometer = accelerometer();
		LevelAccelerometerPosition level = start(LevelAccelerometerPosition.class);
		// The level must have registered itself as the sensor listener for onSensorChanged calls
		// to reflect real use.
		assertTrue(shadowOf((SensorManager) level.getSystemService(Context.SENSOR_SERVICE)).hasListener(level));
		TextView timer = (TextView) level.findViewById(R.id.levelAccelerometerTimer);

		level.onSensorChanged(reading(accelerometer, 0, 0, 9.8f));
		// A reading with all gravity on z fills the X progress bar to 100.
		assertEquals(100, ((ProgressBar) level.findViewById(R.id.levelAccelerometerProgressX)).getProgress());
		// Readings of about -5.6 on every axis are near enough to equal to start the countdown,
		// which writes text into the timer.
		level.onSensorChanged(reading(accelerometer, -5.7f, -5.6f, -5.6f));
		waitUntil(() -> timer.getText().length() > 0);
		// Moving away stops the countdown.
		level.onSensorChanged(reading(accelerometer, 0, 0, 9.8f));
		// Real time is let pass, long enough for a countdown left running to reach its done text;
		// the assertion shows moving away stopped it.
		Thread.sleep(2300);
		idle();
		assertNotEquals(level.getString(R.string.level_accelerometer_position_done), timer.getText().toString());

		level.onSensorChanged(reading(accelerometer, -5.7f, -5.6f, -5.6f));
		// Holding the equal position again restarts the countdown, and this time it is left to
		// finish.
		waitUntil(() -> timer.getText().toString().equals(level.getString(R.string.level_accelerometer_position_done)));
		idleFor(500);
		assertNextLevel(level, 2, 5);
	}

	@Test
	public void atomsAnswerNoGetsAHint() {
		LevelAtoms level = start(LevelAtoms.class);
		// The mail level's "no" string is given as the answer, and it draws the atoms-specific
		// hint.
		answer(level, level.getString(R.string.level_mail_no));
		assertEquals(level.getString(R.string.level_atoms_answer_no_hint), message(level));
		answer(level, level.getString(R.string.level_atoms_answer));
		assertNextLevel(level, 2, 6);
	}

	@Test
	public void numbersPuzzleIsSlidIntoOrder() {
		LevelNumbersPuzzle level = start(LevelNumbersPuzzle.class);
		ViewGroup board = (ViewGroup) level.findViewById(R.id.levelNumbersPuzzleBoard);
		assertEquals(8, board.getChildCount());
		// Indexed by tile number 1 to 8, so slot 0 stays unused.
		View[] tiles = new View[9];
		// Board child order to tile number: child 0 is tile 4, child 6 is tile 1, and so on.
		int[] start = { 4, 2, 7, 3, 5, 8, 1, 6 };
		for (int i = 0; i < 8; i++) {
			tiles[start[i]] = board.getChildAt(i);
		}
		int left = tiles[1].getLeft();
		// The 1 has no empty neighbour and stays.
		tiles[1].performClick();
		// A fresh layout pass is needed for getLeft to show any move the click made.
		board.requestLayout();
		idle();
		assertEquals(left, tiles[1].getLeft());

		// Each digit names the tile to click, so '8' clicks tiles[8]; the sequence slides the
		// board into order.
		for (char tile : "87257867825431784314253256".toCharArray()) {
			tiles[tile - '0'].performClick();
		}
		idleFor(500);
		assertNextLevel(level, 2, 7);
	}

	@Test
	public void natoPicturesAreListedAndSpelled() {
		LevelNato level = start(LevelNato.class);
		ListView list = (ListView) level.findViewById(R.id.levelNatoListView);
		// Seven pictures are listed, and the first row's view is an ImageView showing the hotel
		// drawable.
		assertEquals(7, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		assertEquals(R.drawable.level_nato_hotel, imageOf(((ImageView) first).getDrawable()));
		answer(level, level.getString(R.string.level_nato_answer));
		assertNextLevel(level, 2, 8);
	}

	/** Braille letters a to z by their raised dots: 1 to 3 down the left column, 4 to 6 down the right. */
	private static final String[] BRAILLE = { "1", "12", "14", "145", "15", "124", "1245", "125", "24", "245", "13", "123", "134",
			"1345", "135", "1234", "12345", "1235", "234", "2345", "136", "1236", "2456", "1346", "13456", "1356" };

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void brailleDotsAreFeltAndRead() {
		LevelBraille level = start(LevelBraille.class);
		answer(level, level.getString(R.string.level_braille_wrong_2));
		assertEquals(level.getString(R.string.level_braille_wrong_hint), message(level));

		View image = level.findViewById(R.id.levelBrailleImage);
		View overlay = level.findViewById(R.id.levelBrailleOverlay);
		// Fits the largest 500:443 box inside the image view; for a 1000x443 view, width =
		// min(1000, 500) = 500 and height = 443.
		float width = Math.min(image.getWidth(), image.getHeight() * 500f / 443);
		float height = width * 443 / 500;
		ShadowVibrator vibrator = shadowOf((Vibrator) level.getSystemService(Context.VIBRATOR_SERVICE));
		// Top-left dot of each of the five letter cells, as fractions of that box: three cells in
		// the first row, two in the second.
		float[][] cells = { { 0.090f, 0.11286682f }, { 0.44f, 0.11286682f }, { 0.798f, 0.11286682f }, { 0.090f, 0.62076750f }, { 0.44f, 0.62076750f } };
		// Starts the gesture at the origin so the later moves belong to one touch.
		touch(overlay, MotionEvent.ACTION_DOWN, 0, 0);
		String word = "";
		for (float[] cell : cells) {
			String dots = "";
			for (int dot = 0; dot < 6; dot++) {
				// dot / 3 picks the column (0.128 apart) and dot % 3 the row (0.14446953 apart);
				// dot 4 (index 3) moves to the right column's top.
				touch(overlay, MotionEvent.ACTION_MOVE, (cell[0] + dot / 3 * 0.128f) * width, (cell[1] + dot % 3 * 0.14446953f) * height);
				if (vibrator.isVibrating()) {
					assertEquals(150, vibrator.getMilliseconds());
					// Dots are appended as 1 to 6 in rising order, the same form as the BRAILLE
					// entries.
					dots += dot + 1;
				}
				// Lets the 150 ms vibration lapse, so the next check sees only a new one.
				idleFor(200);
			}
			// The index into BRAILLE is the letter's offset from 'a'; "1" gives 'a' and "12" gives
			// 'b'.
			word += (char) ('a' + Arrays.asList(BRAILLE).indexOf(dots));
		}
		answer(level, word);
		assertNextLevel(level, 2, 9);
	}

	@Test
	public void mixIsFinishedFromTheConsoleAndEndsTheSeason() {
		// Level 9 of season 2 is marked solved, so the mix level is the one that finishes the
		// season.
		setLastSolved(RuntimeEnvironment.getApplication(), 2, 9);
		// The finished extra opens the level as already completed from the console.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LevelMix.class).putExtra(LevelMix.EXTRA_FINISHED, true);
		ActivityController<LevelMix> controller = Robolectric.buildActivity(LevelMix.class, intent).setup();
		LevelMix level = controller.get();
		idle();
		CongratulationsDialog dialog = (CongratulationsDialog) level.getSupportFragmentManager().findFragmentByTag("CongratulationsDialog");
		assertNotNull(dialog);
		// The congratulations text has "###" replaced by the season number.
		assertEquals(level.getString(R.string.congratulations).replace("###", "2"),
				((TextView) dialog.getView().findViewById(R.id.congratulationsDialogText)).getText().toString());

		// The pictures are mixed by this install's id, as the password is.
		ViewGroup main = (ViewGroup) level.findViewById(R.id.levelMixMain);
		int id = MainActivity.getApplicationId(level);
		// Morse is the first picture exactly when the install id modulo 6 is 2.
		assertEquals(id % 6 == 2, main.getChildAt(0) == level.findViewById(R.id.level_mix_morse));
		// Runs the teardown lifecycle so the activity is destroyed before the next test.
		controller.pause().stop().destroy();
	}

}
