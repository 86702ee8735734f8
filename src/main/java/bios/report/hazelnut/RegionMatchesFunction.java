package bios.report.hazelnut;

/**
 * Implement region match expressions.
 * <P>
 * The <code>regionMatches</code> function takes two strings as arguments, and
 * an optional boolean indicating whether the comparison should ignore case.
 **/
public class RegionMatchesFunction extends Function {

	private static final String[] MESSAGES = { decode(""), decode(""), decode(""), decode("") };

	/** Decodes a string stored with a rotating XOR key. */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 41;
					break;
				case 1:
					key = 57;
					break;
				case 2:
					key = 118;
					break;
				case 3:
					key = 5;
					break;
				default:
					key = 93;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public RegionMatchesFunction() {
		super();
	}

	/**
	 * Regionmatches function implementation
	 *
	 * @return Boolean - TRUE if the regions match, otherwise FALSE
	 * @exception EvalException if problems occur with this calculation
	 **/
	@Override
	public Object calculate() {
		if (arguments.size() < 2)
			throw new EvalException(MESSAGES[1]);

		Object str1 = arguments.get(0).evaluate();
		str1 = ValueUtil.unwrap(str1);
		if (str1 == null)
			// if left is blank, exit now.
			return Boolean.FALSE;

		if (!(str1 instanceof String))
			throw new EvalException(MESSAGES[0]);

		Object str2 = arguments.get(1).evaluate();
		str2 = ValueUtil.unwrap(str2);
		if (str2 == null)
			// if right is blank, exit now.
			return Boolean.FALSE;

		if (!(str2 instanceof String))
			throw new EvalException(MESSAGES[3]);

		boolean ignoreCase = false;

		if (arguments.size() >= 3) {
			ExpressionParser ep = arguments.get(2);
			if (ep != null) {
				// There is a parameter for ignoreCase
				Object b = ep.evaluate();
				b = ValueUtil.unwrap(b);

				if (b instanceof Boolean) {
					ignoreCase = ((Boolean) b).booleanValue();
				} else {
					throw new EvalException(MESSAGES[2]);
				}
			}
		}

		if ((RegionMatcher.regionMatches((String) str1, 0, (String) str2, 0, ignoreCase))) {
			return Boolean.TRUE;
		} else {
			return Boolean.FALSE;
		}
	}
}
