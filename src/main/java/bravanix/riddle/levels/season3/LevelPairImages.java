/*
 * Runs a memory game on a 6x6 grid of face-down cards. TABLE gives each cell an index into IMAGES,
 * and every index from 0 to 17 occurs exactly twice. The first card opened is remembered in
 * mCurrentlyOpened and mCurrentlyOpenedView, and the second is compared with it. A matching pair
 * locks input and fades both cards out after a short delay. A mismatched pair is closed by a
 * pending runnable, which a further click can run early. After all 18 pairs are found, the next
 * level is started.
 */
package bravanix.riddle.levels.season3;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import bravanix.riddle.common.Season3Level;
import bravanix.riddle.core.R;

public class LevelPairImages extends Season3Level {
	
	private final int[][] TABLE = {
			{6, 10, 7, 14, 5, 8},
			{12, 9, 3, 15, 2, 14},
			{1, 13, 16, 8, 2, 11},
			{17, 9, 4, 12, 10, 4},
			{6, 11, 1, 0, 13, 3},
			{16, 0, 15, 17, 5, 7}
	};
	
	private final int[] IMAGES = {
			R.drawable.logo1,
			R.drawable.logo2,
			R.drawable.logo3,
			R.drawable.logo4,
			R.drawable.logo5,
			R.drawable.logo6,
			R.drawable.logo7,
			R.drawable.logo8,
			R.drawable.logo9,
			R.drawable.logo10,
			R.drawable.logo11,
			R.drawable.logo12,
			R.drawable.logo13,
			R.drawable.logo14,
			R.drawable.logo15,
			R.drawable.logo16,
			R.drawable.logo17,
			R.drawable.logo18,			
	};
	
	/**
	 * Matched pairs so far; the level ends when this reaches IMAGES.length.
	 */
	private int mSolved = 0;
	/**
	 * TABLE value of the first open card, or -1 when no card is waiting for a partner.
	 */
	private int mCurrentlyOpened  = -1;
	private ImageView mCurrentlyOpenedView = null;
	/**
	 * False from a match until the fade-out ends, so no card can be opened while the matched pair
	 * is still pending.
	 */
	private boolean mCanOpen = true;
	
	private Handler mHandler;
	
	private LinearLayout mMainLayout;
	
