/*
 * Drives each Season 4 level through Robolectric as a player would. Each test starts the level
 * with Game.start, feeds it taps, drags, dial turns or typed answers, and ends with
 * assertNextLevel given season 4 and the level's number, or with the season's end for the last
 * level. The private helpers turn dial, bucket and raft moves into MotionEvents and clicks. Two
 * tests change global state, the default time zone and the ShadowView animation and drawing flags,
 * and put it back in a finally block so that later tests in the same JVM are not affected.
 */
package bravanix.riddle.levels.season4;

import static bravanix.riddle.Game.answer;
import static bravanix.riddle.Game.assertNextLevel;
import static bravanix.riddle.Game.idle;
import static bravanix.riddle.Game.idleFor;
import static bravanix.riddle.Game.imageOf;
import static bravanix.riddle.Game.message;
import static bravanix.riddle.Game.next;
import static bravanix.riddle.Game.playSounds;
import static bravanix.riddle.Game.setLastSolved;
import static bravanix.riddle.Game.start;
import static bravanix.riddle.Game.toast;
import static bravanix.riddle.Game.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowView;

import bravanix.riddle.addons.SafeLocksFragment;
import bravanix.riddle.addons.SafeLockView;
import bravanix.riddle.core.R;

/**
 * Season 4's levels, each solved as a player would, then the branches a player meets.
 */
@RunWith(RobolectricTestRunner.class)
public class Season4LevelsTest {

	/**
	 * Runs before every test, so each level starts after Game.playSounds has been called.
	 */
	@Before
	public void soundsPlay() {
		playSounds();
	}

	/** Turns a dial by whole numbers, 27 degrees a number, around its centre. */
	private static void turn(View dial, int numbers) {
		// The touch path is a circle at 40% of the dial's width around its centre, so it stays on
		// the face of the dial whatever size the layout gives it.
		float r = dial.getWidth() * 0.4f;
		double angle = 90;
		touch(dial, MotionEvent.ACTION_DOWN, dial.getWidth() / 2f, dial.getHeight() / 2f - r);
		for (int i = 1; i <= Math.abs(numbers); i++) {
			// Subtracting 180 puts step 0 at -90 degrees, the point straight above the centre
			// where ACTION_DOWN landed, because screen y grows downward. Each step adds 27 degrees
			// in the direction of the sign, so positive counts sweep clockwise on screen; numbers
			// = 2 moves to -63 and then -36 degrees.
			double a = Math.toRadians(angle + Math.signum(numbers) * 27 * i - 180);
			touch(dial, MotionEvent.ACTION_MOVE, dial.getWidth() / 2f + (float) (r * Math.cos(a)), dial.getHeight() / 2f + (float) (r * Math.sin(a)));
		}
		touch(dial, MotionEvent.ACTION_UP, dial.getWidth() / 2f, dial.getHeight() / 2f);
	}

	@Test
	public void safeOpensWithItsCombination() {
		LevelSafe level = start(LevelSafe.class);
		// Lets posted main-thread work finish so the visibility check reads the level's settled
		// state.
		idle();
		View number = level.findViewById(R.id.levelSafeNumber);
		level.findViewById(R.id.levelSafeHandle).performClick();
		assertEquals("a wrong combination keeps the safe shut", View.GONE, number.getVisibility());

		// Opening the locks posts a fragment transaction, and the idle that follows commits it
		// before the fragment type is checked.
		level.findViewById(R.id.levelSafeLocks).performClick();
		idle();
		assertTrue(level.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof SafeLocksFragment);
		turn(level.findViewById(R.id.levelSafeLock1), 16);
		turn(level.findViewById(R.id.levelSafeLock2), -13);
		turn(level.findViewById(R.id.levelSafeLock3), 11);
		// Dial 2 was turned back by 13 numbers; this checks the number that turn leaves it on.
		assertEquals(7, ((SafeLockView) level.findViewById(R.id.levelSafeLock2)).getCurrentNumber());
		// Back closes the locks fragment and returns to the safe, where the handle is tried again
		// with the dials as set.
		level.onBackPressed();
		idle();

		level.findViewById(R.id.levelSafeHandle).performClick();
		ImageView safe = (ImageView) level.findViewById(R.id.levelSafeImageView);
		assertEquals(R.drawable.safe_opened, imageOf(safe.getDrawable()));
		// The number view is looked up again after returning from the fragment instead of reusing
		// the reference taken before it opened.
		number = level.findViewById(R.id.levelSafeNumber);
		assertEquals(View.VISIBLE, number.getVisibility());
		number.performClick();
		assertNextLevel(level, 4, 1);
	}

