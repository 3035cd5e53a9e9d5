/*
 * Robolectric tests that play season 1 from the first level to the dog level, one test per level,
 * through the level's own views and Game's answer and message dialog helpers. Each test ends in
 * assertNextLevel, whose number is both the stored count of solved levels and the zero-based
 * position of the next level in the season list. Solving the first level gives 1, so the next
 * started screen must be the entry at index 1 and the stored value must be 1. Levels that move on
 * after a delay are advanced with idleFor.
 */
package bravanix.riddle.levels.season1;

import static bravanix.riddle.Game.answer;
import static bravanix.riddle.Game.assertNextLevel;
import static bravanix.riddle.Game.idle;
import static bravanix.riddle.Game.idleFor;
import static bravanix.riddle.Game.imageOf;
import static bravanix.riddle.Game.message;
import static bravanix.riddle.Game.next;
import static bravanix.riddle.Game.start;
import static bravanix.riddle.Game.toast;
import static bravanix.riddle.Game.touch;
import static bravanix.riddle.Game.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import bravanix.riddle.addons.TopSecretRelativeLayout;
import bravanix.riddle.core.R;

/**
 * Season 1, levels 1 to 13, each solved as a player would, then the branches a player meets.
 */
@RunWith(RobolectricTestRunner.class)
public class Season1FirstLevelsTest {

	/**
	 * Taps the header's hint button and expects the hint text in the default message dialog.
	 */
	private static void hint(android.support.v4.app.FragmentActivity level, int hintId) {
		level.findViewById(R.id.headerHintButton).performClick();
		idle();
		assertEquals(level.getString(hintId), message(level));
	}

	@Test
	public void viewPagerHidesTheWayOnBehindASwipe() {
		LevelViewPager level = start(LevelViewPager.class);
		hint(level, R.string.level_view_pager_hint);
		((ViewPager) level.findViewById(R.id.level_view_pager_view_pager)).setCurrentItem(1);
		idle();
		Button button = (Button) level.findViewById(R.id.level_view_pager_button);
		// Page 1 of the pager holds the button, and its label ends in the page number 2.
		assertEquals(level.getString(R.string.level_view_pager_button_text) + " 2", button.getText().toString());
		button.performClick();
		assertNextLevel(level, 1, 1);
	}

	@Test
	public void clockIsAnsweredByName() {
		LevelClock level = start(LevelClock.class);
		hint(level, R.string.level_clock_hint);
		answer(level, "watch");
		// A wrong answer gives only a toast and starts nothing; the match is lenient, since "
		// CLOCK " with spaces and capitals is accepted.
		assertEquals(level.getString(R.string.wrong_answer), toast());
		assertNull(next(level));
		answer(level, " CLOCK ");
		assertNextLevel(level, 1, 2);
	}

	@Test
	public void numbersArePressedInOrderAndAMistakeStartsAgain() {
		LevelNumbers level = start(LevelNumbers.class);
		ViewGroup rows = (ViewGroup) level.findViewById(R.id.levelNumbersMainLayout);
		Button[] buttons = new Button[9];
		for (int i = 0; i < 9; i++) {
			// Buttons are read row by row from three rows of three: index i sits in row i/3,
			// column i%3, so buttons[5] is row 1, column 2.
			buttons[i] = (Button) ((ViewGroup) rows.getChildAt(i / 3)).getChildAt(i % 3);
		}
		buttons[1].performClick();
		assertEquals("1", buttons[1].getText().toString());
		// buttons[1] is the right first press and shows 1; pressing buttons[0] next is a mistake
		// and clears the number again.
		buttons[0].performClick();
		assertEquals("", buttons[1].getText().toString());

		// This is the full order of button indices. The last press solves the level, but the next
		// level starts only after a 500 ms delay.
		for (int tag : new int[] { 1, 3, 8, 4, 2, 0, 7, 6, 5 }) {
			buttons[tag].performClick();
		}
		assertNull(next(level));
		idleFor(500);
		assertNextLevel(level, 1, 3);
	}

	@Test
	public void eiffelNearMissesGetTheirHints() {
		LevelEiffel level = start(LevelEiffel.class);
		// A misspelt answer counts as a near miss and gets its own hint dialog, not the plain
		// wrong-answer toast.
		answer(level, "eifel");
		assertEquals(level.getString(R.string.level_eiffel_wrong_answer_1_hint), message(level));
		answer(level, level.getString(R.string.level_eiffel_wrong_answer_3));
		assertEquals(level.getString(R.string.level_eiffel_wrong_answer_2_hint), message(level));
		answer(level, level.getString(R.string.level_eiffel_answer_3));
		assertNextLevel(level, 1, 4);
	}

