/*
 * Formats the unwrapped value of the first argument, using the second argument as a pattern when
 * it evaluates to a String. Otherwise the value is converted to text with ValueUtil.asString. A
 * call with no arguments raises EvalException.
 */
package bios.report.hazelnut;

public class FormatFunction extends Function {
    private final static String MESSAGE;

    static {
        MESSAGE = decode("");
    }

    // Embedded strings are XOR-encoded with a five-character key.
    private static String decode(String s) {
        // Same position-keyed XOR scheme as the other functions but with its own five keys, so
        // each class can decode only its own strings.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 7;
                    break;
                case 1:
                    key = 104;
                    break;
                case 2:
                    key = 39;
                    break;
                case 3:
                    key = 93;
                    break;
                default:
                    key = 122;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    public Object calculate() {
        if (arguments.size() == 0) throw new EvalException(MESSAGE);

        // Unwrapped first so that both the formatting path and the plain conversion see the
        // underlying value.
        Object value = ValueUtil.unwrap(arguments.get(0).evaluate());

        if (arguments.size() > 1) {
            ExpressionParser formatArg = arguments.get(1);
            if (formatArg != null) {
                Object format = ValueUtil.unwrap(formatArg.evaluate());

                // A null or non-string pattern, such as a number, falls through to plain string
                // conversion instead of failing.
                if (format instanceof String) return ValueUtil.format(value, (String) format);
            }
        }
        return ValueUtil.asString(value);
    }
}
