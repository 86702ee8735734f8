package bios.report.core.model.utils;

/**
 * Cell names such as "B3": column letters (A = 1, Z = 26, AA = 27) followed by the row number.
 */
public class CellPosition {

	private CellPosition() {
	}

	/**
	 * @return {row, col}, both 1-based; "B3" gives {3, 2}
	 * @throws IllegalArgumentException when the name is not letters followed by digits
	 */
	public static int[] toPoint(String name) {
		if (name == null) {
			throw new IllegalArgumentException("null");
		}
		String s = name.trim().toUpperCase();
		int i = 0;
		int col = 0;
		while (i < s.length() && s.charAt(i) >= 'A' && s.charAt(i) <= 'Z') {
			col = col * 26 + (s.charAt(i) - 'A' + 1);
			i++;
		}
		if (i == 0 || i == s.length()) {
			throw new IllegalArgumentException(name);
		}
		int row = 0;
		for (int j = i; j < s.length(); j++) {
			char c = s.charAt(j);
			if (c < '0' || c > '9') {
				throw new IllegalArgumentException(name);
			}
			row = row * 10 + (c - '0');
		}
		return new int[] { row, col };
	}
}
