/*
 * Returns the part of a string between a zero-based start index and an optional end index,
 * clamping an end past the string and rejecting malformed arguments. calculate checks and
 * evaluates its arguments in order, so a null first argument returns null before the later
 * arguments are evaluated. The static block fills the public alias and name constants and the five
 * error messages that the checks throw.
 */
package bios.report.hazelnut;

public class MidFunction extends Function {

    public static final String name;
    public static final String alias;

    @Override
    public Object calculate() {
        try {
            // At least two arguments are required; any argument after the third is never
            // evaluated.
            if (arguments.size() < 2) {
                throw new EvalException(errorMessages[3]);
            }
        } catch (EvalException e) {
            throw e;
        }

        Object arg1 = ValueUtil.unwrap(arguments.get(0).evaluate());
        try {
            // A null text returns null at once, without evaluating the start or end arguments.
            if (arg1 == null) {
                return arg1;
            }
        } catch (EvalException e) {
            throw e;
        }
        try {
            if (!(arg1 instanceof String)) {
                throw new EvalException(errorMessages[0]);
            }
        } catch (EvalException e) {
            throw e;
        }

        Object arg2 = ValueUtil.unwrap(arguments.get(1).evaluate());
        try {
            if (!ValueUtil.isNumber(arg2)) {
                throw new EvalException(errorMessages[1]);
            }
        } catch (EvalException e) {
            throw e;
        }
        // Zero-based, so 0 means the first character; a negative start fails with entry 4.
        int startAt = ValueUtil.toInt(arg2);
        try {
            if (startAt < 0) {
                throw new EvalException(errorMessages[4]);
            }
        } catch (EvalException e) {
            throw e;
        }

        Object arg3 = null;
        // The third argument is an end index, exclusive as in String.substring, not a length.
        if (arguments.size() > 2) {
            arg3 = ValueUtil.unwrap(arguments.get(2).evaluate());

            try {
                if (!ValueUtil.isNumber(arg3)) {
                    throw new EvalException(errorMessages[1]);
                }
            } catch (EvalException e) {
                throw e;
            }
        }

        String s = (String) arg1;
        // Without an end argument the end is the text length, so ("abc", 1) gives "bc".
        int endAt = s.length();
        if (arg3 != null) {
            endAt = ValueUtil.toInt(arg3);
        }
        int textLen = s.length();
        try {
            // A start at or past the end of the text gives an empty string before the end is
            // checked, so ("abc", 5, 1) returns "" rather than an error.
            if (startAt >= textLen) {
                return "";
            }
        } catch (EvalException e) {
            throw e;
        }
        try {
            // An end beyond the text is clamped: ("report", 1, 99) gives "eport".
            if (endAt > textLen) {
                endAt = textLen;
            }
        } catch (EvalException e) {
            throw e;
        }

        try {
            // An end below the start, including any negative end, fails, while an end equal to the
            // start gives ""; ("report", 1, 4) passes and returns "epo".
            if (endAt < startAt) {
                throw new EvalException(errorMessages[2]);
            }
        } catch (EvalException e) {
            throw e;
        }

        return s.substring(startAt, endAt);
    }

    private static final String[] errorMessages;

    // Decodes the alias, the name and the error messages at class-load time.
    static {
        // step starts at 4, so the first two strings go to the alias and then the name; step -1
        // then fills message 0, steps 0 to 3 fill messages 1 to 4, and step 3 publishes the array.
        // Characters are XORed with five keys cycling by position modulo 5.
        String[] messages = new String[5];
        String[] target = messages;
        int index = 0;
        String encoded = "";
        int step = 4;
        String aliasValue = null;
        String nameValue = null;
        while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            for (int i = 0; i < length; i++) {
                switch (i % 5) {
                    case 0:
                        chars[i] = (char) (chars[i] ^ 60);
                        break;
                    case 1:
                        chars[i] = (char) (chars[i] ^ 39);
                        break;
                    case 2:
                        chars[i] = (char) (chars[i] ^ 114);
                        break;
                    case 3:
                        chars[i] = (char) (chars[i] ^ 123);
                        break;
                    default:
                        chars[i] = (char) (chars[i] ^ 6);
                }
            }
            String decoded = new String(chars).intern();
            switch (step) {
                case 0:
                    target[index] = decoded;
                    target = messages;
                    index = 2;
                    encoded = "";
                    step = 1;
                    continue;
                case 1:
                    target[index] = decoded;
                    target = messages;
                    index = 3;
                    encoded = "";
                    step = 2;
                    continue;
                case 2:
                    target[index] = decoded;
                    target = messages;
                    index = 4;
                    encoded = "";
                    step = 3;
                    continue;
                case 3:
                    target[index] = decoded;
                    errorMessages = messages;
                    break;
                case 4:
                    aliasValue = decoded;
                    encoded = "";
                    step = 5;
                    continue;
                case 5:
                    nameValue = decoded;
                    encoded = "";
                    step = -1;
                    continue;
                default:
                    target[index] = decoded;
                    target = messages;
                    index = 1;
                    encoded = "";
                    step = 0;
                    continue;
            }
            break;
        }
        // Assigned from locals after the loop, so each final field is set exactly once.
        alias = aliasValue;
        name = nameValue;
    }

}
