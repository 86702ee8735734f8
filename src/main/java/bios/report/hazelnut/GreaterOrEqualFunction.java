package bios.report.hazelnut;

/**
 * Implement the greater-or-equal comparison expression.
 **/

public class GreaterOrEqualFunction extends Expression {

	private static final String[] MESSAGES = { decode(""), decode(""), decode("") };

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
					key = 53;
					break;
				case 2:
					key = 5;
					break;
				case 3:
					key = 96;
					break;
				default:
					key = 66;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public GreaterOrEqualFunction() {
		precedence = 8;
	}

	@Override
	public boolean isConstant() {
		return true;
	}

	/**
	 * greaterThanEquals function implementation
	 *
	 * @return Boolean -TRUE if argument left is greater than or equal to argument right,
	 *                  FALSE otherwise
	 * @exception EvalException if problems occur with this calculation
	 **/
	@Override
	public Object calculate() {
		if (left == null)
			throw new EvalException(MESSAGES[2]);
		if (right == null)
			throw new EvalException(MESSAGES[1]);

		int r = ValueUtil.compare(left.calculate(), right.calculate());

		return (r >=0
		?
		        Boolean.TRUE : Boolean.FALSE);
	}
	@Override
	public String toText(int indent) {
		if (left == null)
			throw  new EvalException(MESSAGES[2]);
		if (right == null)
			throw  new EvalException(MESSAGES[1]);

		return "" + left.toText(indent) + MESSAGES[0]
		       + right.toText(indent)
		       + "";
	}
}
