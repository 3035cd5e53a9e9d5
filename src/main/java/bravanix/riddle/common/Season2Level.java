/*
 * Ties every level activity extending this class to season 2.
 */
package bravanix.riddle.common;

public class Season2Level extends LevelActivity {

	@Override
	public int getSeasonNumber() {
		return 2;
	}

}
