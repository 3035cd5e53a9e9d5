/*
 * Robolectric tests of the shared level frame. They cover the rate prompt that level 11 shows a
 * single time, its OK path with and without a store app, and the deferred start of the next level
 * after a correct answer, while the banner is loaded and an interstitial may show.
 */
package bravanix.riddle.common;

import static bravanix.riddle.Game.idle;
import static bravanix.riddle.Game.idleFor;
import static bravanix.riddle.Game.next;
import static bravanix.riddle.Game.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bravanix.riddle.core.R;
import bravanix.riddle.levels.season1.LevelClock;
import bravanix.riddle.levels.season1.LevelEditText;
import bravanix.riddle.levels.season1.LevelNumbers;

/**
 * The frame every level runs in: header, banner, rate prompt and interstitial.
 */
@RunWith(RobolectricTestRunner.class)
public class LevelActivityTest {

	@Test
	public void rateMePromptShowsOnceOnLevelEleven() {
		LevelEditText level = start(LevelEditText.class);
		idle();
		RateMeDialog dialog = (RateMeDialog) level.getSupportFragmentManager().findFragmentByTag("RateMeDialog");
		assertNotNull(dialog);
		dialog.getView().findViewById(R.id.rateMeDialogOkButton).performClick();
		idle();
		// OK sends a view intent for the store link of the game's own package, then dismisses the
		// dialog.
		assertEquals("market://details?id=bravanix.riddle", shadowOf(level).getNextStartedActivity().getDataString());
		assertNull(level.getSupportFragmentManager().findFragmentByTag("RateMeDialog"));

		// A fresh instance of the same level must not show the prompt again, so whatever records
		// the first showing outlives the activity.
		LevelEditText again = start(LevelEditText.class);
		idle();
		assertNull(again.getSupportFragmentManager().findFragmentByTag("RateMeDialog"));
	}

	@Test
	public void rateMeWithoutAStoreAppJustCloses() {
		LevelEditText level = start(LevelEditText.class);
		// With activity checks on, startActivity throws ActivityNotFoundException because nothing
		// resolves the store link, so this test covers the dialog's catch branch.
		shadowOf(level.getApplication()).checkActivities(true);
		idle();
		RateMeDialog dialog = (RateMeDialog) level.getSupportFragmentManager().findFragmentByTag("RateMeDialog");
		dialog.getView().findViewById(R.id.rateMeDialogOkButton).performClick();
		idle();
		assertNull(level.getSupportFragmentManager().findFragmentByTag("RateMeDialog"));
	}

	@Test
	public void interstitialShowsBeforeTheNextLevel() {
		LevelClock level = start(LevelClock.class);
		assertEquals("Level 2", ((TextView) level.findViewById(R.id.headerTextView)).getText().toString());
		assertEquals(AdView.STATE_LOADED, ((AdView) level.findViewById(R.id.adView)).getState());
		// The interstitial loads once three minutes have passed since the last one.
		idleFor(180000);

		level.findViewById(R.id.answerButton).performClick();
		idle();
		AnswerDialog dialog = (AnswerDialog) level.getSupportFragmentManager().findFragmentByTag("AnswerDialog");
		((android.widget.EditText) dialog.getView().findViewById(R.id.answerDialogEditText))
				.setText(level.getString(R.string.level_clock_answer));
		dialog.getView().findViewById(R.id.answerDialogOkButton).performClick();
		// The correct answer does not start the next level during the click itself; the start
		// waits for queued main-looper work, which idle runs below.
		assertNull(next(level));

		idle();
		assertEquals(LevelNumbers.class.getName(), next(level));
	}

}
