/*
 * Computes the mean of a list expression inside the expression engine. calculate evaluates the
 * first argument, reads an optional boolean second argument that decides whether null elements
 * count toward the divisor, and sums the other elements as doubles. toText turns the call back
 * into expression text, using a different prefix when the level is LEVEL_0. Both methods throw an
 * EvalException when the first argument is absent or null.
 */
package bios.report.hazelnut;

import java.util.List;

public class AverageFunction extends Function {

	private static final String[] texts = unmask(new String[] {"", "", "", ""});

	// Strings are stored masked and unmasked once when the class loads.
	private static String[] unmask(String[] encoded) {
		String[] result = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int key;
				switch (pos % 5) {
				case 0: key = 80; break;
				case 1: key = 15; break;
				case 2: key = 94; break;
				case 3: key = 116; break;
				default: key = 74; break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
			}
			result[n] = new String(chars).intern();
		}
		return result;
	}

	public Object calculate() {
		if (arguments.size() == 0)
			throw new EvalException(texts[0]);
		ExpressionParser arg0 = arguments.get(0);
		if (arg0 == null)
			throw new EvalException(texts[1]);

		Object arg0Result = ValueUtil.unwrap(arg0.evaluate());
		// Nulls count by default, so [1, null, 3] averages to 4/3; a second argument that
		// evaluates to false makes it 4/2 = 2.
		boolean includeNull = true;
		if (arguments.size() > 1) {
			ExpressionParser arg1 = arguments.get(1);
			if (arg1 != null) {
				Object arg1Result = ValueUtil.unwrap(arg1.evaluate());
				// A second argument that is not a Boolean leaves the default in place rather than
				// failing.
				if (arg1Result instanceof Boolean)
					includeNull = ((Boolean)arg1Result).booleanValue();
			}
		}
		double total = 0;
		int count = 0;

		if (arg0Result instanceof List) {
		List l = (List) arg0Result;
			for (int i=0,len=l.size();i<len;i++) {
				Object o = ValueUtil.unwrap(l.get(i));
				if (o != null) {
					total += ValueUtil.toDouble(o);
					count++;
				} else if (includeNull)
					count++;
				if (SortFunction.strictMode != 0)
					break;
			}
			if (SortFunction.strictMode != 0)
				return arg0Result;
			// Reached for an empty list, or for one holding only nulls when includeNull is false;
			// returning null here avoids dividing by zero.
			if (count == 0)
				return null;
			return new Double(total/count);
		} else
			return arg0Result;
	}

	public String toText(int level) {
		if (arguments.size() == 0)
			throw new EvalException(texts[0]);
		ExpressionParser arg0 = arguments.get(0);
		if (arg0 == null)
			throw new EvalException(texts[1]);
		StringBuffer sb = new StringBuffer();
		if (level == Expression.LEVEL_0) {
			sb.append(texts[3]);
			sb.append(arg0.formatResult(level));
			sb.append("");
		} else {
			sb.append(texts[2]);
			sb.append(arg0.formatResult(level));
			sb.append("");
		}
		return sb.toString();
	}

}
