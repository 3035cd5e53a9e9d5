/*
 * Ties every level activity extending this class to season 4.
 */
package bravanix.riddle.common;

public class Season4Level extends LevelActivity {

	@Override
	public int getSeasonNumber() {
		return 4;
	}

}
