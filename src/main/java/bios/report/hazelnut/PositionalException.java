/*
 * Checked exception that records the line and column where an error occurred. Each constructor
 * appends a position suffix built by buildSuffix, so getMessage already includes the location. The
 * raw values are also kept for getLine and getColumn.
 */
package bios.report.hazelnut;

public class PositionalException extends Exception {
	private static final long serialVersionUID = 1L;

	private int line;
	private int column;

	public PositionalException(String message, int line, int column, Throwable cause) {
		super(message + buildSuffix(line, column), cause);
		this.line = line;
		this.column = column;
	}

	public PositionalException(String message, int line, int column) {
		super(message + buildSuffix(line, column));
		this.line = line;
		this.column = column;
	}

	public PositionalException(Throwable cause, int line, int column) {
		// cause must be non-null because its message is read before the superclass constructor
		// runs; a cause with no message produces the text "null" followed by the suffix.
		super(cause.getMessage() + buildSuffix(line, column), cause);
		this.line = line;
		this.column = column;
	}

	public int getColumn() {
		return column;
	}

	public int getLine() {
		return line;
	}

	/**
	 * This field is static, so it is filled when the class loads, before any constructor calls
	 * buildSuffix, even though it is declared after the constructors.
	 */
	private final static String[] messages = unmask(new String[] {"", ""});

	// Strings are stored masked and unmasked once when the class loads.
	private static String[] unmask(String[] encoded) {
		String[] result = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int key;
				switch (pos % 5) {
				case 0: key = 58; break;
				case 1: key = 125; break;
				case 2: key = 4; break;
				case 3: key = 66; break;
				default: key = 62; break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
			}
			result[n] = new String(chars).intern();
		}
		return result;
	}

	private static String buildSuffix(int line, int column) {
		if (line < 1 && column < 1)
			return "";
		StringBuffer sb = new StringBuffer(messages[0]);
		sb.append(line);
		sb.append(messages[1]);
		sb.append(column);
		return sb.toString();
	}

}
