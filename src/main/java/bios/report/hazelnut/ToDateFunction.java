/*
 * Converts the first argument of a report expression into a Date. Strings are parsed with the
 * default locale's date format. Numbers count whole days from a base date parsed from messages[0].
 * Null passes through. Other types and parse failures raise EvalException.
 */
package bios.report.hazelnut;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

public class ToDateFunction extends Function {

    private static final String[] messages =  {
        "",
        "",
        "",
        "",
    };

    @Override
    public Object calculate() {
        if (arguments.size() == 0) {
            throw new EvalException(messages[1]);
        }

        ExpressionParser arg1 = arguments.get(0);
        Object value = arg1.evaluate();
        value = ValueUtil.unwrap(value);
        if (value == null) {
            return value;
        }
        if (value instanceof String) {
            DateFormat simpleDateFormatA = DateFormat.getDateInstance();
            try {
                return simpleDateFormatA.parse((String) value);
            } catch (ParseException ex) {
                // The parser's message is appended to the error text, and the ParseException is
                // kept as the cause.
                throw new EvalException(messages[2].concat(ex.getMessage()), ex);
            }
        } else if (value instanceof Number) {
            DateFormat simpleDateFormatB = DateFormat.getDateInstance();
            try {
                // the number is a count of days added to a base date
                Date baseDate = simpleDateFormatB.parse(messages[0]);
                long dateOffs = ValueUtil.toLong(value);
                // Days become milliseconds, for example 2 days give 2*24*3600*1000 = 172,800,000
                // ms. The product is computed in long because dateOffs is long.
                long msecs = dateOffs * 24 * 3600 * 1000;
                return new Date(baseDate.getTime() + msecs);
            } catch (ParseException ex) {
                throw new EvalException(messages[2].concat(ex.getMessage()), ex);
            }
        } else {
            throw new EvalException(messages[3]);
        }
    }
}
