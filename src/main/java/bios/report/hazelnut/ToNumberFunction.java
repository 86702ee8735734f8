/*
 * Converts its first argument to a Double. A null argument is returned as is, a string is parsed
 * by the Double constructor, a Double is returned unchanged, and any other Number is converted
 * through doubleValue. Any other type raises an EvalException.
 */
package bios.report.hazelnut;

public class ToNumberFunction extends Function {

	@Override
	public Object calculate() {
        if (arguments.size() == 0) {
            throw new EvalException(msg[1]);
        }

        Object value = ValueUtil.unwrap(arguments.get(0).evaluate());
        if (value == null) {
            return value;
        }

        if (value instanceof String) {
            // Parsing follows Double's string rules, so " 3.5 " gives 3.5 and "1e3" gives 1000.0;
            // for "abc" the NumberFormatException is turned into an EvalException.
            try {
                return new Double((String)value);
            } catch (NumberFormatException ex) {
                throw new EvalException(msg[2]);
            }
        }

        // A Double is returned as the same object, without creating a new instance.
        if (value instanceof Double) {
            return value;
        } else {
            if (value instanceof Number) {
                // An Integer 7 becomes 7.0; a long too large for a double to hold exactly loses
                // precision here.
                return new Double(((Number)value).doubleValue());
            }
            else {
                throw new EvalException(msg[0]);
            }
        }
	}
    /**
     * Built once at class load; index 1 is thrown for a missing argument, 2 for an unparsable
     * string and 0 for an unsupported type.
     */
    private static final String[] msg;
    static {
        char[] ca;
        String[] tmps = new String[3];

        String o = "";
        int i = 0;
        ca = o.toCharArray();
        for (; ca.length > i; i++) {
            ca[i] = (char)(ca[i] ^ ((i%5) == 0 ? 80 : ((i%5)== 1 ? 37 : ((i%5)== 2 ? 29 : ((i%5)== 3 ? 23 : 116)))));
        }
        String tmp = (new String(ca)).intern();
        tmps[0] = tmp;

        o = "";
        i = 0;
        ca = o.toCharArray();
        for (; ca.length > i; i++) {
            ca[i] = (char)(ca[i] ^ ((i%5) == 0 ? 80 : ((i%5)== 1 ? 37 : ((i%5)== 2 ? 29 : ((i%5)== 3 ? 23 : 116)))));
        }
        tmp = (new String(ca)).intern();
        tmps[1] = tmp;

        o = "";
        i = 0;
        ca = o.toCharArray();
        for (; ca.length > i; i++) {
            ca[i] = (char)(ca[i] ^ ((i%5) == 0 ? 80 : ((i%5)== 1 ? 37 : ((i%5)== 2 ? 29 : ((i%5)== 3 ? 23 : 116)))));
        }
        tmp = (new String(ca)).intern();
        tmps[2] = tmp;

        msg = tmps;
    }
}
