/*
 * Ties every level activity extending this class to season 3.
 */
package bravanix.riddle.common;

public class Season3Level extends LevelActivity {

	@Override
	public int getSeasonNumber() {
		return 3;
	}

}
