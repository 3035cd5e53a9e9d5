/*
 * Plays each season 3 level in Robolectric as a player would, with sounds enabled before every
 * test, and checks hints, toasts, finish states and saved progress. Board and canvas levels are
 * driven through helpers that either click child views found by their position or build touches
 * from the view's laid-out size. The Cesar tests depend on the install id, which selects which of
 * eight answer pairs is right. An answer from another pair is treated as cheating and resets
 * season 3 progress.
 */
package bravanix.riddle.levels.season3;

import static bravanix.riddle.Game.accelerometer;
import static bravanix.riddle.Game.answer;
import static bravanix.riddle.Game.assertNextLevel;
import static bravanix.riddle.Game.idle;
import static bravanix.riddle.Game.idleFor;
import static bravanix.riddle.Game.imageOf;
import static bravanix.riddle.Game.lastSolved;
import static bravanix.riddle.Game.message;
import static bravanix.riddle.Game.next;
import static bravanix.riddle.Game.playSounds;
import static bravanix.riddle.Game.reading;
import static bravanix.riddle.Game.setLastSolved;
import static bravanix.riddle.Game.start;
import static bravanix.riddle.Game.tap;
import static bravanix.riddle.Game.toast;
import static bravanix.riddle.Game.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import bravanix.riddle.common.CongratulationsDialog;
import bravanix.riddle.core.R;
import bravanix.riddle.main.MainActivity;

/**
 * Season 3's levels, each solved as a player would, then the branches a player meets.
 */
@RunWith(RobolectricTestRunner.class)
public class Season3LevelsTest {

	@Before
	public void soundsPlay() {
		// Runs before each test, so every level here plays its sounds as a player would hear them.
		playSounds();
	}

	@Test
	public void missingLettersIsAnswered() {
		LevelMissingLetters level = start(LevelMissingLetters.class);
		answer(level, level.getString(R.string.level_missing_letters_answer));
		// Missing letters is level 1 of season 3, and each later test raises the last argument by
		// one.
		assertNextLevel(level, 3, 1);
	}

	/**
	 * Logo index of each card on the 6x6 board; each of the 18 logos appears exactly twice, for
	 * example 10 at [0][1] and [3][4].
	 */
	private static final int[][] PAIRS = { { 6, 10, 7, 14, 5, 8 }, { 12, 9, 3, 15, 2, 14 }, { 1, 13, 16, 8, 2, 11 },
			{ 17, 9, 4, 12, 10, 4 }, { 6, 11, 1, 0, 13, 3 }, { 16, 0, 15, 17, 5, 7 } };

	@Test
	public void pairImagesAreMatchedUntilTheTableIsEmpty() {
		LevelPairImages level = start(LevelPairImages.class);
		ViewGroup table = (ViewGroup) level.findViewById(R.id.level_pair_images_main);
		View[][] cells = new View[6][6];
		for (int i = 0; i < 36; i++) {
			cells[i / 6][i % 6] = ((ViewGroup) table.getChildAt(i / 6)).getChildAt(i % 6);
		}
		// A mismatch closes both cards again; its second card tapped at once opens alone and pairs.
		cells[0][0].performClick();
		cells[0][1].performClick();
		// Lets the mismatch delay pass, after which both cards are face down again.
		idleFor(1000);
		assertNull(((ImageView) cells[0][0]).getDrawable());
		cells[0][0].performClick();
		cells[0][1].performClick();
		cells[0][1].performClick();
		assertNull(((ImageView) cells[0][0]).getDrawable());
		assertNotNull(((ImageView) cells[0][1]).getDrawable());
		// Card [3][4] also holds logo 10, so it pairs with the open [0][1] and both vanish.
		cells[3][4].performClick();
		idleFor(500);
		assertEquals(View.INVISIBLE, cells[3][4].getVisibility());

		// For each logo, every card still visible with that logo is clicked, which turns up its
		// pair; logo 10 is skipped because both its cards are already gone.
		for (int logo = 0; logo < 18; logo++) {
			for (int i = 0; i < 36; i++) {
				if (PAIRS[i / 6][i % 6] == logo && cells[i / 6][i % 6].getVisibility() == View.VISIBLE) {
					cells[i / 6][i % 6].performClick();
				}
			}
			idleFor(500);
		}
		// Card [5][5] holds logo 7, the last pair made, so its being gone shows the board is
		// cleared.
		assertEquals(View.INVISIBLE, cells[5][5].getVisibility());
		idleFor(500);
		assertNextLevel(level, 3, 2);
	}

