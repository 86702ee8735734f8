/*
 * Evaluates an aggregate over the data set's rows. The first argument is the value expression, the
 * second an optional key whose Boolean value turns on auto-summing, the third a row filter and the
 * fourth a grouping expression. calculate takes an evaluator from dataSet, attaches the filter
 * and, when a key or grouping is present, the group key. It then collects values and collapses the
 * list: none yields the target's empty value, one yields that value alone, and more yield the
 * whole list.
 */
package bios.report.hazelnut;

import java.util.List;

public class AggregateFunction extends AbstractContextFunction {

    /**
     * Returns whatever dataSet.getEvaluator yields; calculate calls this once per evaluation,
     * before adding its filter.
     */
    Evaluator newAccumulator() {
        return dataSet.getEvaluator();
    }

	@Override
	public Object calculate() {
        if (arguments.size() == 0) {
            throw new EvalException(noArgsMessage);
        }

        ExpressionParser valueArgument = arguments.get(0);

        ExpressionParser keyArgument = null;
        ExpressionParser criteriaArgument = null;
        ExpressionParser criteria2Argument = null;

        if (arguments.size() > 1) {
            keyArgument = arguments.get(1);
            // A key that evaluates to null is dropped, so it neither turns on grouping nor sets
            // autoSum.
            if (keyArgument != null) {
                if (keyArgument.evaluate() == null) {
                    keyArgument = null;
                }
            }
        }

        if (arguments.size() > 2) {
            criteriaArgument = arguments.get(2);
        }
        if (arguments.size() > 3) {
            criteria2Argument = arguments.get(3);
        }

        Evaluator evaluator = newAccumulator();
        // The filter wrapper is added even without a third argument, in which case it wraps null.
        evaluator.addFilter(new ArgumentWrapper(criteriaArgument));

        if (criteria2Argument != null || keyArgument != null) {
            // With a key but no fourth argument, rows are grouped by the value expression itself.
            if (criteria2Argument == null) {
                criteria2Argument = valueArgument;
            }
            boolean autoSum = false;
            if (keyArgument != null) {
                Object val = ValueUtil.unwrap(keyArgument.evaluate());
                if (val instanceof Boolean) {
                    autoSum = ((Boolean)val).booleanValue();
                }
            }
            evaluator.setGroupKey(new ExpressionArgument(criteria2Argument), autoSum);
        }

        List values = evaluator.collect(new ExpressionArgument(valueArgument));

        if (values.size() == 0) {
            return evaluator.getTarget().getEmptyValue();
        }
        if (values.size() == 1) {
            return values.get(0);
        }
        return values;
	}

    private static final String noArgsMessage;
    static {
        char[] ca;

        String o = "";
        int i = 0;
        ca = o.toCharArray();
        for (; ca.length > i; i++) {
            ca[i] = (char)(ca[i] ^ ((i%5) == 0 ? 30 : ((i%5)== 1 ? 87 : ((i%5)== 2 ? 62 : ((i%5)== 3 ? 75 : 98)))));
        }
        String tmp = (new String(ca)).intern();

        noArgsMessage = tmp;
    }
}
