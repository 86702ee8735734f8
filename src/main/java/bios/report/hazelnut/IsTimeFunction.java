/*
 * Reports whether the first argument parses as a time in the default locale's time format. A null
 * value gives false and a non-String raises EvalException. Otherwise parse success gives true and
 * a ParseException gives false.
 */
package bios.report.hazelnut;

import java.text.DateFormat;
import java.text.ParseException;

public class IsTimeFunction extends Function {

	@Override
	public Object calculate() {
		if (arguments.size() == 0) {
			throw new EvalException(STRINGS[0]);
		}
		Object o1 = ValueUtil.unwrap(arguments
				.get(0).evaluate());
		if (o1 == null) {
			return Boolean.FALSE;
		}
		if (!(o1 instanceof String)) {
			throw new EvalException(STRINGS[1]);
		}
		String str = (String) o1;

		// A fresh formatter per call means no DateFormat instance is shared.
		// DateFormat.parse(String) only needs a parsable prefix, so text with trailing characters
		// can still count as a time.
		DateFormat df = DateFormat.getTimeInstance();
		try {
			df.parse(str);
			return Boolean.TRUE;
		} catch (ParseException e) {
			return Boolean.FALSE;
		}
	}

	private static final String[] STRINGS;

	static {
		// Each message is built at class load by XOR-ing every character with a key chosen by its
		// position modulo 5.
		String[] sources = { "", "" };
		String[] strings = new String[sources.length];
		for (int n = 0; n < sources.length; n++) {
			char[] chars = sources[n].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
				case 0:
					key = 82;
					break;
				case 1:
					key = 45;
					break;
				case 2:
					key = 119;
					break;
				case 3:
					key = 89;
					break;
				default:
					key = 123;
					break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			strings[n] = new String(chars).intern();
		}
		STRINGS = strings;
	}
}
