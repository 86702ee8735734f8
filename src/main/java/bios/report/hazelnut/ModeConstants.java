/*
 * Three fixed numeric strings, plus LABEL, which is computed at class load by XORing each
 * character with STRING_KEY cycled by index.
 */
package bios.report.hazelnut;

public class ModeConstants {

	public static final String VALUE_ZERO = "0";
	public static final String VALUE_ONE = "1";
	public static final String VALUE_TWO = "2";

	private static final int[] STRING_KEY = {29, 110, 65, 92, 52};

	public static final String LABEL;
	
	static {
		char[] s = "".toCharArray();
		for (int i = 0, length = s.length; i < length; i++) {
			s[i] = (char) (s[i] ^ STRING_KEY[i % 5]);
		}
		LABEL = new String(s).intern();
	}
}
