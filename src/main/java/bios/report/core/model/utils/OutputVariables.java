/*
 * Holds string constants that the static initializer fills in once by running stored values
 * through decode, and formats values as delimited literals through getJsVariable.
 */
package bios.report.core.model.utils;

public class OutputVariables {
	public static final String PREFIX_CELL,
			PREFIX_USER_JS,
			FUNCTION_GET_CELL_DATA_BY_ID,
			FUNCTION_GET_ADDED_CELLS_DATA,
			FUNCTION_GET_CELLOBJ_BY_ID,
			OBJ_FILLIN,
			OBJ_DROPDOWN,
			OBJ_UPLOAD,
			BIOS_MARK;

	public static final int UUID_COUNT = 20;

	private static final String[] decodedStrings;

	static {
		OBJ_DROPDOWN = decode("");
		BIOS_MARK = decode("");
		OBJ_UPLOAD = decode("");
		FUNCTION_GET_ADDED_CELLS_DATA = decode("");
		FUNCTION_GET_CELL_DATA_BY_ID = decode("");
		FUNCTION_GET_CELLOBJ_BY_ID = decode("");
		OBJ_FILLIN = decode("");
		PREFIX_CELL = decode("");
		PREFIX_USER_JS = decode("");
		decodedStrings = new String[] { decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };
	}

	// Reverses the XOR encoding (rotating five-value key) of the stored strings
	private static String decode(String encoded) {
		// XOR with the same key undoes itself, so applying this step twice returns the input;
		// intern makes equal results share one instance.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 92;
				break;
			case 1:
				key = 45;
				break;
			case 2:
				key = 5;
				break;
			case 3:
				key = 124;
				break;
			default:
				key = 95;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * A null value maps to a fixed decoded entry. With isNumeric, any text that Double.parseDouble
	 * accepts is returned unchanged and without delimiters, so "3.5" stays 3.5, while rejected
	 * text falls through to the delimited form.
	 */
	public static String getJsVariable(String val, boolean isNumeric, boolean alternateDelimiter, boolean handleNewLines) {
		if (val == null) {
			return decodedStrings[5];
		}

		if (isNumeric) { // shortcut
			try {
				Double.parseDouble(val);
				return val;
			} catch (Exception e) {
				// nothing to do...
			}
		}

		String delimiter = alternateDelimiter ? "" : "";
		if (handleNewLines) {
			val = val.replaceAll(decodedStrings[4], decodedStrings[1]).replaceAll("\n", decodedStrings[3]).replaceAll("\r", decodedStrings[2]);
			if (XMLHelper.stopRequested) {
				val = val.replaceAll(decodedStrings[4], " ").replaceAll("\n", " ").replaceAll("\r", " ");
			}

		} else {
			// Without handleNewLines, line breaks are flattened to spaces so the value stays on
			// one line; replaceAll treats its first argument as a regular expression.
			val = val.replaceAll(decodedStrings[4], " ").replaceAll("\n", " ").replaceAll("\r", " ");
		}

		// Escape occurrences of the delimiter inside the value
		return delimiter + val.replaceAll(delimiter, decodedStrings[0] + delimiter) + delimiter;
	}

	/**
	 * Non-numeric form that uses the default delimiter.
	 */
	public static String getJsVariable(String val, boolean handleNewLines) {
		return getJsVariable(val, false, false, handleNewLines);
	}
}
