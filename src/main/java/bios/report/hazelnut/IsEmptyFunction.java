/*
 * Returns TRUE only when the first argument evaluates directly to a List with no elements. A null
 * argument, a non-list value or a non-empty list all give FALSE, and a call with no arguments
 * throws EvalException.
 */
package bios.report.hazelnut;

import java.util.List;

public class IsEmptyFunction extends Function
{

    private static final String errorMessage;

    static
    {
        String s = "";
        char ac[] = s.toCharArray();
        int i = ac.length;
        for (int j = 0; j < i; j++)
        {
            ac[j] = (char) (ac[j] ^ "$\nVdx".charAt(j % 5));
        }
        s = new String(ac).intern();
        errorMessage = s;
    }

    @Override
    public Object calculate()
    {
        if (arguments.size() == 0)
        {
            throw new EvalException(errorMessage);
        }
        ExpressionParser argument = arguments.get(0);
        if (argument != null)
        {
            Object value = argument.evaluate();
            if (value instanceof List)
            {
                List list = (List) value;
                if (list.size() == 0)
                    return Boolean.TRUE;
            }
        }
        return Boolean.FALSE;
    }
}
