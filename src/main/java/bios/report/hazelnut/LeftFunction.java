/*
 * Returns the leading characters of a string. The first argument must be a String, and a null one
 * is returned as is. The second must be a non-negative number giving how many characters to keep.
 * A count larger than the string's length returns the string unchanged.
 */
package bios.report.hazelnut;

public class LeftFunction extends Function {

	@Override
	public Object calculate() {
        // Both arguments must be present; this is checked before either is evaluated.
        if (arguments.size() < 2) {
            throw new EvalException(msg[1]);
        }

        Object val0 = ValueUtil.unwrap(arguments.get(0).evaluate());
        if (val0 == null) {
            return val0;
        }
        if (!(val0 instanceof String)) {
            throw new EvalException(msg[3]);
        }

        Object val1 = ValueUtil.unwrap(arguments.get(1).evaluate());
        // The count is only evaluated after the string, so a null string returns null even when
        // the count is invalid.
        if (!ValueUtil.isNumber(val1)) {
            throw new EvalException(msg[2]);
        }

        // Example: "hello" with 3 gives "hel", while "hi" with 3 returns "hi" unchanged.
        int length = ValueUtil.toInt(val1);
        if (length < 0) {
            throw new EvalException(msg[0]);
        }

        String str = (String)val0;

        // An equal length takes the substring branch and yields the whole string; a count of zero
        // yields an empty string.
        if (length > str.length()) {
            return val0;
        } else {
            return str.substring(0, length);
        }
	}
    /**
     * Indices 0 to 3 are thrown for a negative count, too few arguments, a non-numeric count and a
     * non-string first argument.
     */
    private static final String[] msg;
    static {
        char[] ca;
        String[] tmps = new String[4];

        String o = "";
        int i = 0;
        ca = o.toCharArray();
        for (; ca.length > i; i++) {
            ca[i] = (char)(ca[i] ^ ((i%5) == 0 ? 84 : ((i%5)== 1 ? 98 : ((i%5)== 2 ? 64 : ((i%5)== 3 ? 120 : 35)))));
        }
        String tmp = (new String(ca)).intern();
        tmps[0] = tmp;

        o = "";
        i = 0;
        ca = o.toCharArray();
        for (; ca.length > i; i++) {
            ca[i] = (char)(ca[i] ^ ((i%5) == 0 ? 84 : ((i%5)== 1 ? 98 : ((i%5)== 2 ? 64 : ((i%5)== 3 ? 120 : 35)))));
        }
        tmp = (new String(ca)).intern();
        tmps[1] = tmp;

        o = "";
        i = 0;
        ca = o.toCharArray();
        for (; ca.length > i; i++) {
            ca[i] = (char)(ca[i] ^ ((i%5) == 0 ? 84 : ((i%5)== 1 ? 98 : ((i%5)== 2 ? 64 : ((i%5)== 3 ? 120 : 35)))));
        }
        tmp = (new String(ca)).intern();
        tmps[2] = tmp;

        o = "";
        i = 0;
        ca = o.toCharArray();
        for (; ca.length > i; i++) {
            ca[i] = (char)(ca[i] ^ ((i%5) == 0 ? 84 : ((i%5)== 1 ? 98 : ((i%5)== 2 ? 64 : ((i%5)== 3 ? 120 : 35)))));
        }
        tmp = (new String(ca)).intern();
        tmps[3] = tmp;

        msg = tmps;
    }
}