	@Test
	public void brokenGlassIsShakenOpen() {
		Sensor accelerometer = accelerometer();
		LevelBrokenGlass level = start(LevelBrokenGlass.class);
		Button button = (Button) level.findViewById(R.id.levelBrokenGlassButton);
		// The button's label is the level string followed by " 4".
		assertEquals(level.getString(R.string.level) + " 4", button.getText().toString());
		View frame = (View) button.getParent();
		float x = button.getLeft() + button.getWidth() / 2f;
		float y = button.getTop() + button.getHeight() / 2f;

		for (int shake = 0; shake < 5; shake++) {
			// The tap goes to the button's parent at the button's centre, so it only reaches the
			// button once the glass is gone.
			tap(frame, x, y);
			assertNull("the glass is still in the way", next(level));
			// A hard sideways reading counts as one shake.
			level.onSensorChanged(reading(accelerometer, 15, 9.8f, 0));
			// One shake spans many readings and counts once.
			level.onSensorChanged(reading(accelerometer, 15, 9.8f, 0));
			// The pause ends the shake, so the next readings count as a new one.
			idleFor(400);
		}
		// After five shakes the glass shows its last drawable, glass_6.
		assertEquals(R.drawable.glass_6, imageOf(((ImageView) level.findViewById(R.id.levelBrokenGlassGlass)).getDrawable()));
		tap(frame, x, y);
		assertNextLevel(level, 3, 3);
	}

	private static void pickSign(LevelEqualTwo level, ViewGroup row, int slot, int sign) {
		int buttons = 0;
		for (int i = 0; i < row.getChildCount(); i++) {
			// Only Button children are counted; the post-increment compares before counting, so
			// slot 1 clicks the second Button.
			if (row.getChildAt(i) instanceof Button && buttons++ == slot) {
				row.getChildAt(i).performClick();
			}
		}
		idle();
		DialogFragment picker = (DialogFragment) level.getSupportFragmentManager().findFragmentByTag("ArithmeticSignPicker");
		// PLUS to DIVIDE are item positions in the sign picker list.
		shadowOf((AlertDialog) picker.getDialog()).clickOnItem(sign);
		// Idling lets the picked sign reach the row before the next pick.
		idle();
	}

	private static final int PLUS = 0, MINUS = 1, TIMES = 2, DIVIDE = 3;

	@Test
	public void equalTwoRowsAreCompletedWithSigns() {
		LevelEqualTwo level = start(LevelEqualTwo.class);
		ViewGroup rows = (ViewGroup) level.findViewById(R.id.levelEqualTwoRoot);
		ViewGroup first = (ViewGroup) rows.getChildAt(0);
		pickSign(level, first, 0, PLUS);
		pickSign(level, first, 1, TIMES);
		assertTrue("4+2*1 is not 2", first.getChildAt(0).isEnabled());
		// 4-2*1 is 2, which solves the row and disables its first child.
		pickSign(level, first, 0, MINUS);
		assertFalse(first.getChildAt(0).isEnabled());

		ViewGroup second = (ViewGroup) rows.getChildAt(1);
		pickSign(level, second, 0, DIVIDE);
		pickSign(level, second, 1, MINUS);
		pickSign(level, second, 2, TIMES);
		ViewGroup third = (ViewGroup) rows.getChildAt(2);
		pickSign(level, third, 0, PLUS);
		pickSign(level, third, 1, MINUS);
		pickSign(level, third, 2, TIMES);
		idleFor(500);
		assertNextLevel(level, 3, 4);
	}

	@Test
	public void etGoesHomeAndComesBack() {
		ActivityController<LevelEtHome> controller = Robolectric.buildActivity(LevelEtHome.class).setup();
		LevelEtHome level = controller.get();
		level.findViewById(R.id.headerHintButton).performClick();
		idle();
		assertEquals(level.getString(R.string.level_et_hint), message(level));
		// Leaving through the ad does not count.
		touch(level.findViewById(R.id.adViewOverlay), MotionEvent.ACTION_DOWN, 5, 5);
		controller.pause().stop().restart().start().resume();
		idleFor(2000);
		// The ad-caused return does not move the level on.
		assertNull(next(level));

		idleFor(3000);
		// A second leave and return, not started from the ad, sets the done text.
		controller.pause().stop().restart().start().resume();
		assertEquals(level.getString(R.string.level_et_done), ((TextView) level.findViewById(R.id.levelEtText)).getText().toString());
		idleFor(2000);
		assertNextLevel(level, 3, 5);
	}

	@Test
	public void citiesShowTheirCluesAndAreAnswered() {
		LevelCities level = start(LevelCities.class);
		ListView list = (ListView) level.findViewById(R.id.levelCitiesListView);
		// Eight cities are listed; clicking the fifth row shows the Pisa clue as a message.
		assertEquals(8, list.getAdapter().getCount());
		list.performItemClick(list.getChildAt(4), 4, 0);
		idle();
		assertEquals(level.getString(R.string.level_cities_pisa), message(level));
		answer(level, "Passport");
		assertNextLevel(level, 3, 6);
	}

