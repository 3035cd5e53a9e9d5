/*
 * Runs a 9x9 nonogram. Once the table layout has its width, it builds a square grid of buttons.
 * Each cell's state is kept in mTable, and the whole grid is checked against VALID_TABLE after
 * every click. A click cycles a cell between empty, filled and crossed. When every filled cell
 * matches the solution and no other cell is filled, the grid is frozen, filled cells turn gold and
 * the next level is started after a delay.
 */
package bravanix.riddle.levels.season3;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;

import bravanix.riddle.common.Season3Level;
import bravanix.riddle.core.R;

public class LevelNonogram extends Season3Level {
	
	private final int WIDTH = 9;
	private final int HEIGHT = 9;
	/**
	 * Cell states indexed [row][column]: 0 empty, 1 filled, 2 crossed. The first index matches the
	 * row order built in onGlobalLayout and read back in checkTableValid.
	 */
	private int[][] mTable = new int[WIDTH][HEIGHT];
	
	/**
	 * Expected solution with the same [row][column] layout: 1 for a filled cell and 0 for an empty
	 * one.
	 */
	private final int[][] VALID_TABLE = {
		{1,0,0,1,0,0,0,0,0},
		{1,1,1,1,0,0,0,0,0},
		{1,1,1,1,0,0,0,1,0},
		{0,1,1,0,0,0,1,0,1},
		{1,1,0,0,0,0,0,0,1},
		{1,1,1,1,0,0,0,1,1},
		{1,1,1,1,1,0,1,1,0},
		{1,1,1,1,1,1,1,0,0},
		{0,1,1,1,1,1,0,0,0}
	};
	
	/**
	 * Fraction of the table width used as top and left padding, so the grid is pushed toward the
	 * lower-right of the square.
	 */
	private final float MARGIN_SIZE = 0.124087594f;
	
	private LinearLayout mMainLayout;
	private Paint crossPaint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.level_nonogram);
		super.onCreate(savedInstanceState);
		
		initTable();
		
		mMainLayout = (LinearLayout) this.findViewById(R.id.levelNonogramTable);
		
		mMainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				mMainLayout.getLayoutParams().height = mMainLayout.getWidth(); // hack to struct square table
				// Removing the listener makes the grid build only once; without it, every later
				// layout pass would add another nine rows.
				mMainLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);  //remove
				mMainLayout.setPadding((int) (mMainLayout.getWidth() * MARGIN_SIZE), 
						(int) (mMainLayout.getWidth() * MARGIN_SIZE), 0, 0);
								
				// Must be done from here because only now do the layout parameters have correct values
				for (int i = 0; i < WIDTH; ++i) {
					LinearLayout row = new LinearLayout(LevelNonogram.this);
					// Height 0 with weight 1 gives each of the nine rows an equal share of the
					// square's height, and cells do the same across the width.
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
					layoutParams.weight = 1;
					row.setLayoutParams(layoutParams);
					mMainLayout.addView(row);

					for (int j = 0; j < HEIGHT; ++j) {
						NonogramButton button = new NonogramButton(LevelNonogram.this);
						LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
						buttonLayoutParams.weight = 1;
						// One-pixel top and left margins leave a gap above and to the left of each
						// cell.
						buttonLayoutParams.setMargins(1, 1, 0, 0);
						button.setLayoutParams(buttonLayoutParams);
						button.setBackgroundColor(Color.WHITE);
						button.setOnClickListener(new OnCellClickListener(i, j));
						row.addView(button);		
					}
				}
				
				mMainLayout.requestLayout();
			}
		});
		
		crossPaint = new Paint();
		crossPaint.setColor(Color.parseColor("#AAAAAA"));
		crossPaint.setStrokeWidth(2);
	}
	
	private void initTable() {
		for (int x = 0; x < WIDTH; ++x) {
			for (int y = 0; y < HEIGHT; ++y) {
				mTable[x][y] = 0;
			}
		}		
	}
	
	private void checkTableValid() {
		for (int x = 0; x < WIDTH; ++x) {
			for (int y = 0; y < HEIGHT; ++y) {
				// A cell passes when its state equals the solution, or when it is crossed where
				// the solution is empty. For example, state 2 over a 0 passes, while state 2 over
				// a 1, or 1 over a 0, ends the check early.
				if (mTable[x][y] != VALID_TABLE[x][y] && !(mTable[x][y] == 2 && VALID_TABLE[x][y] == 0)) {
					return;
				}
			}
		}
		
		// Solved
		int winColor = Color.parseColor("#e1a600");
		
		for (int x = 0; x < WIDTH; ++x) {
			ViewGroup row = (ViewGroup)mMainLayout.getChildAt(x);
			for (int y = 0; y < HEIGHT; ++y) {
				Button button = (Button) row.getChildAt(y);
				button.setEnabled(false);	
				
				if (mTable[x][y] == 1) {
					button.setBackgroundColor(winColor);
				}
			}
		}	
		
		startNextLevelDelayed(2000);
	}
	
	private class NonogramButton extends Button {
		private boolean crossBackground = false;
		
		public NonogramButton(Context context) {
			super(context);
		}
		
		/**
		 * Sets white before raising the flag, because the overridden setBackgroundColor clears it.
		 */
		public void setCrossBackground() {
			this.setBackgroundColor(Color.WHITE);
			crossBackground = true;
			this.invalidate();
		}
		
		@Override
		public void setBackgroundColor(int color) {
			crossBackground = false;
			super.setBackgroundColor(color);
			this.invalidate();
		}
		
		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			
			if (crossBackground) {
				canvas.drawLine(0, 0, this.getWidth(), this.getHeight(), crossPaint);
				canvas.drawLine(0, this.getHeight(), this.getWidth(), 0, crossPaint);
			}
		}		
	}
	
	private class OnCellClickListener implements View.OnClickListener {
		
		private int i;
		private int j;
		
		public OnCellClickListener(int i, int j) {
			this.i = i;
			this.j = j;
		}
		
		@Override
		public void onClick(View v) {
			// Cycles 0 to 1 to 2 to 0: white, then gray, then white with a cross, then back to
			// white.
			if (mTable[i][j] == 0) {
				mTable[i][j] = 1;
				v.setBackgroundColor( Color.GRAY);
			} else if (mTable[i][j] == 1) {
				mTable[i][j] = 2;
				((NonogramButton)v).setCrossBackground();
			} else {
				mTable[i][j] = 0;
				v.setBackgroundColor(Color.WHITE);
			}
			
			checkTableValid();
		}
	}

	@Override
	public String getLevelHint() {
		return getString(R.string.level_nonogram);
	}
}
