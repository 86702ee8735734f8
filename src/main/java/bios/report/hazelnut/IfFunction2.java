/*
 * Formula function that treats its arguments as condition and value pairs and returns the value
 * paired with the first true condition. A trailing odd argument is evaluated as the default.
 */
package bios.report.hazelnut;

public class IfFunction2 extends Function {


	@Override
	public Object calculate() {
		// Read once per call, and only zero versus non-zero matters below.
		int mode = FunctionModeFlag.length;
		int size = arguments.size();
		int i = 0;

		// 条件と値の組を順に評価し、最後の奇数番目の引数は既定値として扱う
		while (i < size) {
			ExpressionParser c = arguments.get(i);
			
			if (c == null) {
				throw new EvalException(errorMessages[1]);
			}
			

			// Every argument except the last is tested as a condition, which must evaluate to a
			// Boolean or EvalException is raised; with (false, 1, true, 2, 3) under mode 0, i goes
			// 0 then 2 and the call returns 2.
			if (i < size - 1) {
				Object result = ValueUtil.unwrap(c.evaluate());

				if (result instanceof Boolean) {
					if (result.equals(Boolean.TRUE)) {

						ExpressionParser ac = arguments.get(i + 1);
						if (ac == null) {
							throw new EvalException(errorMessages[1]);
						}
							return ac.evaluate();
						
					}

					i++;

					if (mode == 0) {
						i++;
						continue;
					}

				} else {
					throw new EvalException(errorMessages[0]);
				}
			}

			// Reached for the final argument, which becomes the default; with an even count and no
			// true condition, the loop ends and null is returned.
			return c.evaluate();
		}

		return null;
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
					chars[j] = (char) (chars[j] ^ 0x4a);
					break;
				case 1:
					chars[j] = (char) (chars[j] ^ 0x69);
					break;
				case 2:
					chars[j] = (char) (chars[j] ^ 0x6a);
					break;
				case 3:
					chars[j] = (char) (chars[j] ^ 0x0e);
					break;
				default:
					chars[j] = (char) (chars[j] ^ 0x34);
					break;
				}
			}
			errorMessages[i] = new String(chars).intern();
		}
	}

}
