/*
 * Sliding-tile puzzle on a 3 by 3 board, where mTable holds tile numbers by row and column and 0
 * marks the empty cell. After the first layout pass the board is made square, and one ImageView
 * per tile is placed using margins. A tap moves a tile into a neighbouring empty cell, updating
 * both mTable and the tile's position, then checks whether 1 to 8 read in order across the rows.
 * Once the puzzle is solved, mLevelFinished blocks any further taps.
 */
package bravanix.riddle.levels.season2;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import bravanix.riddle.common.Season2Level;
import bravanix.riddle.core.R;

public class LevelNumbersPuzzle extends Season2Level {
    private RelativeLayout mBoardView;
    private int mButtonSize;
    /**
     * Start layout. The solved state is 1 to 8 across the rows, with the empty cell at bottom
     * right.
     */
    private int[][] mTable = new int[][] {{4,2,7},{3,5,8},{1,6,0}};
    private boolean mLevelFinished = false;
    
    private static final int [] NUMBERS_DRAWABLES = new int[] {
    	R.drawable.puzzle_1,    
    	R.drawable.puzzle_2,    
    	R.drawable.puzzle_3,    
    	R.drawable.puzzle_4,    
    	R.drawable.puzzle_5,    
    	R.drawable.puzzle_6,    
    	R.drawable.puzzle_7,    
    	R.drawable.puzzle_8,    
    }; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.level_numbers_puzzle);
		super.onCreate(savedInstanceState);
        mBoardView = (RelativeLayout) findViewById(R.id.levelNumbersPuzzleBoard);
        mBoardView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The width is only known after layout, so the height is copied from it here. The
				// listener is removed so this runs once, and requestLayout applies the new height.
				mBoardView.getLayoutParams().height = mBoardView.getWidth();
				initButtons();
				mBoardView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				mBoardView.requestLayout();
			}
		});
	}
	
	private void initButtons() {
		// Example: a 900 px board gives 300 px tiles, so the tile at row 1, column 2 gets margins
		// of 600 left and 300 top, and a padding of 100.
		mButtonSize = mBoardView.getWidth() / 3;
		for (int i=0; i<mTable.length; i++) {
			for (int j=0; j<mTable[i].length; j++) {
				int num = mTable[i][j];
				if (num != 0) {
					PuzzleButton button = new PuzzleButton(this, num);
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mButtonSize,mButtonSize);
					params.setMargins(mButtonSize * j, mButtonSize * i, 0, 0);
					button.setLayoutParams(params);
					button.setOnClickListener(new ButtonClickListener());
					button.setImageResource(NUMBERS_DRAWABLES[num-1]);
					button.setScaleType(ImageView.ScaleType.FIT_CENTER);
					button.setBackgroundResource(R.drawable.puzzle_button);
					int padding = mButtonSize / 3;
					button.setPadding(padding, padding, padding, padding);
					mBoardView.addView(button);
				}
			}
		}
	}
	
	private void move(int fromR, int fromC, int toR, int toC, PuzzleButton button) {
		mTable[toR][toC] = mTable[fromR][fromC];
		mTable[fromR][fromC] = 0;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mButtonSize,mButtonSize);
		params.setMargins(mButtonSize * toC, mButtonSize * toR, 0, 0);
		button.setLayoutParams(params);
		checkPuzzleSolved();
	}
	
	private void checkPuzzleSolved() {
		int num = 1;
		for (int i=0; i<mTable.length; i++) {
			for (int j=0; j<mTable[i].length; j++) {
				// Scans row by row and returns at the first cell that breaks 1, 2, 3 and so on.
				// Reaching 8 means the first eight cells are in order, which leaves the empty cell
				// last.
				if (mTable[i][j] == num) {
					if (mTable[i][j] == 8) {
						startNextLevelDelayed();
						mLevelFinished = true;
					}
				} else {
					return;
				}
				num++;
			}
		}
	}

	class ButtonClickListener implements View.OnClickListener {
 		@Override
 		public void onClick(View v) {
 			if (!mLevelFinished) {
	 			PuzzleButton button = (PuzzleButton) v;
	 			int[] position = findButton(button.getNumber());
	 			int r = position[0];
	 			int c = position[1];
	 			// Neighbours are tried up, right, down, then left. Example: tapping 6 at row 2,
	 			// column 1 of the start layout finds 5 above and 0 to the right, so 6 moves to row
	 			// 2, column 2.
	 			if (isZero(r-1,c)) {
	 				move(r, c, r-1, c, button);
	 			} else if (isZero(r,c+1)) {
	 				move(r, c, r, c+1, button);
	 			} else if (isZero(r+1,c)) {
	 				move(r, c, r+1, c, button);
	 			} else if (isZero(r,c-1)) {
	 				move(r, c, r, c-1, button);
	 			}
 			}
 		}
 	}
	
	private boolean isZero(int r, int c) {
		try {
			if (mTable[r][c] == 0) {
				return true;
			}
		} catch (Exception e) {
			// positions outside the board are never empty
		}
		return false;
	}
	
	private int[] findButton(int num) {
		// Stays -1,-1 if num is absent, but every tapped tile's number is on the board.
		int[] rv = new int[] {-1,-1};
		for (int i=0; i<mTable.length; i++) {
			for (int j=0; j<mTable[i].length; j++) {
				if (mTable[i][j] == num) {
					rv[0] = i;
					rv[1] = j;
				}
			}
		}
		return rv;
	}
	
	private static class PuzzleButton extends ImageView{

		private int number;

		public PuzzleButton(Context context, int number) {
			super(context);
			this.number = number;
		}
		
		public int getNumber() {
			return number;
		}
	}
}
