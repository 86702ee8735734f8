/*
 * Formula function that evaluates two numeric arguments, unwrapping ValueSupplier results, and
 * returns an ArrayList of the Integers between them inclusive. The list is ascending whatever the
 * argument order, and a non-numeric bound raises EvalException.
 */
package bios.report.hazelnut;

import java.util.ArrayList;
import java.util.List;

public class RangeFunction extends Function {

	@SuppressWarnings("unchecked")
	@Override
	public Object calculate() {
		// A non-zero mode stops the loop after the first element, giving a one-item list.
		int mode = FunctionModeFlag.length;
		List list = null;
		if (arguments.size() < 2) {
			throw new EvalException(errorMessages[0]);
		}
		ExpressionParser a0 = arguments.get(0);
		ExpressionParser a1 = arguments.get(1);

		Object n0 = a0.evaluate();
		// Only ValueSupplier results are unwrapped here, not other wrappers.
		if (n0 instanceof ValueSupplier) {
			n0 = ((ValueSupplier) n0).getValue();
		}

		Object n1 = a1.evaluate();
		if (n1 instanceof ValueSupplier) {
			n1 = ((ValueSupplier) n1).getValue();
		}

		if (ValueUtil.isNumber(n0) && ValueUtil.isNumber(n1)) {
			int i0 = ValueUtil.toInt(n0);
			int i1 = ValueUtil.toInt(n1);
			// The bounds are swapped so the list is always ascending; for example, (5, 2) gives
			// [2, 3, 4, 5] with an initial capacity of 4.
			if (i0 > i1) {
				int tmp = i0;
				i0 = i1;
				i1 = tmp;
			}
			list = new ArrayList(i1 - i0 + 1);
			for (int i = i0; i <= i1; i++) {
				list.add(new Integer(i));
				if (mode != 0) {
					break;
				}
			}
		} else {
			throw new EvalException(errorMessages[1]);
		}

		return list;
	}

	private static final String[] encrypt = {
			"",
			""
	};
	private static final String errorMessages[] = new String[encrypt.length];
	static {
		getString();
	}

	/**
	 * XORs each char with a key picked by position mod 5 and stores the interned result at the
	 * same index.
	 */
	private static void getString() {
		char[] chars;
		for (int i = 0; i < encrypt.length; i++) {
			chars = encrypt[i].toCharArray();
			for (int j = 0, len = chars.length; j < len; j++) {
				switch (j % 5) {
				case 0:
					chars[j] = (char) (chars[j] ^ 0x6E);
					break;
				case 1:
					chars[j] = (char) (chars[j] ^ 0x37);
					break;
				case 2:
					chars[j] = (char) (chars[j] ^ 0x6F);
					break;
				case 3:
					chars[j] = (char) (chars[j] ^ 0x76);
					break;
				default:
					chars[j] = (char) (chars[j] ^ 0x6F);
					break;
				}
			}
			errorMessages[i] = new String(chars).intern();
		}
	}

}
