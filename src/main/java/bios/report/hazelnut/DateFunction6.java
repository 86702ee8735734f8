/*
 * Evaluates the first argument and converts it when it is a Date, or a string that ValueUtil.parse
 * turns into one, using the default Formats instance and unwrapping the result. A null value
 * passes through unchanged. Every failure raises an EvalException whose text comes from a messages
 * table that a static initializer builds once.
 */
package bios.report.hazelnut;

import java.util.Date;

/**
 * 对日期时间值进行转换的Function
 *
 */
public class DateFunction6 extends Function {
	
	@Override
	public Object calculate() {
		if (arguments.size() == 0) {
			// With no arguments, messages[1] is reported here, before arguments.get(0) could fail.
			throw new EvalException(messages[1]);
		}
		Object o = ValueUtil.unwrap(arguments.get(0).evaluate());
		if (o == null) {
			return o;
		} else if (o instanceof String) {
			// If parse yields anything other than a Date, the check below raises messages[0].
			o = ValueUtil.parse((String)o);			
		}
		if (o instanceof Date) {
			return ValueUtil.unwrap(Formats.getDefault().convert((Date)o));
		} else {
			throw new EvalException(messages[0]);
		}		
	}

	private static final String[] messages;
	// 解码提示信息
	static {
		String[] k = new String[2];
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
					key = 122;
					break;
				case 1:
					key = 70;
					break;
				case 2:
					key = 102;
					break;
				case 3:
					key = 80;
					break;
				default:
					key = 87;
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
				break decode;
			}
		} while (true);
		messages = k;
	}

}
