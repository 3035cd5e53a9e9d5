package bravanix.riddle.common;

public class CompatibilityUtils {

	// Per display rotation: sign for x, sign for y, source index for x, source index for y
	static final int[][] axisSwap = { { 1, -1, 0, 1 }, { -1, -1, 1, 0 }, { -1, 1, 0, 1 }, { 1, 1, 1, 0 } };

	/**
	 * Maps raw accelerometer x/y to screen axes for displayRotation 0..3; any other value throws.
	 * For rotation 1 the result is x = -y, y = -x; z is kept.
	 */
	public static float[] adjustAccelOrientation(int displayRotation, float[] eventValues) {
		float[] adjustedValues = new float[3];
		int[] as = axisSwap[displayRotation];
		adjustedValues[0] = as[0] * eventValues[as[2]];
		adjustedValues[1] = as[1] * eventValues[as[3]];
		adjustedValues[2] = eventValues[2];
		return adjustedValues;
	}
}
