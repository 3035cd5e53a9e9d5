/*
 * The same timed typing level with its own time-limit resource, plus an extra top text made
 * visible after the base setup.
 */
package bravanix.riddle.levels.season1;

import android.os.Bundle;
import android.view.View;

import bravanix.riddle.core.R;

public class LevelFastTypingCopy extends LevelFastTyping {
	
	@Override
	protected int getTimeToSolve() {
		return Integer.parseInt(getString(R.string.level_fast_typing_copy_time_to_solve));
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		findViewById(R.id.levelFastTypingTopText).setVisibility(View.VISIBLE);
	}
}