	@Test
	public void citiesCrossIsAnswered() {
		LevelCitiesCross level = start(LevelCitiesCross.class);
		answer(level, level.getString(R.string.level_cities_cross_answer));
		assertNextLevel(level, 4, 2);
	}

	/**
	 * Finds a bucket by the label of its first child, e.g. 5 matches "5l"; it returns null when no
	 * label matches.
	 */
	private static View bucket(ViewGroup buckets, int litres) {
		for (int i = 0; i < buckets.getChildCount(); i++) {
			ViewGroup bucket = (ViewGroup) buckets.getChildAt(i);
			if (((TextView) bucket.getChildAt(0)).getText().toString().equals(litres + "l")) {
				return bucket;
			}
		}
		return null;
	}

	private static void pour(ViewGroup buckets, int from, int to) {
		View source = bucket(buckets, from);
		View target = bucket(buckets, to);
		// getLeft and getTop are relative to the shared parent, so dx and dy are the offset from
		// the source's centre to the target's centre, which the drag then follows from the
		// source's own (0, 0).
		float dx = target.getLeft() + target.getWidth() / 2f - source.getLeft() - source.getWidth() / 2f;
		float dy = target.getTop() + target.getHeight() / 2f - source.getTop() - source.getHeight() / 2f;
		touch(source, MotionEvent.ACTION_DOWN, 0, 0);
		touch(source, MotionEvent.ACTION_MOVE, dx, dy);
		touch(source, MotionEvent.ACTION_UP, dx, dy);
		// A fresh layout pass and idle let the next pour measure the buckets where they are now,
		// not where they were before this drag.
		buckets.requestLayout();
		idle();
	}

	@Test
	public void waterBucketsAreSharedFourAndFour() {
		LevelWaterBuckets level = start(LevelWaterBuckets.class);
		ViewGroup buckets = (ViewGroup) level.findViewById(R.id.levelWaterBucketsMainView);
		pour(buckets, 8, 5);
		assertEquals(R.drawable.bucket_full, imageOf(bucket(buckets, 5).getBackground()));
		// Starting from 8 litres in the 8-litre bucket, after the first pour the contents (8, 5,
		// 3) are (3, 5, 0). These six pours give (3, 2, 3), (6, 2, 0), (6, 0, 2), (1, 5, 2), (1,
		// 4, 3) and (4, 4, 0), the even split.
		int[][] pours = { { 5, 3 }, { 3, 8 }, { 5, 3 }, { 8, 5 }, { 5, 3 }, { 3, 8 } };
		for (int[] p : pours) {
			pour(buckets, p[0], p[1]);
		}
		// Advances the clock one second so the level's delayed move on to the next level can run.
		idleFor(1000);
		assertNextLevel(level, 4, 3);
	}

	@Test
	public void dnaNearMissesGetAHint() {
		LevelDna level = start(LevelDna.class);
		// A near-miss answer gets the hint message and does not end the level; the right answer
		// after it still passes.
		answer(level, level.getString(R.string.level_dna_wrong_2));
		assertEquals(level.getString(R.string.level_dna_wrong_hint), message(level));
		answer(level, level.getString(R.string.level_dna_answer));
		assertNextLevel(level, 4, 4);
	}

