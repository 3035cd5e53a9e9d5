/*
 * Robolectric tests that play season 1 from the Hanoi level to the map level. They also cover the
 * console's jumps and its season-two finish, the copy of the typing level, and the branches
 * players meet. Sounds are made playable before each test. Sensor, thread and timer driven levels
 * are pushed on with a fake accelerometer, waitUntil and idleFor, and each solved level ends in
 * assertNextLevel with the count of solved levels.
 */
package bravanix.riddle.levels.season1;

import static bravanix.riddle.Game.accelerometer;
import static bravanix.riddle.Game.answer;
import static bravanix.riddle.Game.assertNextLevel;
import static bravanix.riddle.Game.idle;
import static bravanix.riddle.Game.idleFor;
import static bravanix.riddle.Game.imageOf;
import static bravanix.riddle.Game.message;
import static bravanix.riddle.Game.next;
import static bravanix.riddle.Game.playSounds;
import static bravanix.riddle.Game.reading;
import static bravanix.riddle.Game.setLastSolved;
import static bravanix.riddle.Game.start;
import static bravanix.riddle.Game.tap;
import static bravanix.riddle.Game.typeInto;
import static bravanix.riddle.Game.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bravanix.riddle.core.R;
import bravanix.riddle.levels.season2.LevelMix;

/**
 * Season 1, levels 14 to 25, each solved as a player would, then the branches a player meets.
 */
@RunWith(RobolectricTestRunner.class)
public class Season1LastLevelsTest {

	@Before
	public void soundsPlay() {
		playSounds();
	}

	/**
	 * Standard recursive solution: move plates - 1 onto the spare stick, move the top plate by
	 * tapping the source then the target stick, then move the plates - 1 back on top. Five plates
	 * take 2^5 - 1 = 31 moves.
	 */
	private static void hanoi(LevelHanoi level, int plates, int from, int to, int via) {
		if (plates > 0) {
			hanoi(level, plates - 1, from, via, to);
			level.findViewById(stick(from)).performClick();
			level.findViewById(stick(to)).performClick();
			hanoi(level, plates - 1, via, to, from);
		}
	}

	/**
	 * Maps stick indices 0 to 2 to the three stick views.
	 */
	private static int stick(int index) {
		return new int[] { R.id.level_hanoi_stick_1, R.id.level_hanoi_stick_2, R.id.level_hanoi_stick_3 }[index];
	}

	@Test
	public void hanoiTowerIsMovedPlateByPlate() {
		LevelHanoi level = start(LevelHanoi.class);
		ViewGroup first = (ViewGroup) level.findViewById(R.id.level_hanoi_stick_1);
		ViewGroup second = (ViewGroup) level.findViewById(R.id.level_hanoi_stick_2);
		assertEquals(5, first.getChildCount());
		// A wider plate may not go on a smaller one.
		first.performClick();
		second.performClick();
		first.performClick();
		second.performClick();
		// The first pair of taps moved the top plate over. The second pair tried to put the next,
		// wider plate on it and was refused, leaving 1 and 4.
		assertEquals(1, second.getChildCount());
		assertEquals(4, first.getChildCount());
		// Moving the plate back leaves all five on the first stick before the full solve.
		second.performClick();
		first.performClick();

		hanoi(level, 5, 0, 2, 1);
		assertEquals(5, ((ViewGroup) level.findViewById(R.id.level_hanoi_stick_3)).getChildCount());
		idleFor(500);
		assertNextLevel(level, 1, 14);
	}

