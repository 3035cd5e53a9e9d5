/*
 * Runs a level in which the player explores a picture by touch and then types what it reads. The
 * overlay forwards touch events, and each one samples the image colour under the finger. A colour
 * from VALID_COLORS is highlighted and causes one short vibration when the finger moves onto it,
 * and any other colour clears the highlight. Answers come in through the answer-dialog listener
 * and are normalised before being compared with string resources, with two known wrong answers
 * leading to a hint.
 */
package bravanix.riddle.levels.season2;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.util.HashSet;

import bravanix.riddle.addons.BrailleCanvas;
import bravanix.riddle.addons.BrailleImageView;
import bravanix.riddle.common.AnswerDialog;
import bravanix.riddle.common.LanguageUtils;
import bravanix.riddle.common.MessageDialog;
import bravanix.riddle.common.Season2Level;
import bravanix.riddle.core.R;

public class LevelBraille extends Season2Level implements AnswerDialog.AnswerDialogOkClickListener {
	
	private BrailleCanvas mOverlay;
	private BrailleImageView mBrailleImageView;
	/**
	 * Holds the fifteen colours #fffff0 to #fffffe; a touch counts only if the sampled pixel
	 * matches one of them exactly.
	 */
	private HashSet<Integer> VALID_COLORS;
	private Vibrator mVibrator;
	/**
	 * Holds the colour of the last touch, valid or not. Integer.MAX_VALUE has alpha 0x7f, while
	 * every colour parsed from six hex digits is opaque, so the first touch on a listed colour
	 * always vibrates.
	 */
	private int mLastValidColor = Integer.MAX_VALUE;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.level_braille);
		super.onCreate(savedInstanceState);
		
		VALID_COLORS = new HashSet<Integer>();
		VALID_COLORS.add(Color.parseColor("#fffff1"));
		VALID_COLORS.add(Color.parseColor("#fffff2"));
		VALID_COLORS.add(Color.parseColor("#fffff3"));
		VALID_COLORS.add(Color.parseColor("#fffff4"));
		VALID_COLORS.add(Color.parseColor("#fffff5"));
		VALID_COLORS.add(Color.parseColor("#fffff6"));
		VALID_COLORS.add(Color.parseColor("#fffff7"));
		VALID_COLORS.add(Color.parseColor("#fffff8"));
		VALID_COLORS.add(Color.parseColor("#fffff9"));
		VALID_COLORS.add(Color.parseColor("#fffffa"));
		VALID_COLORS.add(Color.parseColor("#fffffb"));
		VALID_COLORS.add(Color.parseColor("#fffffc"));
		VALID_COLORS.add(Color.parseColor("#fffffd"));
		VALID_COLORS.add(Color.parseColor("#fffffe"));
		VALID_COLORS.add(Color.parseColor("#fffff0"));
		
		mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		
		mOverlay = (BrailleCanvas) findViewById(R.id.levelBrailleOverlay);
		mBrailleImageView = (BrailleImageView) findViewById(R.id.levelBrailleImage);
		
		Button answer = (Button) findViewById(R.id.answerButton);
		answer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AnswerDialog answerDialog = AnswerDialog.newInstance(null);
				answerDialog.show(getSupportFragmentManager(), "AnswerDialog");
			}
		});
		
		mOverlay.setBrailleTouchListener(new BrailleCanvas.BrailleTouchListener() {
			
			@Override
			public void onBrailleTouchEvent(MotionEvent event) {
				int x = (int) event.getX();
				int y = (int) event.getY();
				
				// Touch coordinates from the overlay are used as-is for the image lookup, so both
				// views have to share one coordinate space.
				int color = mBrailleImageView.getColor(x, y);
				if (VALID_COLORS.contains(color)) {
					// Sliding within one colour region vibrates only once; moving to a different
					// listed colour vibrates again.
					if (mLastValidColor != color) {
						mBrailleImageView.setSelectedColor(color);
						mVibrator.vibrate(150);
						mLastValidColor = color;
					}
				} else {
					mBrailleImageView.setSelectedColor(null);
					// Recording an unlisted colour here means leaving a region and coming back
					// onto it triggers the highlight and vibration again.
					mLastValidColor = color;
				}
			}
		});
	}
	
	@Override
	public void answerProvided(AnswerDialog dialog, String answer) {
		String unifiedAnswer = LanguageUtils.unifyAnswer(answer);
		if (getString(R.string.level_braille_answer).equals(unifiedAnswer)) {
			startNextLevel();
		} else if (getString(R.string.level_braille_wrong_1).equals(unifiedAnswer)
				|| getString(R.string.level_braille_wrong_2).equals(unifiedAnswer)) {
			MessageDialog messageDialog = MessageDialog.newInstance(getString(R.string.level_braille_wrong_hint));
			messageDialog.show(getSupportFragmentManager(), "MessageDialog");
		} else {
			Toast.makeText(this, getString(R.string.wrong_answer), Toast.LENGTH_SHORT).show();
		}
	}
}
