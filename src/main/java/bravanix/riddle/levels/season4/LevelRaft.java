/*
 * River-crossing level. LevelRaftView runs the game and reports through OnLevelEndedListener: a
 * failure shows a toast and restarts the view after two seconds, and success schedules the next
 * level. LevelRaftStatus holds the head counts on each bank and in the boat and classifies a state
 * as ongoing, lost or won.
 */
package bravanix.riddle.levels.season4;

import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import bravanix.riddle.addons.LevelRaftView;
import bravanix.riddle.addons.LevelRaftView.OnLevelEndedListener;
import bravanix.riddle.common.Season4Level;
import bravanix.riddle.core.R;

public class LevelRaft extends Season4Level implements OnLevelEndedListener {
	private Handler mHandler;
	private LevelRaftView mMainView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.level_raft);
		super.onCreate(savedInstanceState);

		mHandler = new Handler();
		mMainView = (LevelRaftView) findViewById(R.id.LevelRaftMainView);
		mMainView.setOnLevelEndedListener(this);
	}

	@Override
	public void levelFailed() {
		Toast.makeText(this, getString(R.string.level_raft_fail), Toast.LENGTH_SHORT).show();

		// The two-second delay lets the failure toast show before the board is reset.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mMainView.restartGame();
			}
		}, 2000);
	}

	@Override
	public void levelFinished() {
		startNextLevelDelayed();
	}

	/**
	 * A wrapper class for the status of the level objects. Contains the level status and checks if the level is ended.
	 */
	public static class LevelRaftStatus {
		public static final int STATUS_OK = 0;
		public static final int STATUS_GAME_OVER = 1;
		public static final int STATUS_LEVEL_FINISHED = 2;

		/**
		 * The game starts with three of each group on the left bank and none on the right or in
		 * the boat.
		 */
		public int tribesLeft = 3;
		public int soldiersLeft = 3;

		public int tribesRight = 0;
		public int soldiersRight = 0;

		public int tribesBoat = 0;
		public int soldiersBoat = 0;

		/**
		 * Returns one of the STATUS_ constants. Boat occupants are not counted toward either bank.
		 */
		public int checkStatus() {
			int status = STATUS_OK;
			// A win needs all six people on the right bank and the boat empty; this is checked
			// before the loss rule.
			if (tribesRight == 3 && soldiersRight == 3 && soldiersBoat == 0 && tribesBoat == 0) {
				status = STATUS_LEVEL_FINISHED;
			} else if (soldiersLeft > 0 && tribesLeft > soldiersLeft || soldiersRight > 0 && tribesRight > soldiersRight) {
				status = STATUS_GAME_OVER;
			}
			return status;
		}

		/**
		 * Unlike checkStatus, these helpers skip the soldiers > 0 condition; with 1 tribe and 0
		 * soldiers they still return true.
		 */
		public boolean areSoldiersLeftDead() {
			return tribesLeft > soldiersLeft;
		}

		public boolean areSoldiersRightDead() {
			return tribesRight > soldiersRight;
		}

		public int boatCount() {
			return soldiersBoat + tribesBoat;
		}
	}

}