	@Test
	public void topSecretPageIsLiftedAndTheCodeEntered() {
		LevelTopSecret level = start(LevelTopSecret.class);
		View page = level.findViewById(R.id.level_top_secret_page);
		View corner = level.findViewById(R.id.level_top_secret_corner);
		TopSecretRelativeLayout root = (TopSecretRelativeLayout) level.findViewById(R.id.level_top_secret_root);
		int top = page.getTop();
		// The finger takes the corner and moves up; the page follows it.
		float x = page.getLeft() + corner.getLeft() + 10;
		float y = page.getTop() + corner.getTop() + 10;
		touch(root, MotionEvent.ACTION_DOWN, x, y);
		// Each 10 px move up must move the page's top by the same amount, so after 30 px it sits
		// at top - 30.
		for (int up = 10; up <= 100; up += 10) {
			touch(root, MotionEvent.ACTION_MOVE, x, y - up);
			assertEquals(top - up, page.getTop());
		}
		touch(root, MotionEvent.ACTION_UP, x, y - 100);
		// Forces a new measure and layout at the same size; TopSecretRelativeLayout then puts the
		// page back at its dragged bounds, not where the layout would place it.
		root.requestLayout();
		root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
		root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom());
		assertEquals("the lifted page stays after a new layout", top - 100, page.getTop());

