/*
 * Recursive-descent evaluator. parse resets a cursor into the stored expression; parseSum calls
 * parseProduct, which calls parseNumber, and all three advance the same position, so * and / bind
 * tighter than + and -. parse then rejects any text left over.
 */
package bravanix.riddle.math;

/**
 * Evaluates an expression of whole numbers and the signs + - * /, with * and / before + and -,
 * left to right.
 */
public class MathParser {

	private String mExpression;
	private int mPosition;

	public double parse(String expression) {
		mExpression = expression;
		mPosition = 0;
		double result = parseSum();
		// Spaces are not skipped and there is no unary minus. "1 + 2" stops at the space and
		// throws here with position 1, and "-3" fails in parseNumber at 0.
		if (mPosition < mExpression.length()) {
			throw new Error("Unexpected '" + mExpression.charAt(mPosition) + "' at " + mPosition);
		}
		return result;
	}

	private double parseSum() {
		double result = parseProduct();
		while (mPosition < mExpression.length()) {
			char sign = mExpression.charAt(mPosition);
			if (sign == '+') {
				mPosition++;
				result += parseProduct();
			} else if (sign == '-') {
				mPosition++;
				result -= parseProduct();
			} else {
				break;
			}
		}
		return result;
	}

	private double parseProduct() {
		double result = parseNumber();
		while (mPosition < mExpression.length()) {
			char sign = mExpression.charAt(mPosition);
			if (sign == '*') {
				mPosition++;
				result *= parseNumber();
			} else if (sign == '/') {
				mPosition++;
				// Division follows double rules, so dividing by 0 gives Infinity instead of an
				// Error.
				result /= parseNumber();
			} else {
				break;
			}
		}
		return result;
	}

	private double parseNumber() {
		int start = mPosition;
		while (mPosition < mExpression.length() && Character.isDigit(mExpression.charAt(mPosition))) {
			mPosition++;
		}
		if (start == mPosition) {
			throw new Error("Number expected at " + start);
		}
		return Double.parseDouble(mExpression.substring(start, mPosition));
	}

}
