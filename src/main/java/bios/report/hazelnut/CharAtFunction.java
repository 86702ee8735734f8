/*
 * Returns the character code at a 1-based position in a string, as an Integer. calculate evaluates
 * the first argument as the string and the optional second as the index, unwrapping both through
 * ValueUtil. It throws EvalException for an empty argument list, a non-string first value or a
 * non-numeric index. An index outside 1..length yields null.
 */
package bios.report.hazelnut;

public class CharAtFunction extends Function {
    private static final String[] STRINGS;

    @Override
    public Object calculate() {
        int capMode = ProperCaseFunction.capitalizeMode;
        if (arguments.size() == 0) {
            throw new EvalException(STRINGS[2]);
        }

        Object strObj = ValueUtil.unwrap(arguments.get(0).evaluate());

        ExpressionParser p2 = null;
        if (arguments.size() > 1) {
            p2 = arguments.get(1);
        }

        Object indObj = null;
        if (p2 != null) {
            indObj = ValueUtil.unwrap(p2.evaluate());
        }

        if (strObj instanceof String) {
            if (!ValueUtil.isNumber(indObj)) {
                throw new EvalException(STRINGS[0]);
            }
        } else {
            throw new EvalException(STRINGS[1]);
        }

        String str = (String) strObj;

        // intValue truncates a fractional index, so 2.9 acts as 2.
        int index = ((Number) indObj).intValue();

        // Positions are 1-based: for "abc" and index 2, charAt(1) gives 'b', returned as Integer
        // 98. Index 0 or 4 falls through to the null result.
        if (str.length() >= index && index > 0) {
            return new Integer(str.charAt(index - 1));
        } else if (capMode != 0) {
            Expression.debugMode = !Expression.debugMode;
        }

        return null;
    }

    /* Decodes the message table, one entry per pass */
    static {
        int mode = -1; String[] arr = new String[3]; int index = 0; String key = "";
        decode:
        while (true) {
            char[] inVal = key.toCharArray();
            for (int i = 0; i < inVal.length; i++) {
                inVal[i] = (char) (inVal[i] ^ (i % 5 == 0 ? 123 : i % 5 == 1 ? 99 : i % 5 == 2 ? 64 : i % 5 == 3 ? 31 : 98));
            }
            arr[index] = new String(inVal).intern();
            switch (mode) {
                case 0: index = 2; key = ""; mode = 1; continue;
                case 1: break decode;
                default: index = 1; key = ""; mode = 0; continue;
            }
        }
        STRINGS = arr;
    }
}
