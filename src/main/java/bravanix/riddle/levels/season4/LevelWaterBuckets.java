/*
 * Level whose puzzle lives entirely in LevelWaterBucketsView. The activity only registers a finish
 * callback that moves to the next level after a delay, and supplies the level text as its hint.
 */
package bravanix.riddle.levels.season4;

import android.os.Bundle;

import bravanix.riddle.addons.LevelWaterBucketsView;
import bravanix.riddle.addons.LevelWaterBucketsView.OnLevelFinishedListener;
import bravanix.riddle.common.Season4Level;
import bravanix.riddle.core.R;

public class LevelWaterBuckets extends Season4Level {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.level_water_buckets);
		super.onCreate(savedInstanceState);

		LevelWaterBucketsView mainView = (LevelWaterBucketsView) findViewById(R.id.levelWaterBucketsMainView);
		mainView.setOnLevelFinishedListener(new OnLevelFinishedListener() {
			@Override
			public void levelFinished() {
				// The one-second delay leaves the final state visible before the next level
				// starts.
				startNextLevelDelayed(1000);
			}
		});
	}

	@Override
	public String getLevelHint() {
		return getString(R.string.level_water_buckets_text);
	}
}