	/** Drags the first line, then touches where each next line ends, as the level's text says. */
	private static void lines(View canvas, int[][] points) {
		// The width-based margin pads both axes, and each axis is split into four equal steps; on
		// a 400x400 canvas, pad = 20 and each step is 90, so point (3, 1) is at (290, 110).
		float pad = canvas.getWidth() * 0.05f;
		int xSpace = (int) ((canvas.getWidth() - 2 * pad) / 4);
		int ySpace = (int) ((canvas.getHeight() - 2 * pad) / 4);
		for (int i = 0; i < points.length; i++) {
			float x = pad + points[i][0] * xSpace;
			float y = pad + points[i][1] * ySpace;
			// The first point is pressed, the second is reached by a move and released, and every
			// later point is a fresh press and release at the next line's end.
			touch(canvas, i == 1 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_DOWN, x, y);
			if (i > 0) {
				touch(canvas, MotionEvent.ACTION_UP, x, y);
			}
		}
	}

	@Test
	public void nineDotsAreCrossedWithFourLines() {
		LevelNineDots level = start(LevelNineDots.class);
		View canvas = level.findViewById(R.id.levelNineDotsCanvas);
		// Draws the canvas once off-screen before any touch, as the screen would.
		canvas.draw(new Canvas(Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888)));
		lines(canvas, new int[][] { { 1, 1 }, { 3, 1 }, { 3, 3 }, { 1, 3 }, { 1, 1 } });
		idleFor(500);
		assertNull("four lines inside the square miss the centre", next(level));