	@Test
	public void wallyIsFoundInThePictureAndNamed() {
		LevelWally level = start(LevelWally.class);
		ImageView play = (ImageView) level.findViewById(R.id.levelWallyPlayStopButton);
		// Play toggles the button image between the stop and play drawables.
		play.performClick();
		assertEquals(R.drawable.stop, imageOf(play.getDrawable()));
		play.performClick();
		assertEquals(R.drawable.play, imageOf(play.getDrawable()));

		// The figure's place in the picture as it is drawn, in the level's coordinates.
		ViewGroup main = (ViewGroup) level.findViewById(R.id.levelWallyMainLayout);
		ImageView picture = (ImageView) level.findViewById(R.id.levelWallyImage);
		// The drawable's bounds are mapped through the image matrix into view coordinates, then
		// shifted by the picture's position, giving where the picture is drawn inside the main
		// layout.
		RectF drawn = new RectF(picture.getDrawable().getBounds());
		picture.getImageMatrix().mapRect(drawn);
		drawn.offset(picture.getLeft(), picture.getTop());
		// The fixed fractions of the drawn width and height locate the spot to tap, so the tap
		// lands there whatever the scale.
		float x = drawn.left + 0.2625F * drawn.width();
		float y = drawn.top + 0.8205F * drawn.height();
		// Tapping the spot opens the answer dialog. A predicted wrong name gets a hint, and a
		// second tap gives another try.
		tap(main, x, y);
		typeInto(level, "AnswerDialog", level.getString(R.string.level_wally_predicted_answer));
		assertEquals(level.getString(R.string.level_wally_predicted_answer_hint), message(level));
		tap(main, x, y);
		typeInto(level, "AnswerDialog", level.getString(R.string.level_wally_answer_2));
		assertNextLevel(level, 1, 15);
	}

	@Test
	public void cardsAreTurnedToTheRightThree() {
		LevelCards level = start(LevelCards.class);
		View card1 = level.findViewById(R.id.levelCardsCard1);
		View card2 = level.findViewById(R.id.levelCardsCard2);
		// Two rounds of figure and colour taps turn the first card to the ace of diamonds. One
		// round on the second card completes the set, after which its colour switch is disabled
		// and the level moves on after 1500 ms.
		for (int i = 0; i < 2; i++) {
			card1.findViewById(R.id.cardSwitcherFigures).performClick();
			card1.findViewById(R.id.cardSwitcherColors).performClick();
		}
		assertEquals(R.drawable.ace_diamonds, imageOf(((ImageView) card1.findViewById(R.id.cardSwitcherCard)).getDrawable()));
		card2.findViewById(R.id.cardSwitcherFigures).performClick();
		card2.findViewById(R.id.cardSwitcherColors).performClick();
		assertFalse(card2.findViewById(R.id.cardSwitcherColors).isEnabled());
		idleFor(1500);
		assertNextLevel(level, 1, 16);
	}

	@Test
	public void chessNearMissGetsAHint() {
		LevelChess level = start(LevelChess.class);
		answer(level, level.getString(R.string.level_chess_wrong_answer));
		assertEquals(level.getString(R.string.level_chess_wrong_answer_hint), message(level));
		answer(level, level.getString(R.string.level_chess_answer));
		assertNextLevel(level, 1, 17);
	}

	@Test
	public void tuneIsPlayedBackOnTheNotes() {
		LevelPlayMusic level = start(LevelPlayMusic.class);
		ImageView play = (ImageView) level.findViewById(R.id.levelPlayMusicPlayStopButton);
		play.performClick();
		assertEquals(R.drawable.stop, imageOf(play.getDrawable()));
		int[] notes = { R.id.levelPlayMusicSound1, R.id.levelPlayMusicSound2, R.id.levelPlayMusicSound3,
				R.id.levelPlayMusicSound4, R.id.levelPlayMusicSound5 };
		// A wrong note starts the tune again.
		for (char note : "5334225".toCharArray()) {
			// Digits 1 to 5 pick note buttons through note - '1', so '3' gives index 2,
			// levelPlayMusicSound3.
			level.findViewById(notes[note - '1']).performClick();
		}
		// After the wrong sequence restarts the tune, the full tune is played, and the level moves
		// on 500 ms later.
		for (char note : "33422135533422131".toCharArray()) {
			level.findViewById(notes[note - '1']).performClick();
		}
		idleFor(500);
		assertNextLevel(level, 1, 18);
	}

	/**
	 * Types a command into the console field and submits it with the console button.
	 */
	private static void type(LevelConsole level, String command) {
		((EditText) level.findViewById(R.id.levelConsoleEditText)).setText(command);
		level.findViewById(R.id.levelConsoleButton).performClick();
	}

