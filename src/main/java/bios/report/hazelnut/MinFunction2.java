/*
 * Returns the smallest element of a list argument, or the argument itself when it is not a list.
 * Elements are unwrapped and compared with ValueUtil.compare, and nulls are skipped. The first
 * non-null element is kept in unwrapped form, while a later replacement is stored as the list
 * entry as it stands. When SortFunction.strictMode is non-zero the loop stops after one element.
 * toText renders the call with one of two message prefixes, chosen by whether the line index is
 * zero.
 */
package bios.report.hazelnut;

import java.util.List;

public class MinFunction2 extends Function {

	@Override
	public Object calculate() {
        // The shared SortFunction.strictMode flag is read once per call; any non-zero value turns
        // on the single-element behaviour.
        boolean avoidNull = SortFunction.strictMode != 0;
        if (arguments.size() == 0) {
            throw new EvalException(msg[0]);
        }

        ExpressionParser arg0 = arguments.get(0);
        if (arg0 == null) {
            throw new EvalException(msg[1]);
        }
        Object val0 = ValueUtil.unwrap(arg0.evaluate());
        Object result = null;
        if (val0 instanceof List) {
            List list = (List)val0;
            for (int i = 0, len = list.size(); i < len; i++) {
                Object value = ValueUtil.unwrap(list.get(i));
                if (value != null) {
                    // The first non-null value seeds the minimum; outside strict mode the loop
                    // moves on without comparing it with itself.
                    if (result == null) {
                        result = value;
                        if (!avoidNull) {
                            continue;
                        }
                    }
                    // The minimum is replaced only when it compares strictly greater, so among
                    // equal values the earliest wins; for [5, null, 2, 2] the result is the first
                    // 2.
                    if (ValueUtil.compare(result, value) > 0) {
                        result = list.get(i);
                    }
                }
                // in strict mode only the first element is looked at
                if (avoidNull) {
                    break;
                }
            }
        } else {
            // A value that is not a list, including null, is returned unchanged.
            result = val0;
        }

        return result;
	}

	@Override
	public String toText(int lineIndex) {
        if (arguments.size() == 0) {
            throw new EvalException(msg[2]);
        }

        ExpressionParser arg0 = arguments.get(0);
        if (arg0 == null) {
            throw new EvalException(msg[5]);
        }

        // The first line uses msg[4] as its prefix and later lines use msg[3]; the operand text
        // comes from formatResult with the same line index.
        if (lineIndex == 0) {
            return new StringBuilder(msg[4]).append(arg0.formatResult(lineIndex)).append("").toString();
        } else {
            return new StringBuilder(msg[3]).append(arg0.formatResult(lineIndex)).append("").toString();
        }
	}
    /**
     * Built once at class load; the index used at each throw or prefix site must match its entry's
     * position.
     */
    private static final String[] msg;
    static {
        char[] ca;
        String[] tmps = new String[6];

        String o = "";
        int i = 0;
        ca = o.toCharArray();
        for (; ca.length > i; i++) {
            ca[i] = (char)(ca[i] ^ ((i%5) == 0 ? 111 : ((i%5)== 1 ? 23 : ((i%5)== 2 ? 27 : ((i%5)== 3 ? 31 : 71)))));
        }
        String tmp = (new String(ca)).intern();
        tmps[0] = tmp;

        o = "";
        i = 0;
        ca = o.toCharArray();
        for (; ca.length > i; i++) {
            ca[i] = (char)(ca[i] ^ ((i%5) == 0 ? 111 : ((i%5)== 1 ? 23 : ((i%5)== 2 ? 27 : ((i%5)== 3 ? 31 : 71)))));
        }
        tmp = (new String(ca)).intern();
        tmps[1] = tmp;

        o = "";
        i = 0;
        ca = o.toCharArray();
        for (; ca.length > i; i++) {
            ca[i] = (char)(ca[i] ^ ((i%5) == 0 ? 111 : ((i%5)== 1 ? 23 : ((i%5)== 2 ? 27 : ((i%5)== 3 ? 31 : 71)))));
        }
        tmp = (new String(ca)).intern();
        tmps[2] = tmp;

        o = "";
        i = 0;
        ca = o.toCharArray();
        for (; ca.length > i; i++) {
            ca[i] = (char)(ca[i] ^ ((i%5) == 0 ? 111 : ((i%5)== 1 ? 23 : ((i%5)== 2 ? 27 : ((i%5)== 3 ? 31 : 71)))));
        }
        tmp = (new String(ca)).intern();
        tmps[3] = tmp;

        o = "";
        i = 0;
        ca = o.toCharArray();
        for (; ca.length > i; i++) {
            ca[i] = (char)(ca[i] ^ ((i%5) == 0 ? 111 : ((i%5)== 1 ? 23 : ((i%5)== 2 ? 27 : ((i%5)== 3 ? 31 : 71)))));
        }
        tmp = (new String(ca)).intern();
        tmps[4] = tmp;

        o = "";
        i = 0;
        ca = o.toCharArray();
        for (; ca.length > i; i++) {
            ca[i] = (char)(ca[i] ^ ((i%5) == 0 ? 111 : ((i%5)== 1 ? 23 : ((i%5)== 2 ? 27 : ((i%5)== 3 ? 31 : 71)))));
        }
        tmp = (new String(ca)).intern();
        tmps[5] = tmp;

        msg = tmps;
    }
}
