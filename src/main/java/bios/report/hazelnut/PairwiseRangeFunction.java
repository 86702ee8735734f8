/*
 * Evaluates a conditional assignment over the data set's template. Argument 0 is an optional
 * Boolean flag, followed by condition/value pairs and, when the total argument count is even, one
 * trailing value. Each pair filters its own clone of the template by the condition, assigns the
 * evaluated value to it, and collects it. The trailing value goes to whatever template cells no
 * collected range already holds. The result is the data set's default, the single range, or the
 * list of ranges, depending on how many were kept.
 */
package bios.report.hazelnut;

import java.util.ArrayList;
import java.util.List;

public class PairwiseRangeFunction extends AbstractContextFunction {

    @Override
    public Object calculate() {
        // pairs holds the total argument count, not the number of pairs.
        int pairs = arguments.size();
        if(arguments.size() < 3)
            throw new EvalException(messages[1]);
        // A null first argument leaves the flag false. When it is true, a range is kept even if
        // its filter matches no cells.
        boolean defaultCondition = false;
        ExpressionParser defaultExp = arguments.get(0);
        if(defaultExp != null)
        {
            Object obj = ValueUtil.unwrap(defaultExp.evaluate());
            if(obj instanceof Boolean)
                defaultCondition = ((Boolean)obj).booleanValue();
            else
                throw new EvalException(messages[2]);
        }
        List applicableRanges = new ArrayList();
        // With 4 arguments, i=1 takes the pair (1,2) and i=3 is the trailing value. With 5
        // arguments, i=1 and i=3 are both pairs and nothing trails.
        for(int i = 1; i < pairs; i += 2)
        {
            ExpressionParser condExp = arguments.get(i);
            if(condExp == null)
                throw new EvalException(messages[0]);
            // Each step filters a fresh clone instead of the shared template.
            Assignable result = (Assignable)dataSet.getTemplate().clone();
            if(i < pairs - 1)
            {
                result.addFilter(new BooleanCondition(condExp));
                // The value is evaluated only after the filter has matched something, or when the
                // flag is set.
                if(result.count() > 0 || defaultCondition)
                {
                    ExpressionParser valueExp = arguments.get(i + 1);
                    if(valueExp == null)
                        throw new EvalException(messages[0]);
                    result.assign(valueExp.evaluate());
                    applicableRanges.add(result);
                }
            }
            else
            {
                // trailing argument: value for the cells not covered by any earlier range
                int j = 0;
                // The unfiltered clone starts with every template cell. Cells of each range
                // collected so far are then removed from it, which leaves only the uncovered ones.
                for(int k = applicableRanges.size(); j < k; j++)
                    result.getCells().removeAll(((Assignable)applicableRanges.get(j)).getCells());

                if(result.count() > 0 || defaultCondition)
                {
                    // In the trailing position, condExp holds the value expression, not a
                    // condition.
                    result.assign(condExp.evaluate());
                    applicableRanges.add(result);
                }
            }
        }

        int size = applicableRanges.size();
        // Zero ranges fall back to the data set's default, one is returned unwrapped, and two or
        // more come back as the list in argument order.
        if(size == 0)
            return dataSet.getDefault();
        if(size == 1)
            return applicableRanges.get(0);
        else
            return applicableRanges;
    }

    // messages, stored XOR-obfuscated
    private static String decode(String s) {
        // Uses the same position-modulo-5 XOR scheme as the grid writer's decoder, but with its
        // own key sequence.
        char[] chars = s.toCharArray();
        for(int i = 0; i < chars.length; i++)
        {
            int key;
            switch(i % 5)
            {
                case 0:
                    key = 65;
                    break;
                case 1:
                    key = 73;
                    break;
                case 2:
                    key = 80;
                    break;
                case 3:
                    key = 118;
                    break;
                default:
                    key = 57;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * By use: index 0 is raised for a null condition or value, 1 for fewer than three arguments,
     * and 2 for a non-Boolean first argument.
     */
    private static final String messages[] = {
        decode(""), decode(""), decode("")
    };

}
