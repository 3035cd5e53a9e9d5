/*
 * Number-grid puzzle: a 6×6 table of EditText cells is built from mNumbers, where non-zero entries
 * become fixed, disabled cells and zeros become editable blanks. The check button counts how many
 * cells, fixed or typed, parse to the value at the same position in ANSWER, shows that score, and
 * moves on only when every cell matches. A one-shot layout listener makes the table as tall as it
 * is wide.
 */
package bravanix.riddle.levels.season1;

import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import bravanix.riddle.common.Season1Level;
import bravanix.riddle.core.R;

public class LevelNumbersTable extends Season1Level {

	public static final int[][] ANSWER = {
		{7,2,1,2,4,8},
		{2,5,3,6,9,4},
		{1,3,7,1,6,2},
		{2,6,1,7,3,1},
		{4,9,6,3,5,2},
		{8,4,2,1,2,7}
	};

	/**
	 * Every non-zero entry equals ANSWER at the same position, so the ten zero cells are the only
	 * ones left to solve and an untouched grid scores 26/36.
	 */
	public int[][] mNumbers = {
		{7,2,1,2,4,8},
		{2,5,0,0,0,4},
		{1,0,0,1,6,2},
		{2,0,0,7,3,1},
		{4,9,0,0,0,2},
		{8,4,2,1,2,7}
	};
	public LinearLayout mMainLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.level_numbers_table);
		super.onCreate(savedInstanceState);

		mMainLayout = (LinearLayout)findViewById(R.id.level_numbers_table_main);

		Button check = (Button)findViewById(R.id.checkButton);
		check.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int result = checkResult();
				int size = mNumbers.length*mNumbers[0].length;
				Toast.makeText(LevelNumbersTable.this, getString(R.string.level_numbers_table_score) + " " + result + "/" + size, Toast.LENGTH_SHORT).show();

				if (result == size) {
					startNextLevelDelayed();
				}
			}
		});

		mMainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// Make the table square
				mMainLayout.getLayoutParams().height = mMainLayout.getWidth();
				// Removed after the first pass so that changing the height and requesting a new
				// layout does not trigger this listener again.
				mMainLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				mMainLayout.requestLayout();
			}
		});

		LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < mNumbers.length; i++) {

			LinearLayout row = new LinearLayout(this);
			// Zero height with weight 1 splits the table's height equally among the six rows.
			LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
			rowParams.weight = 1.0f;
			row.setLayoutParams(rowParams);
			mMainLayout.addView(row);

			for (int j = 0; j < mNumbers[i].length; j++) {

				EditText edit = (EditText)inflater.inflate(R.layout.level_numbers_table_edit, row, false);
				if (mNumbers[i][j] > 0) {
					edit.setText(mNumbers[i][j] + "");
					edit.setInputType(InputType.TYPE_NULL);
					edit.setClickable(false);
					edit.setEnabled(false);
				} else {
					edit.setTextColor(Color.parseColor("#0061b4"));
				}
				row.addView(edit);
			}
		}
	}

	private int checkResult() {
		int result = 0;

		for (int i = 0; i < mNumbers.length; i++) {
			ViewGroup row = (ViewGroup)mMainLayout.getChildAt(i);
			for (int j = 0; j < mNumbers[i].length; j++) {
				EditText edit = (EditText)row.getChildAt(j);

				// Blank or non-numeric cells throw NumberFormatException and score nothing.
				try {
					if (Integer.parseInt(edit.getText().toString()) == ANSWER[i][j]) {
						result++;
					}
				} catch (NumberFormatException e) {
				}
			}
		}
		return result;
	}
}
