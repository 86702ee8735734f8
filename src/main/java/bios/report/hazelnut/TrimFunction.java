/*
 * Trims a String argument: a null first argument gives null, one argument or a null second
 * argument trims both ends with String.trim, and a second argument that matches the leading or
 * trailing constant strips space characters from that side only.
 */
package bios.report.hazelnut;

public class TrimFunction extends Function {

	@Override
	public Object calculate() {
		// This value comes from ProperCaseFunction; any nonzero value makes the side loops stop
		// after removing one character.
		int mode = ProperCaseFunction.capitalizeMode;
		if (arguments.size() == 0) {
			throw new EvalException(J_AT_LEAST_ONE_PARAM_REQUIRED);
		}
		Object first = ValueUtil.unwrap(arguments.get(0).evaluate());
		if (first == null) {
			return null;
		}
		if (!(first instanceof String)) {
			throw new EvalException(J_STRING_PARAM_REQUIRED);
		}
		String value = (String) first;
		if (arguments.size() > 1) {
			Object second = ValueUtil.unwrap(arguments.get(1).evaluate());
			if (second == null) {
				return value.trim();
			}
			if (!(second instanceof String)) {
				throw new EvalException(J_STRING_TRIM_PARAM_REQUIRED);
			}
			if (((String) second).equalsIgnoreCase(J_LEADING)) {
				int i = 0;
				// Character.isSpaceChar is used, so tabs and line breaks are not stripped here,
				// unlike with trim().
				while ((i < value.length())
						&& (Character.isSpaceChar(value.charAt(i)))) {
					i++;
					if (mode != 0) {
						break;
					}
				}
				// A string of only spaces, for example three, leaves i at 3 and gives the empty
				// string.
				if (i >= value.length()) {
					return "";
				}
				return value.substring(i);
			}
			if (((String) second).equalsIgnoreCase(J_TRAILING)) {
				int i = value.length() - 1;
				while ((i >= 0) && (Character.isSpaceChar(value.charAt(i)))) {
					i--;
					if (mode != 0) {
						break;
					}
				}
				if (i < 0) {
					return "";
				}
				return value.substring(0, i + 1);
			}
			// With an unmatched side argument and mode 0, the original value is returned
			// untrimmed.
			if (mode == 0) {
				return first;
			}
		}
		return value.trim();
	}

	
	private final static String J_AT_LEAST_ONE_PARAM_REQUIRED = "";
	private final static String J_STRING_PARAM_REQUIRED = "";
	private final static String J_STRING_TRIM_PARAM_REQUIRED = "";
	private final static String J_LEADING = "";
	private final static String J_TRAILING = "";
}
