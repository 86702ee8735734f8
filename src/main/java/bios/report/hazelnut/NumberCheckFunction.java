/*
 * Checks that its argument is numeric. calculate evaluates only the first argument and returns
 * null unchanged. It converts a value that passes the ValueUtil.isNumber check via
 * ValueUtil.toNumber, and throws EvalException for anything else. toText wraps the argument's text
 * in one of two prefixes depending on whether the level is LEVEL_0.
 */
package bios.report.hazelnut;

public class NumberCheckFunction extends Function {

	private static final String[] texts = unmask(new String[] {"", "", "", ""});

	// Strings are stored masked and unmasked once when the class loads.
	private static String[] unmask(String[] encoded) {
		String[] result = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int key;
				switch (pos % 5) {
				case 0: key = 28; break;
				case 1: key = 11; break;
				case 2: key = 82; break;
				case 3: key = 78; break;
				default: key = 76; break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
			}
			result[n] = new String(chars).intern();
		}
		return result;
	}

	public Object calculate() {
		if (arguments.size() == 0)
			throw new EvalException(texts[2]);
		ExpressionParser arg0 = arguments.get(0);
		Object arg0Result = ValueUtil.unwrap(arg0.evaluate());
		// Null is let through, so an empty input passes the check instead of raising an error.
		if (arg0Result == null)
			return arg0Result;
		if (!ValueUtil.isNumber(arg0Result))
			throw new EvalException(texts[3]);
		return ValueUtil.toNumber(arg0Result);
	}

	public String toText(int level) {
		if (arguments.size() == 0)
			throw new EvalException(texts[2]);
		ExpressionParser arg0 = arguments.get(0);
		if (level == Expression.LEVEL_0) {
			return texts[1] + arg0.formatResult(level) + "";
		} else {
			return texts[0] + arg0.formatResult(level) + "";
		}
	}

}
