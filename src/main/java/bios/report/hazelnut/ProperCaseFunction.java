/*
 * Formula function that upper-cases each letter that starts the string or follows a space
 * character and leaves every other character as it is. A null value passes through, and a value
 * that is not a String raises EvalException. The static capitalizeMode is shared by all instances
 * and, when non-zero, cuts the output to the first character.
 */
package bios.report.hazelnut;

/**
 * 指定された文字列の各単語の先頭を大文字に変換します。
 * 
 */
public class ProperCaseFunction extends Function {

	/**
	 * Read once per call; any non-zero value limits the output to the first char, so "hello world"
	 * becomes "H".
	 */
	public static int capitalizeMode;

	@Override
	public Object calculate() {
		String s;
		int cm = ProperCaseFunction.capitalizeMode;
		if (arguments.size() == 0) {
			throw new EvalException(errorMessages[0]);
		}
		Object o = ValueUtil.unwrap(arguments.get(0).evaluate());
		if (o == null) {
			return o;
		}
		if (o instanceof String) {
			s = (String) o;
		} else {
			throw new EvalException(errorMessages[1]);
		}

		// Starts true so the first letter is capitalized; a space sets it again, and non-letters
		// such as digits leave it set, so "1st item" becomes "1St Item", while later letters are
		// never lower-cased.
		boolean delim = true;
		char c;
		int len = s.length();
		StringBuffer buf = new StringBuffer(len);
		for (int i = 0; i < len; i++) {
			c = s.charAt(i);
			if (Character.isSpaceChar(c)) {
				delim = true;
			} else if (Character.isLetter(c) && delim) {
				c = Character.toUpperCase(c);
				delim = false;
			}
			buf.append(c);
			// capitalizeModeが0以外のときは先頭の1文字だけを処理する
			if (cm != 0) {
				break;
			}
		}

		return buf.toString();
	}

	private static final String[] encrypt = { "", "" };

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
					chars[j] = (char) (chars[j] ^ 0x42);
					break;
				case 1:
					chars[j] = (char) (chars[j] ^ 0x58);
					break;
				case 2:
					chars[j] = (char) (chars[j] ^ 0x45);
					break;
				case 3:
					chars[j] = (char) (chars[j] ^ 0x45);
					break;
				default:
					chars[j] = (char) (chars[j] ^ 0x22);
					break;
				}
			}
			errorMessages[i] = new String(chars).intern();
		}
	}
}
