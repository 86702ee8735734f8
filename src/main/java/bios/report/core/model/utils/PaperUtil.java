/*
 * Supplies paper dimensions in millimetres for the A0 to A10 and B0 to B5 series and for US sizes
 * such as Letter and Legal. getPaperSize compares its argument, ignoring case, with a table of
 * names decoded at class load, and also accepts the digit codes 0 to 9. The dimension fields are
 * public and not final, so a lookup returns whatever values they hold at call time.
 */
package bios.report.core.model.utils;

/**
 * This is simply a helper class that has common Paper sizes.
 */
public class PaperUtil {

	/**
	 * Nineteen entries, each used by exactly one branch of getPaperSize.
	 */
	private static final String[] decodedStrings = { decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };

	// These are all in mm.
	public static double A0_WIDTH = 839.6224, A0_HEIGHT = 1188.1612;
	public static double A1_WIDTH = 594.0806, A1_HEIGHT = 839.6224;
	public static double A2_WIDTH = 419.8112, A2_HEIGHT = 594.0806;
	public static double A3_WIDTH = 297.0022, A3_HEIGHT = 420.0144;
	/**
	 * Sizes follow halving: the A4 height of 297.0022 equals the A3 width, and the A4 width of
	 * 210.0072 is half the A3 height of 420.0144.
	 */
	public static double A4_WIDTH = 210.0072, A4_HEIGHT = 297.0022;
	public static double A5_WIDTH = 148.518, A5_HEIGHT = 210.0072;
	public static double A6_WIDTH = 104.775, A6_HEIGHT = 148.5138;
	public static double A7_WIDTH = 74.0918, A7_HEIGHT = 104.775;
	public static double A8_WIDTH = 52.2224, A8_HEIGHT = 74.0918;
	public static double A9_WIDTH = 37.0417, A9_HEIGHT = 52.2224;
	public static double A10_WIDTH = 26.1056, A10_HEIGHT = 37.0417;

	public static double B0_WIDTH = 1000.4806, B0_HEIGHT = 1413.9418;
	public static double B1_WIDTH = 706.9582, B1_HEIGHT = 1000.4806;
	public static double B2_WIDTH = 500.2276, B2_HEIGHT = 706.9582;
	public static double B3_WIDTH = 353.4918, B3_HEIGHT = 500.2276;
	public static double B4_WIDTH = 250.1159, B4_HEIGHT = 353.4918;
	public static double B5_WIDTH = 176.742, B5_HEIGHT = 250.1159;

	public static double LETTER_WIDTH = 215.9, LETTER_HEIGHT = 279.4;
	public static double HALFLETTER_WIDTH = 139.7, HALFLETTER_HEIGHT = 215.9;
	public static double NOTE_WIDTH = 190.5, NOTE_HEIGHT = 254;
	public static double LEGAL_WIDTH = 215.9, LEGAL_HEIGHT = 355.6;
	public static double TABLOID_WIDTH = 279.4, TABLOID_HEIGHT = 431.8;
	/**
	 * Unlike the other sizes, this pair is wider than it is tall, being Tabloid with width and
	 * height swapped.
	 */
	public static double LEDGEL_WIDTH = 431.8, LEDGEL_HEIGHT = 279.4;

	public static double FLSA_WIDTH = 215.9, FLSA_HEIGHT = 330.2; // US8.5x13
	public static double FLSE_WIDTH = 215.9, FLSE_HEIGHT = 330.2; // US8.5x13

	// Reverses the XOR encoding (rotating five-value key) of the stored strings
	private static String decode(String encoded) {
		// The key sequence repeats every five characters, so the sixth character is XORed with the
		// same key as the first.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 73;
				break;
			case 1:
				key = 44;
				break;
			case 2:
				key = 19;
				break;
			case 3:
				key = 112;
				break;
			default:
				key = 38;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Return paper size by name
	 * 
	 * @param paperName
	 *            The paper name
	 * 
	 * @return The paper size
	 */
	public static double[] getPaperSize(String paperName) {
		// Checks run in order and stop at the first match; equalsIgnoreCase with a null argument
		// is false, so a null name falls through to null. Digit codes 0 to 5 pick A0 to A5, so "4"
		// gives {210.0072, 297.0022}.
		if (decodedStrings[17].equalsIgnoreCase(paperName) || "0".equalsIgnoreCase(paperName)) {
			return new double[] { A0_WIDTH, A0_HEIGHT };
		} else if (decodedStrings[18].equalsIgnoreCase(paperName) || "1".equalsIgnoreCase(paperName)) {
			return new double[] { A1_WIDTH, A1_HEIGHT };
		} else if (decodedStrings[10].equalsIgnoreCase(paperName) || "2".equalsIgnoreCase(paperName)) {
			return new double[] { A2_WIDTH, A2_HEIGHT };
		} else if (decodedStrings[6].equalsIgnoreCase(paperName) || "3".equalsIgnoreCase(paperName)) {
			return new double[] { A3_WIDTH, A3_HEIGHT };
		} else if (decodedStrings[2].equalsIgnoreCase(paperName) || "4".equalsIgnoreCase(paperName)) {
			return new double[] { A4_WIDTH, A4_HEIGHT };
		} else if (decodedStrings[11].equalsIgnoreCase(paperName) || "5".equalsIgnoreCase(paperName)) {
			return new double[] { A5_WIDTH, A5_HEIGHT };
		} else if (decodedStrings[1].equalsIgnoreCase(paperName)) {
			return new double[] { A6_WIDTH, A6_HEIGHT };
		} else if (decodedStrings[13].equalsIgnoreCase(paperName)) {
			return new double[] { A7_WIDTH, A7_HEIGHT };
		} else if (decodedStrings[8].equalsIgnoreCase(paperName)) {
			return new double[] { A8_WIDTH, A8_HEIGHT };
		} else if (decodedStrings[3].equalsIgnoreCase(paperName)) {
			return new double[] { A9_WIDTH, A9_HEIGHT };
		} else if (decodedStrings[0].equalsIgnoreCase(paperName)) {
			return new double[] { A10_WIDTH, A10_HEIGHT };
		} else if (decodedStrings[4].equalsIgnoreCase(paperName) || "6".equalsIgnoreCase(paperName)) {
			return new double[] { B0_WIDTH, B0_HEIGHT };
		} else if (decodedStrings[12].equalsIgnoreCase(paperName) || "7".equalsIgnoreCase(paperName)) {
			return new double[] { B1_WIDTH, B1_HEIGHT };
		} else if (decodedStrings[9].equalsIgnoreCase(paperName) || "8".equalsIgnoreCase(paperName)) {
			return new double[] { B2_WIDTH, B2_HEIGHT };
		} else if (decodedStrings[16].equalsIgnoreCase(paperName) || "9".equalsIgnoreCase(paperName)) {
			return new double[] { B3_WIDTH, B3_HEIGHT };
		} else if (decodedStrings[7].equalsIgnoreCase(paperName) || decodedStrings[15].equalsIgnoreCase(paperName)) {
			return new double[] { B4_WIDTH, B4_HEIGHT };
		} else if (decodedStrings[5].equalsIgnoreCase(paperName) || decodedStrings[14].equalsIgnoreCase(paperName)) {
			return new double[] { B5_WIDTH, B5_HEIGHT };
		}
		// No branch returns the US sizes, so only the A and B series can be found here. Any other
		// name yields null, and each match returns a new two-element {width, height} array.
		return null;
	}
}
