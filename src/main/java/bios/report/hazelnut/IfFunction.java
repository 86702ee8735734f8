package bios.report.hazelnut;

public class IfFunction extends NumericFunction {

    private static final String[] messages =  {
        "",
        "",
        "",
        "",
    };

    @Override
    public Object calculate() {
        if (arguments.size() < 3) {
            throw new EvalException(messages[1]);
        }

        Argument condition = (Argument) arguments.get(0);
        if (condition == null) {
            throw new EvalException(messages[0]);
        }
        Object res = condition.evaluate();
        res = ValueUtil.normalize(res);
        if (res instanceof Boolean) {
            if (res.equals(Boolean.TRUE)) {
                Argument argument_TRUE = (Argument) arguments.get(1);
                if (argument_TRUE == null) {
                    throw new EvalException(messages[0]);
                }
                return argument_TRUE.evaluate();
            } else { // FALSE
                Argument argument_FALSE = (Argument) arguments.get(2);
                if (argument_FALSE == null) {
                    throw new EvalException(messages[0]);
                }
                return argument_FALSE.evaluate();
            }
        } else {
            throw new EvalException(messages[2]);
        }
    }

    @Override
    public String format(int offs) {
        if (arguments.size() < 3) {
            throw new EvalException(messages[1]);
        }

        Argument condition = (Argument) arguments.get(0);
        if (condition == null) {
            throw new EvalException(messages[0]);
        }
        Argument argument_TRUE = (Argument) arguments.get(1);
        if (argument_TRUE == null) {
            throw new EvalException(messages[0]);
        }
        Argument argument_FALSE = (Argument) arguments.get(2);
        if (argument_FALSE == null) {
            throw new EvalException(messages[0]);
        }

        if (offs == 0) {
            return "".intern() + condition.format(offs) + "".intern() + argument_TRUE.format(offs) + "".intern() + argument_FALSE.format(offs) + "".intern();
        }

        return messages[3] + condition.format(offs) + "".intern() + argument_TRUE.format(offs) + "".intern() + argument_FALSE.format(offs) + "".intern();
    }

}
