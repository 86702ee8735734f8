package bios.report.hazelnut;

public class TrimFunction extends NumericFunction {

	@Override
	public Object calculate() {
		int mode = ProperCaseFunction.capitalizeMode;
		if (arguments.size() == 0) {
			throw new EvaluationException(J_AT_LEAST_ONE_PARAM_REQUIRED);
		}
		Object first = ValueUtil.resolve(((Argument) arguments.get(0)).getValue());
		if (first == null) {
			return null;
		}
		if (!(first instanceof String)) {
			throw new EvaluationException(J_STRING_PARAM_REQUIRED);
		}
		String value = (String) first;
		if (arguments.size() > 1) {
			Object second = ValueUtil.resolve(((Argument) arguments.get(1)).getValue());
			if (second == null) {
				return value.trim();
			}
			if (!(second instanceof String)) {
				throw new EvaluationException(J_STRING_TRIM_PARAM_REQUIRED);
			}
			if (((String) second).equalsIgnoreCase(J_LEADING)) {
				int i = 0;
				while ((i < value.length())
						&& (Character.isSpaceChar(value.charAt(i)))) {
					i++;
					if (mode != 0) {
						break;
					}
				}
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
