/*
 * Ties every level activity extending this class to season 1.
 */
package bravanix.riddle.common;

public class Season1Level extends LevelActivity {

	@Override
	public int getSeasonNumber() {
		return 1;
	}

}
