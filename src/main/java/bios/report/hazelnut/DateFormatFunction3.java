/*
 * Formats its first argument as text using the scope's date format. A null argument is returned as
 * is, a String is first passed through ValueUtil.parse, and anything that is not a Date after that
 * step raises an EvalException.
 */
package bios.report.hazelnut;

import java.util.Date;

public class DateFormatFunction3 extends Function {

	@Override
	public Object calculate() {
        if (arguments.size() == 0) {
            throw new EvalException(msg[0]);
        }

        Object value = ValueUtil.unwrap(arguments.get(0).evaluate());
        if (value == null) {
            return value;
        }

        // A string that ValueUtil.parse does not turn into a Date reaches the error branch below.
        if (value instanceof String) {
            value = ValueUtil.parse((String)value);
        }

        if (value instanceof Date) {
            return scope.getDateFactory().getDateFormat().format((Date)value);
        } else {
            throw new EvalException(msg[1]);
        }
	}
    /**
     * Built once at class load; index 0 is thrown for a missing argument and index 1 for a value
     * that is not a date.
     */
    private static final String[] msg;
    static {
        char[] ca;
        String[] tmps = new String[2];

        String o = "";
        int i = 0;
        ca = o.toCharArray();
        for (; ca.length > i; i++) {
            ca[i] = (char)(ca[i] ^ ((i%5) == 0 ? 24 : ((i%5)== 1 ? 25 : ((i%5)== 2 ? 50 : ((i%5)== 3 ? 6 : 89)))));
        }
        String tmp = (new String(ca)).intern();
        tmps[0] = tmp;

        o = "";
        i = 0;
        ca = o.toCharArray();
        for (; ca.length > i; i++) {
            ca[i] = (char)(ca[i] ^ ((i%5) == 0 ? 24 : ((i%5)== 1 ? 25 : ((i%5)== 2 ? 50 : ((i%5)== 3 ? 6 : 89)))));
        }
        tmp = (new String(ca)).intern();
        tmps[1] = tmp;

        msg = tmps;
    }
}