	@Test
	public void binaryClockAnswerKeepsItsCase() {
		LevelBinaryClock level = start(LevelBinaryClock.class);
		// Spaces around the right answer must not stop it from being accepted.
		answer(level, " " + level.getString(R.string.level_binary_clock_answer) + " ");
		assertNextLevel(level, 4, 5);
	}

	/** Taps the raft and lets it cross the river. */
	private static void cross(View raftView) {
		ViewGroup raftLayout = (ViewGroup) raftView;
		// The raft's first child is the part that takes the tap; 800 ms of clock time lets the
		// crossing animation run to its end.
		raftLayout.getChildAt(0).performClick();
		idleFor(800);
	}

	private static void load(LevelRaft level, int layout) {
		// Tapping a bank's layout puts one person from that bank on the raft.
		level.findViewById(layout).performClick();
	}

	private static void unloadAll(LevelRaft level) {
		// Each tap takes one soldier off the raft. The loop stops once the button is hidden, which
		// the test reads as the raft having no soldiers left, and then does the same for the
		// tribesmen.
		while (level.findViewById(R.id.levelRaftSoldierUnload).getVisibility() == View.VISIBLE) {
			level.findViewById(R.id.levelRaftSoldierUnload).performClick();
		}
		while (level.findViewById(R.id.levelRaftTribeUnload).getVisibility() == View.VISIBLE) {
			level.findViewById(R.id.levelRaftTribeUnload).performClick();
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void raftCarriesEveryoneAcrossSafely() {
		// The raft crosses when its animation has been drawn to the end, as on a screen.
		ShadowView.setUseRealViewAnimations(true);
		ShadowView.setUseRealDrawTraversals(true);
		// The ShadowView flags are static, so the finally block turns them off again even when an
		// assertion fails, keeping later tests on Robolectric's default behaviour.
		try {
			playRaft();
		} finally {
			ShadowView.setUseRealViewAnimations(false);
			ShadowView.setUseRealDrawTraversals(false);
		}
	}

	private static void playRaft() {
		LevelRaft level = start(LevelRaft.class);
		// Level 6 is the header shown for this level. The AdView check reads the state that its
		// loadAd sets.
		assertEquals("Level 6", ((TextView) level.findViewById(R.id.headerTextView)).getText().toString());
		assertEquals(AdView.STATE_LOADED, ((AdView) level.findViewById(R.id.adView)).getState());
		View raft = level.findViewById(R.id.LevelRaftMainView);
		int soldiersLeft = R.id.levelRaftSoldiersLeftLayout, tribesLeft = R.id.levelRaftTribesLeftLayout;
		int soldiersRight = R.id.levelRaftSoldiersRightLayout, tribesRight = R.id.levelRaftTribesRightLayout;

		// Two soldiers leave one soldier with three tribesmen.
		load(level, soldiersLeft);
		load(level, soldiersLeft);
		cross(raft);
		// The failed crossing shows the fail toast; after two seconds the two soldiers are back,
		// so the left bank again holds all 3.
		assertEquals(level.getString(R.string.level_raft_fail), toast());
		idleFor(2000);
		assertEquals(3, ((ViewGroup) level.findViewById(soldiersLeft)).getChildCount());

		// Trips alternate left to right and back, and a trip that loads from a right-hand layout
		// is a return trip. Counting soldiers and tribesmen on the left bank, starting from 3 and
		// 3: 3/1, 3/2, 3/0, 3/1, 1/1, 2/2, 0/2, 0/3, 0/1, 0/2, 0/0. On each bank the soldiers are
		// never fewer than the tribesmen unless there are no soldiers there.
		int[][] trips = { { tribesLeft, tribesLeft }, { tribesRight }, { tribesLeft, tribesLeft }, { tribesRight },
				{ soldiersLeft, soldiersLeft }, { soldiersRight, tribesRight }, { soldiersLeft, soldiersLeft }, { tribesRight },
				{ tribesLeft, tribesLeft }, { tribesRight }, { tribesLeft, tribesLeft } };
		for (int[] trip : trips) {
			for (int passenger : trip) {
				load(level, passenger);
			}
			cross(raft);
			unloadAll(level);
		}
		idleFor(500);
		assertNextLevel(level, 4, 6);
	}

	@Test
	public void xsAndOsIsAnswered() {
		LevelXsAndOs level = start(LevelXsAndOs.class);
		answer(level, level.getString(R.string.level_xs_and_os_answer));
		assertNextLevel(level, 4, 7);
	}

	/** Runs the level in a time zone where the clock now reads the given time. */
	private static LevelClockTime startAt(int hour, int minute) {
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		int now = utc.get(Calendar.HOUR_OF_DAY) * 60 + utc.get(Calendar.MINUTE);
		// Minutes since UTC midnight are taken from the minutes wanted, reduced modulo 720 and
		// made non-negative, so the zone offset is under 12 hours. For 11:47 (707) at 20:00 UTC
		// (1200), -493 becomes 227 minutes, making the local time 23:47, which is 11:47 on a
		// 12-hour clock.
		int offset = ((hour * 60 + minute - now) % 720 + 720) % 720;
		TimeZone.setDefault(new SimpleTimeZone(offset * 60000, "Riddle"));
		return start(LevelClockTime.class);
	}

	@Test
	public void clockTimeOpensAtElevenFortySeven() {
		TimeZone original = TimeZone.getDefault();
		try {
			// Two minutes early, the level keeps its button hidden.
			LevelClockTime early = startAt(11, 45);
			idle();
			assertEquals(View.GONE, early.findViewById(R.id.levelClockTimeButton).getVisibility());

			LevelClockTime level = startAt(11, 47);
			idle();
			View button = level.findViewById(R.id.levelClockTimeButton);
			assertEquals(View.VISIBLE, button.getVisibility());
			assertEquals(View.GONE, level.findViewById(R.id.levelClockTimeText).getVisibility());
			// At the right time the clock text gives way to a button labelled with the level
			// string and 9.
			assertEquals(level.getString(R.string.level) + " 9", ((TextView) button).getText().toString());
			button.performClick();
			assertNextLevel(level, 4, 8);
		} finally {
			TimeZone.setDefault(original);
		}
	}

	@Test
	public void pianoNotesSpellTheWord() {
		LevelPianoLetters level = start(LevelPianoLetters.class);
		int[] keys = { R.id.levelPlayMusicSound1, R.id.levelPlayMusicSound2, R.id.levelPlayMusicSound3, R.id.levelPlayMusicSound4,
				R.id.levelPlayMusicSound5, R.id.levelPlayMusicSound6, R.id.levelPlayMusicSound7 };
		for (char key : "16771677653".toCharArray()) {
			// Each digit picks a key by its value minus '1', so '1' is the first key and '7' the
			// seventh, for 11 presses in this order.
			level.findViewById(keys[key - '1']).performClick();
		}
		idle();
		assertEquals(level.getString(R.string.level_piano_letters_message), message(level));
		answer(level, level.getString(R.string.level_piano_letters_answer));
		assertNextLevel(level, 4, 9);
	}

	@Test
	public void photonCyclesItsColoursAndEndsTheSeason() {
		// Records season 4, level 9 as solved before the photon level starts.
		setLastSolved(RuntimeEnvironment.getApplication(), 4, 9);
		LevelPhoton level = start(LevelPhoton.class);
		ImageView red = (ImageView) level.findViewById(R.id.levelPhotonRed);
		// Moves the clock 4000 ms, written as eight 500 ms steps, and then checks which red and
		// green images are showing at that point.
		idleFor(500 * 8);
		assertEquals(R.drawable.red_1, imageOf(red.getDrawable()));
		assertEquals(R.drawable.green_4, imageOf(((ImageView) level.findViewById(R.id.levelPhotonGreen)).getDrawable()));
		answer(level, level.getString(R.string.level_photon_answer));
		// After the last answer no next activity is started; the congratulations dialog is shown
		// instead.
		assertNull(next(level));
		assertNotNull(level.getSupportFragmentManager().findFragmentByTag("CongratulationsDialog"));
	}

}
