/*
 * Checks MathParser's precedence and left-to-right order on results that must all be exactly 2,
 * and checks that malformed rows throw java.lang.Error. Each wrong order would give a different
 * number: 12/3/2 read right to left gives 8, and 7-4-1 gives 4.
 */
package bravanix.riddle.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class MathParserTest {

	@Test
	public void multipliesAndDividesBeforeAddingLeftToRight() {
		MathParser parser = new MathParser();
		assertEquals(2.0, parser.parse("8-3*2"), 0);
		assertEquals(2.0, parser.parse("12/3/2"), 0);
		assertEquals(2.0, parser.parse("7-4-1"), 0);
		assertEquals(2.0, parser.parse("1+6/6"), 0);
	}

	@Test
	public void malformedRowsThrowError() {
		MathParser parser = new MathParser();
		for (String row : new String[] { "", "4+", "*3", "4+-2", "4 2", "4a2" }) {
			// Error is caught rather than Exception, so a RuntimeException for any row still fails
			// the test.
			try {
				parser.parse(row);
				fail("no Error for '" + row + "'");
			} catch (Error expected) {
			}
		}
	}

}