	private static String console(LevelConsole level) {
		return ((TextView) level.findViewById(R.id.levelConsoleText)).getText().toString();
	}

	@Test
	public void consoleMovesToTheNextLevel() {
		LevelConsole level = start(LevelConsole.class);
		// Commands are accepted in capitals, and each result is printed at the start of the
		// console text after a # prompt.
		type(level, "HELP");
		assertTrue(console(level).startsWith("# " + level.getString(R.string.level_console_help_result)));
		type(level, "fly");
		assertTrue(console(level).startsWith("# " + level.getString(R.string.level_console_unknown).replace("###", "fly")));
		// move -l 21 gets the hacking reply and move -l 19 names this level. move -l 20 solves it,
		// which is index 19 for assertNextLevel.
		type(level, "move -l 21");
		assertTrue(console(level).startsWith("# " + level.getString(R.string.level_console_hacking)));
		type(level, "move -l 19");
		assertTrue(console(level).startsWith("# " + level.getString(R.string.level_console_move_same_level) + " 19"));
		type(level, "move -l 20");
		assertNextLevel(level, 1, 19);

		level = start(LevelConsole.class);
		// Moving back to level 3 opens LevelNumbers and finishes the console.
		type(level, "move -l 3");
		assertEquals(LevelNumbers.class.getName(), next(level));
		assertTrue(level.isFinishing());
	}

	@Test
	public void consoleFinishesSeasonTwoWithItsPassword() {
		LevelConsole level = start(LevelConsole.class);
		// Finishing season 2 with a wrong password counts as cheating. After 9 season-2 levels are
		// stored as solved, the literal word password gets its own reply, and only
		// LevelMix.getPassword's value finishes the season.
		type(level, "finish -s 2 -pass x");
		assertTrue(console(level).startsWith("# " + level.getString(R.string.level_mix_console_cheater)));

		setLastSolved(level, 2, 9);
		type(level, "finish -s 2 -pass password");
		assertTrue(console(level).startsWith("# " + level.getString(R.string.level_mix_console_password_typed_in)));
		type(level, "finish -s 2 -pass " + LevelMix.getPassword(level));
		assertTrue(console(level).startsWith("# " + level.getString(R.string.level_mix_console_finished)));
		idleFor(1000);
		// A second after the finish message, LevelMix is started with EXTRA_FINISHED set to true.
		Intent mix = shadowOf(level).getNextStartedActivity();
		assertEquals(LevelMix.class.getName(), mix.getComponent().getClassName());
		assertTrue(mix.getBooleanExtra("EXTRA_FINISHED", false));
	}

	@Test
	public void fastTypingCopyShowsItsNoteAndHasLessTime() {
		LevelFastTypingCopy level = start(LevelFastTypingCopy.class);
		// The copy shows its extra top note, and its time is gone after 4 seconds, so the right
		// text does not enable the button until Try again.
		assertEquals(View.VISIBLE, level.findViewById(R.id.levelFastTypingTopText).getVisibility());
		idleFor(4000);
		EditText edit = (EditText) level.findViewById(R.id.levelFastTypingEditText);
		edit.setText(level.getString(R.string.level_fast_typing_text));
		assertFalse(level.findViewById(R.id.levelFastTypingNextLevel).isEnabled());
		level.findViewById(R.id.levelFastTypingTryAgain).performClick();
		edit.setText(level.getString(R.string.level_fast_typing_text));
		level.findViewById(R.id.levelFastTypingNextLevel).performClick();
		assertNextLevel(level, 1, 20);
	}

