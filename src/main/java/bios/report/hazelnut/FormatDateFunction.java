package bios.report.hazelnut;

import java.util.Date;

public class FormatDateFunction extends NumericFunction {

    private static final String[] messages =  {
        "",
        "",
    };

    @Override
    public Object calculate() {
        if (arguments.size() == 0) {
            throw new EvalException(messages[1]);
        }

        Argument arg1 = (Argument) arguments.get(0);
        Object value = arg1.evaluate();
        value = ValueUtil.normalize(value);
        if (value == null) {
            return value;
        }
        if (value instanceof String) {
            value = ValueUtil.toDate((String) value);
        }
        if (value instanceof Date) {
            return context.getParamCache().formatDate((Date) value);
        } else {
            throw new EvalException(messages[0]);
        }
    }

}
