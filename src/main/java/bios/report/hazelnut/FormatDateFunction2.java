package bios.report.hazelnut;

import java.util.Date;

/**
 * Converts a date or date string input.
 */
public class FormatDateFunction2 extends Function {

	private static final String[] MESSAGES = { decode(""), decode("") };

	/** Decodes a string stored with a rotating XOR key. */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 46;
					break;
				case 1:
					key = 42;
					break;
				case 2:
					key = 14;
					break;
				case 3:
					key = 100;
					break;
				default:
					key = 42;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Converts an input date or date string.
	 *
	 * @exception EvalException if problems occur with this calculation
	 **/
	@Override
	public Object calculate() {

		if (arguments.size() == 0) {
			throw new EvalException(MESSAGES[1]);
		}
		Object obj =arguments.get(0).evaluate();
		obj = ValueUtil.unwrap(obj);
		if (obj == null) {
			return obj;
		}
		if(obj instanceof String) {
			obj = ValueUtil.parse((String)obj);
		}
		if (obj instanceof Date) {
			return ValueUtil.unwrap(Formats.getInstance().format(
					(Date) obj));
		}
		throw new EvalException(MESSAGES[0]);
	}
}
