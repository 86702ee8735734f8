/*
 * Evaluates the sine of its first argument. A null argument passes straight through, a numeric one
 * goes to Math.sin as a double, and any other value raises EvalException. toText renders the
 * argument with a mode-dependent prefix.
 */
package bios.report.hazelnut;

public class SineFunction extends Function {

    public SineFunction() {
    }

    @Override
    public Object calculate() {
        if (arguments.size() == 0) {
            throw new EvalException(messages[1]);
        }
        // Only the first argument is read, and any extra arguments are ignored.
        Object obj = ValueUtil.unwrap(arguments.get(0).evaluate());
        if (obj == null) {
            return obj;
        }
        if (!ValueUtil.isNumber(obj)) {
            // A non-number equal to messages[3] raises messages[0]. Every other non-number raises
            // messages[2].
            if (messages[3].equals(obj)) {
                throw new EvalException(messages[0]);
            }
            throw new EvalException(messages[2]);
        }
        // Math.sin takes radians, so 0 gives 0.0. The result is always boxed as a Double, even for
        // integer input.
        return new Double(Math.sin(ValueUtil.toDouble(obj)));
    }

    @Override
    public String toText(int i) {
        if (arguments.size() == 0) {
            throw new EvalException(messages[1]);
        }
        ExpressionParser expressionparser = arguments.get(0);
        // Mode 0 picks the messages[4] prefix and other modes messages[5]. The argument's own
        // formatResult supplies the operand text.
        if (i == 0) {
            return messages[4] + expressionparser.formatResult(i) + "";
        }
        else {
            return messages[5] + expressionparser.formatResult(i) + "";
        }
    }

    private static final String messages[];

    static {
        messages = new String[] {
            decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
        };
    }

    // Strings are stored XOR-masked with a five-value repeating key
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 74;
                    break;
                case 1:
                    key = 59;
                    break;
                case 2:
                    key = 116;
                    break;
                case 3:
                    key = 14;
                    break;
                default:
                    key = 26;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