		View keypad = level.findViewById(R.id.level_top_secret_keypad);
		View zero = level.findViewById(R.id.level_top_secret_0);
		View seven = level.findViewById(R.id.level_top_secret_7);
		// The keypad is opened first. A wrong code shows the denied overlay, and the test waits
		// 2000 ms before pressing the second code.
		keypad.performClick();
		zero.performClick();
		seven.performClick();
		zero.performClick();
		ImageView overlay = (ImageView) level.findViewById(R.id.level_top_secret_code_entry_overlay);
		assertEquals(R.drawable.code_entry_denied, imageOf(overlay.getDrawable()));
		idleFor(2000);
		zero.performClick();
		zero.performClick();
		seven.performClick();
		idleFor(1000);
		assertNextLevel(level, 1, 5);
	}

	@Test
	public void mirrorIsAnswered() {
		LevelMirror level = start(LevelMirror.class);
		answer(level, level.getString(R.string.level_mirror_answer));
		assertNextLevel(level, 1, 6);
	}

	@Test
	public void colorfulLettersSpellTheAnswerInBlue() {
		LevelColorfulLetters level = start(LevelColorfulLetters.class);
		Spanned letters = (Spanned) ((TextView) level.findViewById(R.id.levelColorfulLettersTextView)).getText();
		StringBuilder blue = new StringBuilder();
		// The answer is the letters under blue spans, taken in the order getSpans returns them.
		for (ForegroundColorSpan span : letters.getSpans(0, letters.length(), ForegroundColorSpan.class)) {
			if (span.getForegroundColor() == Color.BLUE) {
				blue.append(letters.charAt(letters.getSpanStart(span)));
			}
		}
		answer(level, level.getString(R.string.level_colorful_letters_wrong_answer_2));
		assertEquals(level.getString(R.string.level_colorful_letters_wrong_answer_hint), message(level));
		answer(level, blue.toString());
		assertNextLevel(level, 1, 7);
	}

	@Test
	public void fastTypingNeedsTheTextBeforeTheTimeRunsOut() {
		LevelFastTyping level = start(LevelFastTyping.class);
		EditText edit = (EditText) level.findViewById(R.id.levelFastTypingEditText);
		View nextLevel = level.findViewById(R.id.levelFastTypingNextLevel);
		// Waiting out 20 seconds drops the timer to 0, after which even the right text leaves the
		// next-level button disabled.
		idleFor(20000);
		assertEquals(level.getString(R.string.level_fast_typing_time) + " 0",
				((TextView) level.findViewById(R.id.levelFastTypingTime)).getText().toString());
		edit.setText(level.getString(R.string.level_fast_typing_text));
		assertFalse(nextLevel.isEnabled());

		// Try again empties the field and restarts the timer; within 5 seconds the text in
		// capitals enables the button, so case is ignored.
		level.findViewById(R.id.levelFastTypingTryAgain).performClick();
		assertEquals("", edit.getText().toString());
		idleFor(5000);
		edit.setText(level.getString(R.string.level_fast_typing_text).toUpperCase());
		assertTrue(nextLevel.isEnabled());
		nextLevel.performClick();
		assertNextLevel(level, 1, 8);
	}

	@Test
	public void colorPickerMatchesAllThreeColours() {
		LevelColorPicker level = start(LevelColorPicker.class);
		hint(level, R.string.no_more_hints);
		SeekBar red = (SeekBar) level.findViewById(R.id.levelColorPickerRed);
		SeekBar green = (SeekBar) level.findViewById(R.id.levelColorPickerGreen);
		SeekBar blue = (SeekBar) level.findViewById(R.id.levelColorPickerBlue);
		// Three target colours are set in turn, each as red, green and blue progress values.
		int[][] targets = { { 255, 0, 255 }, { 0, 250, 140 }, { 110, 140, 215 } };
		for (int[] target : targets) {
			red.setProgress(target[0]);
			green.setProgress(target[1]);
			blue.setProgress(target[2]);
		}
		assertNull(next(level));
		idleFor(500);
		assertNextLevel(level, 1, 9);
	}

	@Test
	public void numbersTableCountsCorrectCells() {
		LevelNumbersTable level = start(LevelNumbersTable.class);
		View check = level.findViewById(R.id.checkButton);
		check.performClick();
		// Checking the table as given scores 26 of 36. Filling every enabled cell from ANSWER
		// scores 36 of 36; disabled cells are left as they are.
		assertEquals(level.getString(R.string.level_numbers_table_score) + " 26/36", toast());
		ViewGroup table = (ViewGroup) level.findViewById(R.id.level_numbers_table_main);
		for (int i = 0; i < 6; i++) {
			for (int j = 0; j < 6; j++) {
				EditText cell = (EditText) ((ViewGroup) table.getChildAt(i)).getChildAt(j);
				if (cell.isEnabled()) {
					cell.setText("" + LevelNumbersTable.ANSWER[i][j]);
				}
			}
		}
		check.performClick();
		assertEquals(level.getString(R.string.level_numbers_table_score) + " 36/36", toast());
		idleFor(500);
		assertNextLevel(level, 1, 10);
	}

	@Test
	public void editTextHeaderTakesYouToTheLevelTyped() {
		LevelEditText level = start(LevelEditText.class);
		idle();
		((DialogFragment) level.getSupportFragmentManager().findFragmentByTag("RateMeDialog")).getView()
				.findViewById(R.id.rateMeDialogCancelButton).performClick();
		// The header is an editable field holding the level's name, and the enter button treats
		// its text as the level to go to.
		EditText header = (EditText) level.findViewById(R.id.headerTextView);
		assertEquals("Level 11", header.getText().toString());
		View go = level.findViewById(R.id.levelEditTextEnterButton);

		go.performClick();
		idle();
		assertEquals(level.getString(R.string.level_edit_text_hint_prefix) + " Level 11"
				+ level.getString(R.string.level_edit_text_hint_postfix), message(level));
		header.setText("Level 14");
		go.performClick();
		idle();
		assertEquals(level.getString(R.string.level_edit_text_tricky), message(level));
		header.setText("Level eleven");
		go.performClick();
		idle();
		assertEquals(level.getString(R.string.level_edit_text_wrong_answer) + " Level eleven", message(level));
		// Naming an earlier level by number opens that level and finishes this one, so Level 3
		// leads to LevelNumbers.
		header.setText("Level 3");
		go.performClick();
		assertEquals(LevelNumbers.class.getName(), next(level));
		assertTrue(level.isFinishing());

		level = start(LevelEditText.class);
		((EditText) level.findViewById(R.id.headerTextView)).setText("Level 12");
		level.findViewById(R.id.levelEditTextEnterButton).performClick();
		assertNextLevel(level, 1, 11);
	}

	@Test
	public void catIsAnswered() {
		LevelCat level = start(LevelCat.class);
		answer(level, level.getString(R.string.level_cat_answer_2));
		assertNextLevel(level, 1, 12);
	}

	@Test
	public void dogSendsToTheHintsAfterThreeMisses() {
		LevelDog level = start(LevelDog.class);
		answer(level, level.getString(R.string.level_dog_fake_answer));
		assertEquals(level.getString(R.string.level_dog_fake_answer_user_message), message(level));
		answer(level, level.getString(R.string.level_dog_fake_answer_4));
		assertEquals(level.getString(R.string.level_dog_fake_answer_4_user_message), message(level));
		// A plain wrong answer first gives the toast; the same answer again gives the read-hints
		// message instead.
		answer(level, "horse");
		assertEquals(level.getString(R.string.wrong_answer), toast());
		answer(level, "horse");
		assertEquals(level.getString(R.string.level_dog_read_hints), message(level));
		answer(level, level.getString(R.string.level_dog_answer_1));
		assertNextLevel(level, 1, 13);
	}

}
