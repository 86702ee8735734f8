/*
 * Evaluates to its first argument repeated as many times as the second argument gives. A null
 * first argument returns null before the count is evaluated. A non-string text, a non-numeric
 * count or a negative count raises EvalException, each with its own message.
 */
package bios.report.hazelnut;

public class StringRepeat extends Function {

    public StringRepeat() {
    }

    @Override
    public Object calculate() {
        // Two arguments are needed, and any beyond the second are ignored.
        if (arguments.size() < 2) {
            throw new EvalException(messages[1]);
        }
        Object obj = ValueUtil.unwrap(arguments.get(0).evaluate());
        if (obj == null) {
            return obj;
        }
        if (!(obj instanceof String)) {
            throw new EvalException(messages[2]);
        }
        Object obj1 = ValueUtil.unwrap(arguments.get(1).evaluate());
        if (!ValueUtil.isNumber(obj1)) {
            throw new EvalException(messages[3]);
        }
        // The count comes from ValueUtil.toInt, so a non-integer number is converted by that
        // helper's rules before the sign check.
        int i = ValueUtil.toInt(obj1);
        if (i < 0) {
            throw new EvalException(messages[0]);
        }
        String s = (String) obj;
        int j = s.length();
        // The buffer is sized for the final length up front: "ab" with count 3 reserves 6 and
        // yields "ababab".
        StringBuffer stringbuffer = new StringBuffer(i * j);
        int k = 0;
        do {
            // The exit test comes before the first append, so a count of 0 returns an empty
            // string.
            if (k >= i) {
                break;
            }
            stringbuffer.append(s);
            k++;
        } while (true);
        return stringbuffer.toString();
    }

    private static final String messages[];

    static {
        messages = new String[] {
            decode(""), decode(""), decode(""), decode("")
        };
    }

    // Strings are stored XOR-masked with a five-value repeating key
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 71;
                    break;
                case 1:
                    key = 15;
                    break;
                case 2:
                    key = 34;
                    break;
                case 3:
                    key = 81;
                    break;
                default:
                    key = 7;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
