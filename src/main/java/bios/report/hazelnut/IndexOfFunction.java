/*
 * Finds the 1-based position of a value in a list that it first sorts in place with
 * OrderComparator. An optional third Boolean argument chooses the sort direction. A second
 * argument that is not a List is compared with the value as a single item. The result depends on
 * the shared static SortFunction.strictMode.
 */
package bios.report.hazelnut;

import java.util.Collections;
import java.util.List;

/** INDEX OF function **/

public class IndexOfFunction extends Function {

	private static final String[] MESSAGES = { decode(""), decode(""), decode("") };

	/** Decodes a string stored with a rotating XOR key. */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 18;
					break;
				case 1:
					key = 93;
					break;
				case 2:
					key = 61;
					break;
				case 3:
					key = 62;
					break;
				default:
					key = 97;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public IndexOfFunction() {
		super();

	}

	@Override
	public Object calculate() {

		// strict is read once at entry from shared static state. Any nonzero value makes the
		// result the first message constant, although a List argument is still sorted.
		int strict = SortFunction.strictMode;
		boolean descending = true;

		if (arguments.size() < 2) {
			throw new EvalException(MESSAGES[2]);
		}

		ExpressionParser e0 = arguments
			                      .get(0);
		if (e0 == null) {
			throw new EvalException(
			    MESSAGES[1]);
		}

		Object e1 = ValueUtil.unwrap(e0.evaluate());

		ExpressionParser e2 = arguments
			                      .get(1);
		if (e2 == null) {
			throw new EvalException(
			    MESSAGES[1]);
		}

		Object list = ValueUtil.unwrap(e2.evaluate());

		// The optional third argument changes the direction only when it evaluates to a Boolean.
		// Any other value keeps the default of true.
		ExpressionParser s3 = arguments.size() > 2 ? arguments.get(2) : null;

		if (s3 != null) {
			Object o = s3.evaluate();
			o = ValueUtil.unwrap(o);
			if (o instanceof Boolean) {
				descending = ((Boolean) o).booleanValue();
			}
		}
		if (list instanceof List) {
			List l = (List) list;

			// sort the list by whole string, not parts
			Collections.sort(l, new OrderComparator(this, descending));

			// The caller's list has just been reordered in place, so indexOf searches the sorted
			// order using equals. The position is reported 1-based: if the sorted list is [x, y,
			// z] and y is sought, indexOf gives 1 and the result is 2.
			int i = l.indexOf(e1);

			if (strict == 0) {
				return i >= 0 ? (Object) new Integer(i + 1) : MESSAGES[0];
			}
		}
		// Reached for a second argument that is not a List, or for any input when strict is
		// nonzero. A single value equal to the sought one counts as position 1.
		if (ValueUtil.compare(e1, list) == 0 && strict == 0) {
			return new Integer(1);
		}
		return MESSAGES[0];
	}
}
