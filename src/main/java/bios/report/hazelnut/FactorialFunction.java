/*
 * Computes n! as a Long from a numeric first argument, passing null through unchanged, and renders
 * the call as text for non-zero render types. Both calculate and toText reject a call with no
 * arguments, using messages that a static initializer decodes once.
 */
package bios.report.hazelnut;

/**
 * 计算阶乘的Function
 *
 */
public class FactorialFunction extends Function {

	@Override
	public Object calculate() {
		if (arguments.size() == 0) {
			throw new EvalException(messages[2]);
		}
		Object o = ValueUtil.unwrap(arguments.get(0).evaluate());
		if (o == null) {
			return o;
		} else if (!ValueUtil.isNumber(o)) {
			throw new EvalException(messages[3]);
		}
		// The number is narrowed with ValueUtil.toInt before the factorial is taken.
		return new Long(factorial(ValueUtil.toInt(o)));
	}

	/**
	 * Any n at or below 1, including negatives, gives 1; the long product wraps silently past 20!,
	 * so 21! does not fit in a long.
	 */
	private static long factorial(int n) {
		if (n <= 1) {
			return 1;
		}
		// Recurses once per step; for n=4 this is 4*3*2*1 = 24, with each int times long widened
		// to long.
		return n * factorial(n - 1);
	}

	@Override
	public String toText(int renderType) {
		if (arguments.size() == 0) {
			throw new EvalException(messages[2]);
		}
		ExpressionParser argument = arguments.get(0);
		if (renderType == 0) {
			// Render type 0 is rejected with messages[0]; other types wrap the argument's
			// formatted text in messages[1].
			throw new EvalException(messages[0]);
		}
		return messages[1] + argument.formatResult(renderType) + "";
	}

	private static final String[] messages;
	// 解码提示信息
	static {
		String[] k = new String[4];
		String s;
		int i = -1;
		char[] x;
		int j;
		int len;
		s = "";
decode:
		do {
			x = s.toCharArray();
			len = x.length;
			for (j = 0; j < len; j++) {
				int key;
				switch (j % 5) {
				case 0:
					key = 94;
					break;
				case 1:
					key = 11;
					break;
				case 2:
					key = 83;
					break;
				case 3:
					key = 51;
					break;
				default:
					key = 79;
					break;
				}
				x[j] = (char) (x[j] ^ key);
			}
			switch (i) {
			default:
				k[0] = new String(x).intern();
				i = 0;
				s = "";
				continue decode;

			case 0: // '\0'
				k[1] = new String(x).intern();
				i = 1;
				s = "";
				continue decode;

			case 1: // '\001'
				k[2] = new String(x).intern();
				i = 2;
				s = "";
				continue decode;

			case 2: // '\002'
				k[3] = new String(x).intern();
				break decode;
			}
		} while (true);
		messages = k;
	}

}