	/**
	 * Pending close of a mismatched pair, or null when none is scheduled.
	 */
	private Runnable mCloseRunnable;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.level_pair_images);
		super.onCreate(savedInstanceState);
		
		mMainLayout = (LinearLayout) this.findViewById(R.id.level_pair_images_main);
		mHandler = new Handler();
		
		mMainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				mMainLayout.getLayoutParams().height = mMainLayout.getWidth(); // hack to struct square table
				// Because the listener runs only once, the height is fixed to the width measured
				// in the first layout.
				mMainLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);  //remove	
				mMainLayout.requestLayout();
			}
		});
		
		int cellMargins = this.getResources().
				getDimensionPixelSize(R.dimen.levelPairImagesCellMargin);
		
		for (int i = 0; i < TABLE.length; ++i) {
			LinearLayout row = new LinearLayout(this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 0);
			layoutParams.weight = 1.0f;
			
			row.setLayoutParams(layoutParams);
			mMainLayout.addView(row);
			
			for (int j = 0; j < TABLE[i].length; ++j) {
				ImageView cell = new ImageView(this);
				cell.setBackgroundResource(R.drawable.pair_card_closed);
				LinearLayout.LayoutParams cellLayoutParams = new LinearLayout.LayoutParams(
						0, LinearLayout.LayoutParams.MATCH_PARENT);
				cellLayoutParams.weight = 1.0f;
				cellLayoutParams.setMargins(cellMargins, cellMargins, cellMargins, cellMargins);
				cell.setLayoutParams(cellLayoutParams);
				cell.setScaleType(ImageView.ScaleType.FIT_CENTER);
				cell.setOnClickListener(new OnCellClickListener(i, j));
				row.addView(cell);
			}
		}
	}
	
	private class FadeOutListener implements  Animation.AnimationListener {

		private View v;
		
		public FadeOutListener(View v) {
			this.v = v;
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			// The card is hidden, not removed, so the positions of the other cells in the row stay
			// the same. Cards can be opened again once the match has faded out.
			v.setVisibility(View.INVISIBLE);
			// Both matched cards get a listener, so this runs twice, and either call unlocks
			// input.
			mCanOpen = true;
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}

		@Override
		public void onAnimationStart(Animation animation) {
			
		}
		
	}
	
	private class OnCellClickListener implements View.OnClickListener {

		private int i;
		private int j;
		
		OnCellClickListener(int i, int j) {
			this.i = i;
			this.j = j;
		}
		
		@Override
		public void onClick(final View v) {
			// Ignores clicks during a match fade-out and clicks on the card already open as the
			// first of a pair.
			if (!mCanOpen || mCurrentlyOpenedView == v) {
				return;
			}	
			
			final ImageView imageView = (ImageView)v;
			
			// A pending mismatch close is run at once instead of waited for. A third click
			// therefore closes the two wrong cards and makes the clicked card the new first card.
			if (mCurrentlyOpened == -1 || mCloseRunnable != null) {
				if (mCloseRunnable != null) {
					mHandler.removeCallbacks(mCloseRunnable);
					mCloseRunnable.run();
					mCloseRunnable = null;
				}				
				
				mCurrentlyOpenedView = imageView;
				mCurrentlyOpened = TABLE[i][j];
			} else {
				// For example, the cells at row 0, column 0 and at row 4, column 0 both hold 6, so
				// opening one and then the other is a match.
				if (mCurrentlyOpened == TABLE[i][j]) {
					// Found match!
					mCanOpen = false;
					
					Runnable r = new Runnable() {
						@Override
						public void run() {
							Animation fadeOut1 = AnimationUtils.loadAnimation(LevelPairImages.this, 
									android.R.anim.fade_out);
							fadeOut1.setAnimationListener(new FadeOutListener(imageView));
							imageView.startAnimation(fadeOut1);
							
							Animation fadeOut2 = AnimationUtils.loadAnimation(LevelPairImages.this, 
									android.R.anim.fade_out);
							fadeOut2.setAnimationListener(new FadeOutListener(mCurrentlyOpenedView));
							// mCurrentlyOpenedView still refers to the first card here, because
							// mCanOpen blocks every click until the fade-out ends.
							mCurrentlyOpenedView.startAnimation(fadeOut2);
							
							mCurrentlyOpened  = -1;
							mCurrentlyOpenedView = null;
							mSolved++;
							
							// Solved
							if (mSolved >= IMAGES.length) {
								startNextLevelDelayed();
							}
						}
					};
					// The 500 ms delay keeps both faces visible before they fade.
					mHandler.postDelayed(r, 500);
				} else {
					// No match...
					mCloseRunnable = new Runnable() {
						@Override
						public void run() {
							mCurrentlyOpenedView.setBackgroundResource(R.drawable.pair_card_closed);
							imageView.setBackgroundResource(R.drawable.pair_card_closed);	
							mCurrentlyOpenedView.setImageResource(0);
							imageView.setImageResource(0);
							
							mCanOpen = true;
							mCurrentlyOpened  = -1;
							mCurrentlyOpenedView = null;
							mCloseRunnable = null;
						}
					};
					// While this 1000 ms close is pending, mCanOpen stays true, so the next click
					// goes through the pending-close branch above.
					mHandler.postDelayed(mCloseRunnable, 1000);
				}
			}
			
			// The face is shown last, so closing a mismatched pair above cannot hide the card
			// just clicked.
			imageView.setImageResource(IMAGES[TABLE[i][j]]);
			imageView.setBackgroundResource(R.drawable.pair_card_opened);
		}
		
	}
	
}
