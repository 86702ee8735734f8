/*
 * Expression function that parses its first argument, after unwrapping, as a time of day with the
 * default-locale DateFormat time instance. A null value is returned as null and a String is parsed
 * into a Date. A missing argument, any other type or unparsable text raises EvalException.
 */
package bios.report.hazelnut;

import java.text.DateFormat;
import java.text.ParseException;

public class ParseTimeFunction extends Function {

	@Override
	public Object calculate() {
		if(arguments.size() == 0) {
			throw new EvalException(STRINGS[1]);
		}
		
		ExpressionParser fun = arguments.get(0);
		Object val = ValueUtil.unwrap(fun.evaluate());
		if(val == null) {
			return val;
		}
		if(val instanceof String) {
			String string = (String) val;
			// A new formatter is made on each call; DateFormat instances are not thread-safe.
			DateFormat df = DateFormat.getTimeInstance();
			try {
				// DateFormat.parse(String) reads from the start of the text and may leave trailing
				// characters unparsed.
				return df.parse(string);
			} catch (ParseException e) {
				// The parser's message is appended to the table message.
				throw new EvalException(STRINGS[2].concat(e.getMessage()));
			}
		}
		throw new EvalException(STRINGS[0]);
	}
	public static  int callCount;
	private static final String[] STRINGS;

	// XOR で符号化された文字列表を復号する
	static {
		String[] strings = new String[3];
		strings[0] = decode("");
		strings[1] = decode("");
		strings[2] = decode("");
		STRINGS = strings;
	}

	/**
	 * Each character is XORed with one of five keys chosen by its position modulo 5, and the
	 * result is interned.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 64;
				break;
			case 1:
				key = 61;
				break;
			case 2:
				key = 58;
				break;
			case 3:
				key = 122;
				break;
			default:
				key = 80;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
