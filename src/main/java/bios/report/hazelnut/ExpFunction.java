/*
 * Formula function that computes e raised to its first argument and also builds a display text for
 * the call. A null argument value passes through, a non-number raises EvalException, and the
 * messages and text prefixes come from the static decode of the encrypt table.
 */
package bios.report.hazelnut;

public class ExpFunction extends Function {

	@Override
	public Object calculate() {
		if (arguments.size() == 0) {
			throw new EvalException(errorMessages[1]);
		}
		Object o = ValueUtil.unwrap(arguments.get(0).evaluate());
		if (o == null) {
			return o;
		}

		if (!ValueUtil.isNumber(o)) {
			throw new EvalException(errorMessages[0]);
		}
		return new Double(Math.exp(ValueUtil.toDouble(o)));
	}

	@Override
	public String toText(int mode) {
		if (arguments.size() == 0) {
			throw new EvalException(errorMessages[1]);
		}
		ExpressionParser arg = arguments.get(0);
		// Mode 0 and every other mode use different prefixes (entries 2 and 3), each followed by
		// the argument's own formatted text in the same mode.
		if (mode == 0) {
			return errorMessages[2] + arg.formatResult(mode) + "";
		} else {
			return errorMessages[3] + arg.formatResult(mode)
					+ "";
		}
	}

	private static final String[] encrypt = {
		"",
		"",
		"",
		""
	};

	private static final String errorMessages[] = new String[encrypt.length];

	static {
		getString();
	}

	/**
	 * XORs each char with a key picked by position mod 5 and stores the interned result at the
	 * same index in errorMessages.
	 */
	private static void getString() {
		char[] chars;
		for (int i = 0; i < encrypt.length; i++) {
			chars = encrypt[i].toCharArray();
			for (int j = 0, len = chars.length; j < len; j++) {
				switch (j % 5) {
				case 0:
					chars[j] = (char) (chars[j] ^ 0x72);
					break;
				case 1:
					chars[j] = (char) (chars[j] ^ 0x40);
					break;
				case 2:
					chars[j] = (char) (chars[j] ^ 0x1b);
					break;
				case 3:
					chars[j] = (char) (chars[j] ^ 0x23);
					break;
				default:
					chars[j] = (char) (chars[j] ^ 0x59);
					break;
				}
			}
			errorMessages[i] = new String(chars).intern();
		}
	}
}
