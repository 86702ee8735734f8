/*
 * Implements a three-argument conditional for report expressions. calculate evaluates the first
 * argument and then only the branch it selects. toText renders all three arguments as text. Both
 * methods need at least three arguments and reject null argument slots with the same error
 * message.
 */
package bios.report.hazelnut;

public class IfFunction extends Function {

    private static final String[] messages =  {
        "",
        "",
        "",
        "",
    };

    @Override
    public Object calculate() {
        // With fewer than three arguments this fails before any evaluation; arguments past the
        // third are ignored.
        if (arguments.size() < 3) {
            throw new EvalException(messages[1]);
        }

        ExpressionParser condition = arguments.get(0);
        if (condition == null) {
            throw new EvalException(messages[0]);
        }
        Object res = condition.evaluate();
        res = ValueUtil.unwrap(res);
        // The condition must unwrap to a Boolean. Any other result, null included, raises an error
        // rather than being taken as true or false.
        if (res instanceof Boolean) {
            if (res.equals(Boolean.TRUE)) {
                ExpressionParser argument_TRUE = arguments.get(1);
                if (argument_TRUE == null) {
                    throw new EvalException(messages[0]);
                }
                // Only the selected branch is evaluated, so the other branch's side effects or
                // errors do not occur.
                return argument_TRUE.evaluate();
            } else { // FALSE
                ExpressionParser argument_FALSE = arguments.get(2);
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
    public String toText(int offs) {
        if (arguments.size() < 3) {
            throw new EvalException(messages[1]);
        }

        ExpressionParser condition = arguments.get(0);
        if (condition == null) {
            throw new EvalException(messages[0]);
        }
        ExpressionParser argument_TRUE = arguments.get(1);
        if (argument_TRUE == null) {
            throw new EvalException(messages[0]);
        }
        ExpressionParser argument_FALSE = arguments.get(2);
        if (argument_FALSE == null) {
            throw new EvalException(messages[0]);
        }

        // At offset zero the text carries no messages[3] prefix; any other offset prepends it.
        if (offs == 0) {
            return "".intern() + condition.formatResult(offs) + "".intern() + argument_TRUE.formatResult(offs) + "".intern() + argument_FALSE.formatResult(offs) + "".intern();
        }

        return messages[3] + condition.formatResult(offs) + "".intern() + argument_TRUE.formatResult(offs) + "".intern() + argument_FALSE.formatResult(offs) + "".intern();
    }

}
