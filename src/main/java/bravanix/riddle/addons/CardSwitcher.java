/*
 * Lays out a vertical row made of two buttons and a card image, inflated from a layout. One button
 * steps the figure and the other steps the suit, each cycling through three values. After each
 * step the image is swapped to the matching drawable and the optional listener hears about the new
 * card. Once the card's width is known, its height is set from that width. When the view is built
 * in code, the constructor calls onFinishInflate itself to look up the children and wire the
 * buttons.
 */
package bravanix.riddle.addons;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import bravanix.riddle.core.R;

public class CardSwitcher extends LinearLayout {
	public enum Figures {
		TWO, KING, ACE
	}

	public enum Colors {
		SPADES, HEARTS, DIAMONDS
	}

	/**
	 * Card height divided by width; a card 100 px wide gets (int)146.35 = 146 px of height.
	 */
	private final static float CARD_SIZE_RATIO = 1.4635416f;
	/**
	 * The indices only ever grow; readers take them modulo 3, so repeated taps cycle TWO, KING,
	 * ACE, TWO.
	 */
	private int mColorIndex = 0;
	private int mFigureIndex = 0;
	private ImageView mFiguresButton;
	private ImageView mColorsButton;
	private ImageView mCard;

	public Figures[] mFiguresArray = new Figures[] { Figures.TWO, Figures.KING,
			Figures.ACE };
	public Colors[] mColorsArray = new Colors[] { Colors.SPADES, Colors.HEARTS,
			Colors.DIAMONDS };
	private OnCardChangedListener mOnCardChangedListener;

	public CardSwitcher(Context context) {
		super(context);
		init(context);
		// Made in code, not inflated from a layout, so nothing else calls onFinishInflate.
		onFinishInflate();
	}

	public CardSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// Passing this as the root attaches the inflated children directly to this layout, so
		// findViewById on this view finds them.
		LayoutInflater.from(context).inflate(R.layout.card_switcher, this);
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_VERTICAL);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mFiguresButton = (ImageView) findViewById(R.id.cardSwitcherFigures);
		mColorsButton = (ImageView) findViewById(R.id.cardSwitcherColors);
		mCard = (ImageView) findViewById(R.id.cardSwitcherCard);
		// The card's width is known only after layout. The listener removes itself so the height
		// is set once, and requestLayout applies the new height.
		mCard.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						mCard.getLayoutParams().height = (int) (mCard.getWidth() * CARD_SIZE_RATIO);
						mCard.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						mCard.requestLayout();
					}
				});
		// Both indices start at 0, so the first image shown is the two of spades.
		mCard.setImageResource(getCardResource(getCurrentFigure(),
				getCurrentColor()));
		mFiguresButton.setOnClickListener(new OnFigureChangeClick());
		mColorsButton.setOnClickListener(new OnColorChangeClick());
	}

	public Figures getCurrentFigure() {
		// Modulo 3 keeps the index inside the three-entry array, provided the index is not
		// negative.
		return mFiguresArray[mFigureIndex % 3];
	}

	public Colors getCurrentColor() {
		return mColorsArray[mColorIndex % 3];
	}

	/**
	 * Only SPADES and DIAMONDS have their own cases; HEARTS falls through to the default branch of
	 * each switch.
	 */
	private int getCardResource(Figures figure, Colors color) {
		int imgRes = 0;
		if (figure == Figures.ACE) {
			switch (color) {
			case SPADES:
				imgRes = R.drawable.ace_spades;
				break;
			case DIAMONDS:
				imgRes = R.drawable.ace_diamonds;
				break;
			default:
				imgRes = R.drawable.ace_hearts;
			}
		} else if (figure == Figures.TWO) {
			switch (color) {
			case SPADES:
				imgRes = R.drawable.two_spades;
				break;
			case DIAMONDS:
				imgRes = R.drawable.two_diamonds;
				break;
			default:
				imgRes = R.drawable.two_hearts;
			}
		} else if (figure == Figures.KING) {
			switch (color) {
			case SPADES:
				imgRes = R.drawable.king_spades;
				break;
			case DIAMONDS:
				imgRes = R.drawable.king_diamonds;
				break;
			default:
				imgRes = R.drawable.king_hearts;
			}
		}
		return imgRes;
	}

	class OnColorChangeClick implements OnClickListener {
		@Override
		public void onClick(View v) {
			// The index is bumped before the lookup, so both the image and the listener get the
			// new card.
			mColorIndex++;
			mCard.setImageResource(getCardResource(getCurrentFigure(),
					getCurrentColor()));
			if (mOnCardChangedListener != null) {
				mOnCardChangedListener.cardChanged(getCurrentFigure(),
						getCurrentColor());
			}
		}
	}

	class OnFigureChangeClick implements OnClickListener {
		@Override
		public void onClick(View v) {
			mFigureIndex++;
			mCard.setImageResource(getCardResource(getCurrentFigure(),
					getCurrentColor()));
			if (mOnCardChangedListener != null) {
				mOnCardChangedListener.cardChanged(getCurrentFigure(),
						getCurrentColor());
			}
		}
	}

	public interface OnCardChangedListener {
		void cardChanged(Figures figure, Colors color);
	}

	public void setOnCardChangedListener(OnCardChangedListener listener) {
		mOnCardChangedListener = listener;
	}

	/**
	 * Only the two buttons are disabled; the card keeps its current image. This must be called
	 * after onFinishInflate has looked up the buttons.
	 */
	public void disable() {
		mFiguresButton.setEnabled(false);
		mColorsButton.setEnabled(false);
	}

}
