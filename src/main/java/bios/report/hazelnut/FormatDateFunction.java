/*
 * Evaluates the first argument of a report expression and turns it into date text. The value is
 * unwrapped, a string is first parsed, and only a Date reaches the scope's date factory for
 * formatting.
 */
package bios.report.hazelnut;

import java.util.Date;

public class FormatDateFunction extends Function {

    private static final String[] messages =  {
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
        // A null value is returned as is instead of raising an error.
        if (value == null) {
            return value;
        }
        if (value instanceof String) {
            value = ValueUtil.parse((String) value);
        }
        // Any other type fails here, including a parsed string that did not yield a Date.
        if (value instanceof Date) {
            return scope.getDateFactory().formatDate((Date) value);
        } else {
            throw new EvalException(messages[0]);
        }
    }

}
