/*
 * Shows three card switchers and moves on once they read ace of diamonds, king of hearts and two
 * of spades, from first to third. One listener instance is shared by all three switchers. On every
 * change it rechecks the whole combination, then disables the switchers and starts the next level
 * after a delay.
 */
package bravanix.riddle.levels.season1;

import android.os.Bundle;

import bravanix.riddle.addons.CardSwitcher;
import bravanix.riddle.addons.CardSwitcher.Colors;
import bravanix.riddle.addons.CardSwitcher.Figures;
import bravanix.riddle.addons.CardSwitcher.OnCardChangedListener;
import bravanix.riddle.common.Season1Level;
import bravanix.riddle.core.R;

public class LevelCards extends Season1Level {

	private CardSwitcher mCard1;
	private CardSwitcher mCard2;
	private CardSwitcher mCard3;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		setContentView(R.layout.level_cards);
		super.onCreate(savedInstanceState);

		mCard1 = (CardSwitcher) findViewById(R.id.levelCardsCard1);
		mCard2 = (CardSwitcher) findViewById(R.id.levelCardsCard2);
		mCard3 = (CardSwitcher) findViewById(R.id.levelCardsCard3);

		final OnCardChangedListener listener = new MyOnCardChangedListener();
		mCard1.setOnCardChangedListener(listener);
		mCard2.setOnCardChangedListener(listener);
		mCard3.setOnCardChangedListener(listener);
	}

	class MyOnCardChangedListener implements OnCardChangedListener {

		@Override
		public void cardChanged(final Figures figure, final Colors color) {
			// The figure and color arguments are ignored. Each switcher's current state is read,
			// so a change on any card can complete the check.
			if (mCard1.getCurrentFigure() == Figures.ACE
					&& mCard1.getCurrentColor() == Colors.DIAMONDS
					&& mCard2.getCurrentFigure() == Figures.KING
					&& mCard2.getCurrentColor() == Colors.HEARTS
					&& mCard3.getCurrentFigure() == Figures.TWO
					&& mCard3.getCurrentColor() == Colors.SPADES) {
				// All three cards are disabled before the delayed start of 1500 is requested.
				mCard1.disable();
				mCard2.disable();
				mCard3.disable();
				startNextLevelDelayed(1500);
			}
		}

	}

}