		level.findViewById(R.id.tryAgain).performClick();
		// Starts at (1, 3) and goes up past the top row to (1, 0), then reaches beyond the square
		// to (4, 3), so four lines cover all nine dots.
		lines(canvas, new int[][] { { 1, 3 }, { 1, 0 }, { 4, 3 }, { 1, 3 }, { 3, 1 } });
		idleFor(500);
		assertNextLevel(level, 3, 7);
	}

	private static void turn(View clock, double degrees) {
		// The pointer runs on a circle of 40% of the width around the centre.
		float r = clock.getWidth() * 0.4f;
		float cx = clock.getWidth() / 2f;
		float cy = clock.getHeight() / 2f;
		// Starting at 90 and subtracting 180 gives -90 degrees, the top of the dial, since
		// sin(-90°) = -1 puts y at cy - r.
		double angle = 90;
		touch(clock, MotionEvent.ACTION_DOWN, cx + (float) (r * Math.cos(Math.toRadians(angle - 180))), cy + (float) (r * Math.sin(Math.toRadians(angle - 180))));
		// Moves in steps of at most 10 degrees; 723 degrees takes 73 steps of about 9.9 degrees
		// each.
		int steps = (int) Math.ceil(Math.abs(degrees) / 10);
		for (int i = 1; i <= steps; i++) {
			double a = angle + degrees * i / steps;
			touch(clock, MotionEvent.ACTION_MOVE, cx + (float) (r * Math.cos(Math.toRadians(a - 180))), cy + (float) (r * Math.sin(Math.toRadians(a - 180))));
		}
		touch(clock, MotionEvent.ACTION_UP, cx, cy - r);
	}

	@Test
	public void clocksAreTurnedToTwelve() {
		LevelClocks level = start(LevelClocks.class);
		// Two full turns plus 3 degrees forward.
		turn(level.findViewById(R.id.levelClocksClock1), 723);
		// Three full turns backward.
		turn(level.findViewById(R.id.levelClocksClock2), -1080);
		idleFor(500);
		// The level is not solved while the third clock is untouched.
		assertNull(next(level));
		turn(level.findViewById(R.id.levelClocksClock3), -357);
		idleFor(500);
		assertNextLevel(level, 3, 8);
	}

	/**
	 * Solution grid, 1 for a filled cell; cell [0][1] is 0, the one used for the crossing check.
	 */
	private static final int[][] NONOGRAM = { { 1, 0, 0, 1, 0, 0, 0, 0, 0 }, { 1, 1, 1, 1, 0, 0, 0, 0, 0 },
			{ 1, 1, 1, 1, 0, 0, 0, 1, 0 }, { 0, 1, 1, 0, 0, 0, 1, 0, 1 }, { 1, 1, 0, 0, 0, 0, 0, 0, 1 },
			{ 1, 1, 1, 1, 0, 0, 0, 1, 1 }, { 1, 1, 1, 1, 1, 0, 1, 1, 0 }, { 1, 1, 1, 1, 1, 1, 1, 0, 0 },
			{ 0, 1, 1, 1, 1, 1, 0, 0, 0 } };

	@Test
	public void nonogramIsFilledWithCrossesAllowed() {
		LevelNonogram level = start(LevelNonogram.class);
		ViewGroup table = (ViewGroup) level.findViewById(R.id.levelNonogramTable);
		View empty = ((ViewGroup) table.getChildAt(0)).getChildAt(1);
		// A filled cell tapped again is crossed out, which counts as empty.
		empty.performClick();
		empty.performClick();
		for (int i = 0; i < 9; i++) {
			for (int j = 0; j < 9; j++) {
				if (NONOGRAM[i][j] == 1) {
					((ViewGroup) table.getChildAt(i)).getChildAt(j).performClick();
				}
			}
		}
		// The crossed cell is disabled once the picture is complete.
		assertFalse(empty.isEnabled());
		idleFor(2000);
		assertNextLevel(level, 3, 9);
	}

	/**
	 * Plain answers, matched by index to CESAR_ENCODED below.
	 */
	private static final int[] CESAR_ANSWERS = { R.string.level_cesar_answer_1, R.string.level_cesar_answer_2,
			R.string.level_cesar_answer_3, R.string.level_cesar_answer_4, R.string.level_cesar_answer_5,
			R.string.level_cesar_answer_6, R.string.level_cesar_answer_7, R.string.level_cesar_answer_8 };
	private static final int[] CESAR_ENCODED = { R.string.level_cesar_answer_1_encoded, R.string.level_cesar_answer_2_encoded,
			R.string.level_cesar_answer_3_encoded, R.string.level_cesar_answer_4_encoded, R.string.level_cesar_answer_5_encoded,
			R.string.level_cesar_answer_6_encoded, R.string.level_cesar_answer_7_encoded, R.string.level_cesar_answer_8_encoded };

	@Test
	public void cesarMessageIsSavedAndItsAnswerEndsTheSeason() throws Exception {
		// Level 9 of season 3 is marked solved, so Cesar is the level that ends the season.
		setLastSolved(RuntimeEnvironment.getApplication(), 3, 9);
		LevelCesar level = start(LevelCesar.class);
		// The install id modulo 8 picks which answer pair is this install's.
		int index = MainActivity.getApplicationId(level) % 8;
		level.findViewById(R.id.levelCesarSeeMessage).performClick();
		idle();
		String saved = message(level);
		// The message is the saved-message text, one separator character, then the file path; the
		// substring skips both to leave the path.
		String path = saved.substring(level.getString(R.string.level_cesar_message_saved).length() + 1);
		// The file holds the encoded message template with "$$$" replaced by this install's
		// encoded answer.
		assertEquals(level.getString(R.string.level_cesar_encoded_message).replace("$$$", level.getString(CESAR_ENCODED[index])),
				new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));

		answer(level, "Rome");
		// Two near answers each get their own hint before the right one is given.
		assertEquals(level.getString(R.string.level_cesar_answer_rome_hint), message(level));
		answer(level, "hail caesar");
		assertEquals(level.getString(R.string.level_cesar_answer_cesar_hint), message(level));
		answer(level, level.getString(CESAR_ANSWERS[index]));
		assertNotNull(level.getSupportFragmentManager().findFragmentByTag("CongratulationsDialog"));
		// Solving this last level records 10 as the last solved level of season 3.
		assertEquals(10, lastSolved(level, 3));
	}

	@Test
	public void cesarAnswersAreTheirEncodingsShiftedBack() {
		Context context = RuntimeEnvironment.getApplication();
		for (int i = 0; i < 8; i++) {
			StringBuilder shifted = new StringBuilder();
			for (char c : context.getString(CESAR_ANSWERS[i]).toCharArray()) {
				// Shifts each letter forward by 3 modulo 26, so 'a' becomes 'd' and 'x' becomes
				// 'a' ((23 + 3) % 26 = 0); other characters are kept.
				shifted.append(Character.isLetter(c) ? (char) ('a' + (c - 'a' + 3) % 26) : c);
			}
			assertEquals(shifted.toString(), context.getString(CESAR_ENCODED[i]));
		}
	}

	@Test
	public void cesarAnswerOfAnotherInstallIsCheating() {
		setLastSolved(RuntimeEnvironment.getApplication(), 3, 9);
		LevelCesar level = start(LevelCesar.class);
		// Index + 1 modulo 8 is never this install's own index, so the answer is valid only for
		// another install.
		String other = level.getString(CESAR_ANSWERS[(MainActivity.getApplicationId(level) + 1) % 8]);
		answer(level, other);
		assertEquals(level.getString(R.string.level_cesar_cheater), message(level));
		answer(level, other);
		// The second such answer bans the player, resets season 3 to 0 solved and closes the
		// level.
		assertEquals(level.getString(R.string.level_cesar_cheater_banned), toast());
		assertEquals(0, lastSolved(level, 3));
		assertTrue(level.isFinishing());
	}

}
