/*
 * A timed typing level. A Handler-driven countdown ticks once a second, and a TextWatcher enables
 * the next-level button when the normalized text equals the target string while time remains. Try
 * again clears the field, disables the button and restarts the countdown from mTimeToSolve.
 * Subclasses change the limit by overriding getTimeToSolve, and onDestroy removes any pending
 * tick.
 */
package bravanix.riddle.levels.season1;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import bravanix.riddle.common.LanguageUtils;
import bravanix.riddle.common.Season1Level;
import bravanix.riddle.core.R;

public class LevelFastTyping extends Season1Level {

	private TextView mTimeTextView;
	private Button mNextLevelButton;
	private Button mTryAgainButton;
	private EditText mEditText;
	private Runnable mUpdateTimeRunnable;
	private Handler mHandler;

	/**
	 * Full limit in seconds, read once in onCreate through the overridable getTimeToSolve.
	 */
	private int mTimeToSolve;
	/**
	 * Seconds remaining; decremented by UpdateTimeRunnable and reset by try again.
	 */
	private int mTimeLeft;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		setContentView(R.layout.level_fast_typing);
		
		super.onCreate(savedInstanceState);
		
		mHandler = new Handler();

		// Called from onCreate, so a subclass override of getTimeToSolve takes effect here.
		mTimeToSolve = getTimeToSolve();
		mTimeLeft = mTimeToSolve;
		
		mTimeTextView = (TextView) findViewById(R.id.levelFastTypingTime);
		mNextLevelButton = (Button) findViewById(R.id.levelFastTypingNextLevel);
		mTryAgainButton = (Button) findViewById(R.id.levelFastTypingTryAgain);
		mEditText = (EditText) findViewById(R.id.levelFastTypingEditText);
		
		// One shared runnable instance, so removeCallbacks can cancel exactly the pending tick.
		mUpdateTimeRunnable = new UpdateTimeRunnable();
		
		startTimer();
		
		mTryAgainButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mEditText.setText("");
				// Disabling here keeps a match from the previous round from carrying over into the
				// new countdown.
				mNextLevelButton.setEnabled(false);
				mTimeLeft = mTimeToSolve;
				startTimer();
			}
		});
		
		mEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String text = LanguageUtils.unifyAnswer(s.toString());
				if(getString(R.string.level_fast_typing_text).equals(text)) {
					
					// The button is only ever enabled here; deleting the matched text afterwards
					// leaves it enabled until time runs out or try again is pressed.
					if(mTimeLeft > 0) {
						mNextLevelButton.setEnabled(true);
					}
					
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		mNextLevelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startNextLevel();
			}
		});
	}

	@Override
	protected void onDestroy() {
		mHandler.removeCallbacks(mUpdateTimeRunnable);
		super.onDestroy();
	}

	@Override
	public String getLevelHint() {
		return getString(R.string.level_fast_typing_hint);
	}
	
	protected int getTimeToSolve() {
		// The resource text is parsed as an integer; a non-numeric value throws
		// NumberFormatException during onCreate.
		return Integer.parseInt(getString(R.string.level_fast_typing_time_to_solve));
	}
	
	private void startTimer() {
		
		// Removing the pending tick first stops a second chain from starting when try again is
		// pressed mid-countdown, which would count down twice per second.
		mHandler.removeCallbacks(mUpdateTimeRunnable);
		
		mTimeTextView.setText(getString(R.string.level_fast_typing_time) + " " + mTimeLeft);
		
		// The first tick comes one second later; with a limit of 10 the label shows 10, then 9
		// after one second, and reaches 0 after ten seconds.
		mHandler.postDelayed(mUpdateTimeRunnable, 1000);
	}
	
	private class UpdateTimeRunnable implements Runnable {
		@Override
		public void run() {
			mTimeLeft--;
			
			mTimeTextView.setText(getString(R.string.level_fast_typing_time) + " " + mTimeLeft);
			
			// The runnable reposts itself once per second until zero, or until the level is
			// destroyed.
			if(mTimeLeft <= 0) {
				// At zero the button is disabled and the chain stops; later typing cannot enable
				// it because onTextChanged checks mTimeLeft > 0.
				mNextLevelButton.setEnabled(false);
			} else {
				mHandler.postDelayed(this, 1000);
			}
		}
	}
}
