/*
 * A Towers of Hanoi level with five disks on three tappable sticks. mHanoi holds the model and
 * drawHanoiTower rebuilds the plate views from it after every tap. A one-time layout listener
 * reads the real stick width first, because plate sizes derive from it. The first tap selects a
 * non-empty stick and the second moves its top disk if allowed. The level completes once all five
 * disks sit on the second or third stick.
 */
package bravanix.riddle.levels.season1;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import bravanix.riddle.common.Season1Level;
import bravanix.riddle.core.R;

public class LevelHanoi extends Season1Level {

	/**
	 * Stick width to height ratio, so height is 1.5 times the width; a width of 300 px gives a
	 * height of 450 px.
	 */
	private final static float STICK_ASPECT = 2f / 3f;

	/**
	 * Each list runs from bottom to top and holds disk numbers 1 to 5, where 1 is the widest.
	 */
	private ArrayList<Integer>[] mHanoi = new ArrayList[3];
	private ArrayList<LinearLayout> mSticks = new ArrayList<LinearLayout>();

	private int mStickWidth;
	private int mStickHeight;

	/**
	 * Index of the stick chosen by the first tap, or -1 when nothing is selected.
	 */
	private int mSelectedStick = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.level_hanoi);

		super.onCreate(savedInstanceState);

		mHanoi[0] = new ArrayList<>();
		mHanoi[0].add(1);
		mHanoi[0].add(2);
		mHanoi[0].add(3);
		mHanoi[0].add(4);
		mHanoi[0].add(5);

		mHanoi[1] = new ArrayList<>();
		mHanoi[2] = new ArrayList<>();

		mSticks.add((LinearLayout) findViewById(R.id.level_hanoi_stick_1));
		mSticks.add((LinearLayout) findViewById(R.id.level_hanoi_stick_2));
		mSticks.add((LinearLayout) findViewById(R.id.level_hanoi_stick_3));

		OnStickClickListener listener = new OnStickClickListener();
		for (LinearLayout stick : mSticks) {
			stick.setOnClickListener(listener);
		}

		// getting real sizes
		mSticks.get(0).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {

				// The width is only known after layout; heights derive from the first stick and
				// are applied to all three.
				mStickWidth = mSticks.get(0).getWidth();
				mStickHeight = (int) (mStickWidth / STICK_ASPECT);

				for (LinearLayout stick : mSticks) {
					stick.getLayoutParams().height = mStickHeight;
				}

				drawHanoiTower();

				// Removed after the first pass so later layouts, including those caused by the
				// height change and new plates, do not recompute sizes or redraw again.
				mSticks.get(0).getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}

		});

	}

	class OnStickClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			int index = mSticks.indexOf(v);
			// A first tap on an empty stick is ignored.
			if (mSelectedStick < 0 && mHanoi[index].size() > 0) {
				mSelectedStick = index;
			} else if (mSelectedStick >= 0) {

				// Tapping the selected stick again fails canMove, since its top is not smaller
				// than itself, and just clears the selection.
				if (canMove(mSelectedStick, index)) {
					move(mSelectedStick, index);
					// Only sticks 1 and 2 count, so rebuilding the tower on stick 0 does not
					// finish the level.
					if (mHanoi[1].size() == 5 || mHanoi[2].size() == 5) {
						startNextLevelDelayed();
					}
				}

				// The selection clears whether or not the move happened.
				mSelectedStick = -1;
			}

			drawHanoiTower();

		}
	}

	private boolean canMove(int fromIndex, int toIndex) {
		// Assumes the source stick is non-empty, which holds because a stick is selected only when
		// it has disks.
		int itemToMove = mHanoi[fromIndex].get(mHanoi[fromIndex].size() - 1);

		// A disk may only go onto a disk with a smaller number, which is a wider disk; disk 5 can
		// go on 4, but 4 cannot go on 5.
		if (mHanoi[toIndex].size() == 0 || mHanoi[toIndex].get(mHanoi[toIndex].size() - 1) < itemToMove) {
			return true;
		}

		return false;
	}

	private void move(int fromIndex, int toIndex) {
		int itemToMove = mHanoi[fromIndex].get(mHanoi[fromIndex].size() - 1);

		mHanoi[toIndex].add(itemToMove);
		mHanoi[fromIndex].remove(mHanoi[fromIndex].size() - 1);
	}

	private void drawHanoiTower() {

		// clear old hanoi tower
		for (LinearLayout stick : mSticks) {
			stick.removeAllViews();
		}

		int plateWidth;
		int plateHeight;
		ViewGroup.LayoutParams params;

		for (int i = 0; i < 3; i++) {
			// The top disk is added first, so it is the first child of the stick layout.
			for (int j = mHanoi[i].size() - 1; j >= 0; j--) {

				ImageView plate = new ImageView(this);

				// Width is w × (1 − 0.2 × (n − 1)); with w = 300, disk 1 is 300 px wide and disk 5
				// is 60 px.
				plateWidth = (int) (mStickWidth - (mStickWidth * 0.2) * (mHanoi[i].get(j) - 1));
				// Each plate is one sixth of the stick height, so five plates fill five sixths of
				// it.
				plateHeight = mStickHeight / 6;

				params = new ViewGroup.LayoutParams(plateWidth, plateHeight);
				plate.setLayoutParams(params);

				// Only the top disk of the selected stick gets the active background.
				if (i == mSelectedStick && j == mHanoi[i].size() - 1) {
					plate.setBackgroundResource(R.drawable.hanoi_block_active);
				} else {
					plate.setBackgroundResource(R.drawable.hanoi_block);
				}

				mSticks.get(i).addView(plate);

			}
		}

	}

}