	@Test
	public void gyroscopeShowsThePictureWhenTurnedSideways() {
		// The accelerometer must exist before the level starts, because the level registers its
		// listener on start.
		Sensor accelerometer = accelerometer();
		LevelGyroscope level = start(LevelGyroscope.class);
		idle();
		((DialogFragment) level.getSupportFragmentManager().findFragmentByTag("RateMeDialog")).dismiss();
		assertTrue(shadowOf((SensorManager) level.getSystemService(Context.SENSOR_SERVICE)).hasListener(level));

		// Readings are fed straight to the listener. x = 9 shows the picture alone and hides the
		// main layout and banner, x = 5 keeps that view, and x = 1, y = 9 brings the main layout
		// back.
		level.onSensorChanged(reading(accelerometer, 9, 0, 0));
		assertEquals(View.GONE, level.findViewById(R.id.levelGyroscopeMainLayout).getVisibility());
		assertEquals(View.VISIBLE, level.findViewById(R.id.levelGyroscopeImageView).getVisibility());
		assertEquals(View.GONE, level.findViewById(R.id.adView).getVisibility());
		level.onSensorChanged(reading(accelerometer, 5, 0, 0));
		assertEquals(View.GONE, level.findViewById(R.id.levelGyroscopeMainLayout).getVisibility());
		level.onSensorChanged(reading(accelerometer, 1, 9, 0));
		assertEquals(View.VISIBLE, level.findViewById(R.id.levelGyroscopeMainLayout).getVisibility());

		answer(level, level.getString(R.string.level_gyroscope_wrong_answer_2));
		assertEquals(level.getString(R.string.level_gyroscope_wrong_answer_2_hint), message(level));
		answer(level, level.getString(R.string.level_gyroscope_answer));
		assertNextLevel(level, 1, 21);
	}

	@Test
	public void morseFlashesTheAnswer() throws Exception {
		LevelMorse level = start(LevelMorse.class);
		Button startStop = (Button) level.findViewById(R.id.levelMorseStartStopButton);
		View screen = level.findViewById(R.id.levelMorseRootLayout);
		startStop.performClick();
		assertEquals(level.getString(R.string.stop_transmition), startStop.getText().toString());
		// The flashing runs off the main thread, so the test waits for the background to turn
		// white before stopping it.
		waitUntil(() -> ((ColorDrawable) screen.getBackground()).getColor() == Color.WHITE);
		startStop.performClick();
		assertEquals(level.getString(R.string.start_transmition), startStop.getText().toString());

		answer(level, level.getString(R.string.level_morse_wrong_answer));
		assertEquals(level.getString(R.string.level_morse_wrong_answer_hint), message(level));
		answer(level, level.getString(R.string.level_morse_answer));
		assertNextLevel(level, 1, 22);
	}

	@Test
	public void mailAnswersTheLetterWrittenToIt() {
		LevelMail level = start(LevelMail.class);
		// An address-shaped answer gets its own message, as does the no answer, before the right
		// answer solves the level.
		answer(level, "Puzzle.Inbox@mail.example");
		assertEquals(level.getString(R.string.level_mail_gmail_match), message(level));
		answer(level, level.getString(R.string.level_mail_no));
		assertEquals(level.getString(R.string.level_mail_no_text), message(level));
		answer(level, level.getString(R.string.level_mail_answer_4));
		assertNextLevel(level, 1, 23);
	}

	@Test
	public void setsIsAnswered() {
		LevelSets level = start(LevelSets.class);
		answer(level, level.getString(R.string.level_sets_answer));
		assertNextLevel(level, 1, 24);
	}

	@Test
	public void mapsCoordinatesAndNearMisses() {
		LevelMaps level = start(LevelMaps.class);
		level.findViewById(R.id.latitude).performClick();
		idle();
		assertEquals(level.getString(R.string.level_maps_north_text), message(level));
		level.findViewById(R.id.longitude).performClick();
		idle();
		assertEquals(level.getString(R.string.level_maps_west_text), message(level));
		// A place that is close but not exact gets a hint, as does naming the map service, and
		// neither starts another screen.
		answer(level, "Somewhere in Paris");
		assertEquals(level.getString(R.string.level_maps_close_answer_hint), message(level));
		answer(level, level.getString(R.string.level_maps_answer_google_maps));
		assertEquals(level.getString(R.string.level_maps_answer_google_maps_hint), message(level));
		assertNull(next(level));
	}

}
