package bios.report.hazelnut;

import java.util.List;

/**
 * 
 * SampleStdDevFunction calculates the standard deviation of a list of numeric values.
 * 
 */
public class SampleStdDevFunction extends Function {

    /**
     * Calculate the value
     * 
     * @return the calculation result, or null if the argument is not a list.
     */
    @Override
    public Object calculate() {

        // Only the first argument is used; any further arguments are ignored.
        if (this.arguments.size() == 0) {
            throw new EvalException(bios.report.hazelnut.SampleStdDevFunction.MESSAGES[4]);
        }

        ExpressionParser argument = this.arguments.get(0);

        if (argument == null) {
            throw new EvalException(bios.report.hazelnut.SampleStdDevFunction.MESSAGES[2]);
        }

        // The argument is evaluated and then unwrapped, so the List check applies to the
        // underlying value.
        Object arg = ValueUtil.unwrap(argument.evaluate());

        if (arg instanceof List) {
            List lst = (List) arg;
            int size = lst.size();

            double sum = 0;
            double sumSQ = 0;
            double value;
            Object obj;
            int n = 0;

            for (int i = 0; i < size; i++) {
                obj = lst.get(i);
                value = ValueUtil.toDouble(obj);
                // Skip values that are not numeric
                if (Double.compare(value, Double.NaN) != 0) {
                    sum += value;
                    sumSQ += (value * value);
                    n++;
                }
            }

            Double ret = null;
            if (n > 0) {
                // Dividing by n*n makes this the square root of (mean of squares minus square of
                // mean); the cast makes n*n a double product. Example 2, 4, 6: n=3, sum=12,
                // sumSQ=56, (168 - 144) / 9 = 2.667, result about 1.633.
                ret = new Double(Math.sqrt(((n * sumSQ) - (sum * sum)) / ((double) n * n)));
            } else {
                ret = new Double(Double.NaN);
            }

            return ret;
        }

        return null;
    }

    /**
     * Get the text for display
     * 
     * @param indent
     *            the indentation
     * @return the text
     */
    @Override
    public String toText(int indent) {
        if (this.arguments.size() == 0) {
            throw new EvalException(bios.report.hazelnut.SampleStdDevFunction.MESSAGES[1]);
        }

        // As in calculate, only the first argument is rendered.
        ExpressionParser arg = this.arguments.get(0);

        if (arg == null) {
            throw new EvalException(bios.report.hazelnut.SampleStdDevFunction.MESSAGES[2]);
        }

        // A zero indent is rejected before any text is built.
        if (indent == 0) {
            throw new EvalException(bios.report.hazelnut.SampleStdDevFunction.MESSAGES[3]);
        }

        {
            // The argument's formatResult output is appended after the prefix text from the
            // message table.
            String ret = (bios.report.hazelnut.SampleStdDevFunction.MESSAGES[0] + arg.formatResult(indent) + "");
            return ret;
        }
    }

    private static final String[] MESSAGES;

    /**
     * Fill in the message table.
     */
    static {
        // Each of the five slots is filled by XOR-ing characters with a key cycling by position
        // modulo 5, then interning and storing the result at the current counter index.
        String[] strings = new String[5];
        String[] ptr = strings;
        String tmpstr = "";
        int counter = 0;
        int state = -1;
        while (true) {
            char[] chars = tmpstr.toCharArray();
            int length = chars.length;
            for (int x = 0; x < (length = length); x++) {
                int key;
                switch (x % 5) {
                case 0:
                    key = 50;
                    break;
                case 1:
                    key = 12;
                    break;
                case 2:
                    key = 79;
                    break;
                case 3:
                    key = 63;
                    break;
                default:
                    key = 83;
                    break;
                }
                chars[x] = (char) (chars[x] ^ key);
            }
            tmpstr = new String(chars).intern();
            // The state value selects the next slot; state 3 fills the last one and publishes the
            // array to MESSAGES.
            switch (state) {
            default:
                ptr[counter] = tmpstr;
                ptr = strings;
                counter = 1;
                tmpstr = "";
                state = 0;
                continue;
            case 0:
                ptr[counter] = tmpstr;
                ptr = strings;
                counter = 2;
                tmpstr = "";
                state = 1;
                continue;
            case 1:
                ptr[counter] = tmpstr;
                ptr = strings;
                counter = 3;
                tmpstr = "";
                state = 2;
                continue;
            case 2:
                ptr[counter] = tmpstr;
                ptr = strings;
                counter = 4;
                tmpstr = "";
                state = 3;
                continue;
            case 3:
                ptr[counter] = tmpstr;
                MESSAGES = strings;
            }
            break;
        }
    }
}
