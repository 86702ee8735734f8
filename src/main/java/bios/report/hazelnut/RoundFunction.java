/*
 * Rounds a numeric argument, optionally to a given number of decimal places, and renders the call
 * as text. calculate passes a null from either argument straight through. It throws EvalException
 * for an empty argument list, a non-numeric value or a non-Integer precision. With one argument it
 * returns a Double, with a zero or negative precision an Integer, and with a positive precision a
 * Double. toText joins a prefix chosen by whether format is zero with the formatted argument
 * texts.
 */
package bios.report.hazelnut;

import java.math.BigDecimal;

public class RoundFunction extends Function {
    private static final String[] STRINGS;

    @Override
    public Object calculate() {
        int argCount = arguments.size();

        /* Check if any arguments were passed to this function */
        if (argCount == 0) {
            throw new EvalException(STRINGS[1]);
        }

        Object numObj = ValueUtil.unwrap(arguments.get(0).evaluate());
        if (numObj == null) {
            return null;
        }

        if (!ValueUtil.isNumber(numObj)) {
            throw new EvalException(STRINGS[4]);
        }

        if (argCount == 1) {
            // Math.round sends ties toward positive infinity, so 2.5 gives 3.0 and -2.5 gives
            // -2.0.
            return new Double(Math.round(ValueUtil.toDouble(numObj)));
        }

        Object precisionObj = ValueUtil.unwrap(arguments.get(1).evaluate());
        if (precisionObj == null) {
            return null;
        }
        if (!(precisionObj instanceof Integer)) {
            throw new EvalException(STRINGS[5]);
        }
        int precision = ((Integer) precisionObj).intValue();
        double multiplier = Math.pow(10, precision);

        // Scaling is done in BigDecimal from the value's text, so the product is exact before
        // conversion. A value whose text is 2.345 with precision 2 becomes 234.5, rounds to 235
        // and divides back to 2.35.
        BigDecimal valueBD = new BigDecimal(ValueUtil.asString(numObj));
        BigDecimal multiplierBD = new BigDecimal(Double.toString(multiplier));
        BigDecimal scaled = valueBD.multiply(multiplierBD);
        double dblRes = Math.round(scaled.doubleValue());
        dblRes /= multiplier;

        // A non-positive precision leaves no fractional digits, so the result is cast to int;
        // precision 0 turns 2.5 into Integer 3.
        if (precision <= 0) {
            return new Integer((int) dblRes);
        } else {
            return new Double(dblRes);
        }
    }

    @Override
    public String toText(int format) {
        if (arguments.size() == 0) {
            throw new EvalException(STRINGS[1]);
        }

        ExpressionParser numPar = arguments.get(0);

        if (numPar == null) {
            throw new EvalException(STRINGS[3]);
        }

        ExpressionParser decimalsPar = null;
        if (arguments.size() > 1) {
            decimalsPar = arguments.get(1);
        }

        if (format != 0) {
            return STRINGS[0] + numPar.formatResult(format) + (decimalsPar != null ? decimalsPar.formatResult(format) : "") + ((decimalsPar != null ? "" : ""));
        }
        return STRINGS[2] + numPar.formatResult(format) + ((decimalsPar != null ? decimalsPar.formatResult(format) : "")) + ((decimalsPar != null ? "" : ""));
    }

    /* Decodes the message table, one entry per pass */
    static {
        int mode = -1; String[] arr = new String[6]; int index = 0; String key = "";
        decode:
        while (true) {
            char[] inVal = key.toCharArray();
            for (int i = 0; i < inVal.length; i++) {
                inVal[i] = (char) (inVal[i] ^ (i % 5 == 0 ? 122 : i % 5 == 1 ? 10 : i % 5 == 2 ? 44 : i % 5 == 3 ? 53 : 51));
            }
            arr[index] = new String(inVal).intern();
            switch (mode) {
                case 0: index = 2; key = ""; mode = 1; continue;
                case 1: index = 3; key = ""; mode = 2; continue;
                case 2: index = 4; key = ""; mode = 3; continue;
                case 3: index = 5; key = ""; mode = 4; continue;
                case 4: break decode;
                default: index = 1; key = ""; mode = 0; continue;
            }
        }
        STRINGS = arr;
    }
}
