/*
 * Holds public string constants for the package. Most are literals. A few are computed at class
 * initialization by decode, which XORs each character with a key that repeats every five
 * positions. Because XOR is its own inverse, applying decode twice returns the input.
 */
package bios.report.hazelnut;

public class StringConstants2 {

	/**
	 * These literal constants are compile-time constants, so callers get their values inlined.
	 */
	public static final String constantA = "";
	public static final String constantB = "";
	public static final String constantC = "";
	public static final String constantD = "";
	public static final String constantE = "";
	public static final String constantF = "";
	public static final String constantG = "";
	public static final String constantH = "";
	public static final String constantI = "";
	public static final String constantJ = "";
	public static final String constantK = "";
	public static final String constantL = "";
	public static final String constantM = "";
	public static final String constantN = "";
	public static final String constantO = "";
	public static final String constantP = "";
	public static final String constantQ = "";
	/**
	 * Values computed through decode are not compile-time constants, so they are read from this
	 * class at run time after initialization.
	 */
	public static final String fieldR = decode("");

	public static final String fieldS = decode("");
	
	public static final String fieldT = decode("");


	public static final String constantU = "";
	public static final String constantV = "";
	public static final String constantW = "";
	public static final String constantX = "";
	public static final String constantY = "";
	/**
	 * This field is named strings, unlike the lettered fields around it, and is a literal.
	 */
	public static final String strings = "";

	public static final String constantCapA = "";
	public static final String constantCapB = "";
	public static final String constantCapC = "";
	public static final String constantCapD = "";
	public static final String constantCapE = "";
	public static final String constantCapF = "";
	/**
	 * These decoded fields are set in declaration order during class initialization.
	 */
	public static final String fieldG = decode("");
	public static final String fieldH = decode("");
	public static final String fieldI = decode("");

	public static final String fieldJ = decode("");

	public static final String constantCapK = "";
	public static final String constantCapL = "";
	public static final String constantCapM = "";
	public static final String constantCapN = "";
	public static final String constantCapO = "";
	public static final String constantCapP = "";
	public static final String constantCapQ = "";
	public static final String constantCapR = "";
	public static final String constantCapS = "";

	/**
	 * This is the last decoded constant. Every computed field depends on decode being reachable
	 * during initialization.
	 */
	public static final String fieldTail = decode("");

	// XOR-decodes an embedded string with a repeating 5-value key.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key for position i is chosen by i % 5, so positions 0 and 5 share a key.
			switch (i % 5) {
			case 0:
				key = 58;
				break;
			case 1:
				key = 91;
				break;
			case 2:
				key = 78;
				break;
			case 3:
				key = 37;
				break;
			default:
				key = 15;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning makes equal decoded results share one instance with equal literals.
		return new String(chars).intern();
	}
}
