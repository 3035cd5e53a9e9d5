/*
 * Runs a level where a page covering a keypad can be dragged up by its corner, and typing 007 on
 * the keypad moves on to the next level. The corner's touch listener moves the page by laying it
 * out directly. When the finger lifts, it copies the page's bounds into fields of the root layout.
 * Each key tap goes through digitEntered, which fades the page out on the first tap, builds the
 * code and puts stars, a denied image or a granted image on the overlay.
 */
package bravanix.riddle.levels.season1;

import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import bravanix.riddle.addons.TopSecretRelativeLayout;
import bravanix.riddle.common.Season1Level;
import bravanix.riddle.core.R;

/**
 * Level: Top secret
 */
public class LevelTopSecret extends Season1Level {
	
	private static final String VALID_CODE = "007";
	
	private ImageView mCorner;
	private View mTopSecretPage;
	private Handler mHandler;
	
	private TopSecretRelativeLayout mRootLayout;
	
	private ImageView mCodeEntryOverlay;
	/**
	 * Between taps it holds at most two digits, since a third digit either matches VALID_CODE or
	 * clears it.
	 */
	private String mEnteredCode = "";
	private boolean mFirstDigitEntered = false;
	/**
	 * Shared by digitEntered and both result methods. While it is set, every key tap is ignored.
	 */
	private boolean isShowingDenied = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.level_top_secret);
		super.onCreate(savedInstanceState);
		
		mCorner = (ImageView) findViewById(R.id.level_top_secret_corner);
		mTopSecretPage = findViewById(R.id.level_top_secret_page);
		mHandler = new Handler();
		mRootLayout = (TopSecretRelativeLayout) findViewById(R.id.level_top_secret_root);
		
		mCorner.setOnTouchListener(new OnCornerTouchListener());
		
		mCodeEntryOverlay = (ImageView) findViewById(R.id.level_top_secret_code_entry_overlay);
		
		findViewById(R.id.level_top_secret_keypad).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				digitEntered(1);
			}
		});
		findViewById(R.id.level_top_secret_0).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				digitEntered(0);
			}
		});
		findViewById(R.id.level_top_secret_7).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				digitEntered(7);
			}
		});
	}
	
	@Override
	public String getLevelHint() {
		return getString(R.string.level_top_secret_hint);
	}
	
	private void digitEntered(int digit) {
		if (!isShowingDenied) {
			if (!mFirstDigitEntered) {
				hideTopSecretPage();
				mFirstDigitEntered = true;
			}
			
			mEnteredCode += digit;
			// The match is tested before the length, so a third digit that completes 007 is
			// granted. Any other third digit, for example 0, 7, 1 giving "071", clears the code
			// and shows the denied image.
			if (mEnteredCode.equals(VALID_CODE)) {
				showAccessGranted();
			} else {
				if (mEnteredCode.length() == 1) {
					mCodeEntryOverlay.setImageResource(R.drawable.code_entry_1_star);
				} else if (mEnteredCode.length() == 2) {
					mCodeEntryOverlay.setImageResource(R.drawable.code_entry_2_stars);
				}
				
				if (mEnteredCode.length() == 3) {
					mEnteredCode = "";
					showAccessDenied();
				}
			}
		}
	}
	
	private void showAccessDenied() {
		mCodeEntryOverlay.setImageResource(R.drawable.code_entry_denied);
		mCodeEntryOverlay.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
		isShowingDenied = true;
		// After 1000 ms the denied image fades out. Input reopens only when that fade ends, so
		// taps during the whole sequence are ignored.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Animation fadeOut =  AnimationUtils.loadAnimation(LevelTopSecret.this, android.R.anim.fade_out);
				fadeOut.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					@Override
					public void onAnimationEnd(Animation animation) {
						mCodeEntryOverlay.setImageResource(R.drawable.code_entry);
						isShowingDenied = false;
					}
				});
				mCodeEntryOverlay.startAnimation(fadeOut);
			}
		}, 1000);
	}
	
	private void showAccessGranted() {
		mCodeEntryOverlay.setImageResource(R.drawable.code_entry_granted);
		mCodeEntryOverlay.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
		// Reuses the denied flag to lock the keypad, and nothing clears it here, so no more digits
		// are taken while the next level starts.
		isShowingDenied = true;
		startNextLevelDelayed(1000);
	}
	
	private void hideTopSecretPage() {
		Animation anim = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				mTopSecretPage.setVisibility(View.GONE);
			}
		});
		mTopSecretPage.startAnimation(anim);
	}

	class OnCornerTouchListener implements View.OnTouchListener
	{
		private float mStartY;
		/**
		 * -1 means the page's resting bottom edge has not been read yet. It is read on the first
		 * press only, so every later drag is limited by the original position.
		 */
		private int mInitialBottom = -1;
		
		public boolean onTouch(View v, MotionEvent event)
		{
			if(event.getAction() == MotionEvent.ACTION_DOWN)
			{
				mStartY = event.getY();
				if (mInitialBottom == -1)
				{
					mInitialBottom = mTopSecretPage.getBottom();
				}
			}
			else if(event.getAction() == MotionEvent.ACTION_MOVE)
			{
				// Measured from the press point and positive when the finger moves up. A press at
				// y=100 moved to y=60 gives 40, which shifts the page up by 40.
				int difference = (int) (mStartY - event.getY());
				
				// A shift that would leave the bottom edge at or below the resting bottom snaps
				// the page back to its resting place instead. The page can be pushed up but never
				// below its start.
				if (mTopSecretPage.getBottom() - difference < mInitialBottom)
				{
					mTopSecretPage.layout(mTopSecretPage.getLeft(), mTopSecretPage.getTop() - difference, mTopSecretPage.getRight(),
							mTopSecretPage.getBottom() - difference);
				}
				else
				{
					mTopSecretPage.layout(mTopSecretPage.getLeft(), mInitialBottom - mTopSecretPage.getHeight(), mTopSecretPage.getRight(),
							mInitialBottom);
				}
			}
			else if (event.getAction() == MotionEvent.ACTION_UP)
			{
				// pass the page's current bounds to the root layout
				mRootLayout.top = mTopSecretPage.getTop();
				mRootLayout.left = mTopSecretPage.getLeft();
				mRootLayout.right = mTopSecretPage.getRight();
				mRootLayout.bottom = mTopSecretPage.getBottom();
			}
			
			// The press is consumed as well, which lets the later move and release events reach
			// this listener.
			return true;
		}
	}
}
