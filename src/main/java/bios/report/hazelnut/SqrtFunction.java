/*
 * Computes the square root of one numeric argument and returns it as a Double. A null argument is
 * returned as is, and a non-number raises an EvalException. toText renders the call with one of
 * two prefixes, chosen by whether the line index is zero.
 */
package bios.report.hazelnut;

public class SqrtFunction extends Function {

	@Override
	public Object calculate() {
        if (arguments.size() == 0) {
            throw new EvalException(msg[0]);
        }

        Object value = ValueUtil.unwrap(arguments.get(0).evaluate());
        if (value == null) {
            return value;
        }

        // Math.sqrt is applied to the double form of the value, so 16 gives 4.0 and a negative
        // input gives NaN rather than an error.
        if (ValueUtil.isNumber(value)) {
            return new Double(Math.sqrt(ValueUtil.toDouble(value)));
        } else {
            throw new EvalException(msg[1]);
        }
	}

	@Override
	public String toText(int lineIndex) {
        // Uses msg[0], the same message calculate throws for a missing argument.
        if (arguments.size() == 0) {
            throw new EvalException(msg[0]);
        }

        // The first argument's formatResult for the same line index supplies the operand text
        // placed after the chosen prefix.
        ExpressionParser arg0 = arguments.get(0);
        if (lineIndex == 0) {
            return new StringBuilder(msg[2]).append(arg0.formatResult(lineIndex)).append("").toString();
        } else {
            return new StringBuilder(msg[3]).append(arg0.formatResult(lineIndex)).append("").toString();
        }
	}
    /**
     * Built once at class load; indices 0 and 1 are the calculate errors, and indices 2 and 3 are
     * the toText prefixes.
     */
    private static final String[] msg;
    static {
        char[] ca;
        String[] tmps = new String[4];

        String o = "";
        int i = 0;
        ca = o.toCharArray();
        for (; ca.length > i; i++) {
            ca[i] = (char)(ca[i] ^ ((i%5) == 0 ? 52 : ((i%5)== 1 ? 36 : ((i%5)== 2 ? 48 : ((i%5)== 3 ? 62 : 98)))));
        }
        String tmp = (new String(ca)).intern();
        tmps[0] = tmp;

        o = "";
        i = 0;
        ca = o.toCharArray();
        for (; ca.length > i; i++) {
            ca[i] = (char)(ca[i] ^ ((i%5) == 0 ? 52 : ((i%5)== 1 ? 36 : ((i%5)== 2 ? 48 : ((i%5)== 3 ? 62 : 98)))));
        }
        tmp = (new String(ca)).intern();
        tmps[1] = tmp;

        o = "";
        i = 0;
        ca = o.toCharArray();
        for (; ca.length > i; i++) {
            ca[i] = (char)(ca[i] ^ ((i%5) == 0 ? 52 : ((i%5)== 1 ? 36 : ((i%5)== 2 ? 48 : ((i%5)== 3 ? 62 : 98)))));
        }
        tmp = (new String(ca)).intern();
        tmps[2] = tmp;

        o = "";
        i = 0;
        ca = o.toCharArray();
        for (; ca.length > i; i++) {
            ca[i] = (char)(ca[i] ^ ((i%5) == 0 ? 52 : ((i%5)== 1 ? 36 : ((i%5)== 2 ? 48 : ((i%5)== 3 ? 62 : 98)))));
        }
        tmp = (new String(ca)).intern();
        tmps[3] = tmp;

        msg = tmps;
    }
}
