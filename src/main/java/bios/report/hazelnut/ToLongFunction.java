/*
 * Converts the first argument's unwrapped value to a Long. Null passes through as null. Text is
 * parsed as a decimal long, a Long is returned as it is, and any other Number is narrowed with
 * longValue. Unparsable text and every other type raise an EvalException.
 */
package bios.report.hazelnut;

/** PARSE LONG function **/

public class ToLongFunction extends Function {

	private static final String[] MESSAGES = { decode(""), decode(""), decode("") };

	/** Decodes a string stored with a rotating XOR key. */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 38;
					break;
				case 1:
					key = 82;
					break;
				case 2:
					key = 108;
					break;
				case 3:
					key = 63;
					break;
				default:
					key = 56;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public ToLongFunction() {
		super();

	}

	@Override
	public Object calculate() {

		if (arguments.size() == 0) {
			throw new EvalException(
			    MESSAGES[2]);
		}

		// Only the first argument is used, and any extra arguments are ignored.
		Object e = arguments.get(0).evaluate();
		e = ValueUtil.unwrap(e);
		if (e == null) {
			return e;

		} else if (e instanceof String) {
			try {
				// Parses decimal text with an optional sign: "42" gives 42L, while "4.2" or " 42"
				// throw NumberFormatException and end in the EvalException below.
				return new Long((String) e);
			} catch (NumberFormatException nfe) {
				// fall through to exception below
			}

			throw new EvalException(
			    MESSAGES[1]);

		} else if (e instanceof Long) {
			return e;

		} else if (e instanceof Number) {
			// Other numbers are narrowed with longValue. For a Double this truncates toward zero,
			// so 3.9 gives 3 and -3.9 gives -3.
			return new Long(((Number) e).longValue());

		} else {
			// Any type that is not a String or a Number, such as Boolean, is rejected here.
			throw new EvalException(MESSAGES[0]);
}
	}
}
