package bravanix.riddle.math;

/**
 * Thrown by MathParser when an expression cannot be evaluated.
 */
public class Error extends RuntimeException {

	/**
	 * Unchecked. Inside this package the name Error means this class, not java.lang.Error.
	 */
	public Error(String message) {
		super(message);
	}

}
