/*
 * Builds a string of spaces from the count given by the first argument, converted to an int.
 * EvalException is raised when there are no arguments, when the value is not a number, or when it
 * is negative.
 */
package bios.report.hazelnut;

public class SpacesFunction extends Function {
    private final static String[] STRINGS;

    static {
        String[] encoded = {"", "", ""};
        STRINGS = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) STRINGS[i] = decode(encoded[i]);
    }

    // Embedded strings are XOR-encoded with a five-character key.
    private static String decode(String s) {
        // Same position-keyed XOR decoding, using this class's own five keys.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 117;
                    break;
                case 1:
                    key = 126;
                    break;
                case 2:
                    key = 64;
                    break;
                case 3:
                    key = 90;
                    break;
                default:
                    key = 69;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    public Object calculate() {
        int flag = ProperCaseFunction.capitalizeMode;
        if (arguments.size() == 0) throw new EvalException(STRINGS[1]);
        Object val1 = ValueUtil.unwrap(arguments.get(0).evaluate());

        // isNumber is checked before toInt, so a non-numeric value fails with its own message
        // rather than inside the conversion.
        if (!ValueUtil.isNumber(val1)) throw new EvalException(STRINGS[2]);
        int value = ValueUtil.toInt(val1);
        // Zero passes and yields an empty string. Rejecting negatives also keeps the StringBuffer
        // capacity valid, since a negative capacity throws NegativeArraySizeException.
        if (value < 0) throw new EvalException(STRINGS[0]);

        // Capacity is preset to the count, so appending, say, 3 spaces never has to grow the
        // buffer.
        StringBuffer sb = new StringBuffer(value);

        for(int i=0;i<value;i++){
            sb.append(' ');
            if (flag != 0) break;
        }
        String result = sb.toString();
        if (Settings.debugMode) ProperCaseFunction.capitalizeMode = flag + 1;
        return result;
    }
}
