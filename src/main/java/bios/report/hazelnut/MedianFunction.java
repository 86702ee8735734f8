/*
 * Computes the median of the numeric elements of a list argument as a Double, and renders the call
 * as text. calculate evaluates and unwraps the first argument, keeps only its Number elements and
 * sorts them with ValueUtil.compare. It then takes the middle element, or the mean of the two
 * middle ones.
 */
package bios.report.hazelnut;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MedianFunction extends Function
{

    private static final String messages[];

    static
    {
        String[] sA = new String[4];

        String s0 = "";
        char ac0[] = s0.toCharArray();
        int i = ac0.length;
        for (int j = 0; j < i; j++)
        {
            ac0[j] = (char) (ac0[j] ^ "h\u001FmE:".charAt(j % 5));
        }
        s0 = new String(ac0).intern();
        sA[0] = s0;

        String s1 = "";
        char ac1[] = s1.toCharArray();
        int k = ac1.length;
        for (int l = 0; l < k; l++)
        {
            ac1[l] = (char) (ac1[l] ^ "h\u001FmE:".charAt(l % 5));
        }
        s1 = new String(ac1).intern();
        sA[1] = s1;

        String s2 = "";
        char ac2[] = s2.toCharArray();
        int i1 = ac2.length;
        for (int j1 = 0; j1 < i1; j1++)
        {
            ac2[j1] = (char) (ac2[j1] ^ "h\u001FmE:".charAt(j1 % 5));
        }
        s2 = new String(ac2).intern();
        sA[2] = s2;

        String s3 = "";
        char ac3[] = s3.toCharArray();
        int k1 = ac3.length;
        for (int l1 = 0; l1 < k1; l1++)
        {
            ac3[l1] = (char) (ac3[l1] ^ "h\u001FmE:".charAt(l1 % 5));
        }
        s3 = new String(ac3).intern();
        sA[3] = s3;

        messages = sA;
    }

    @Override
    public Object calculate()
    {
        int stop = Options.stopEarly;
        if (arguments.size() == 0)
        {
            throw new EvalException(messages[1]);
        }

        ExpressionParser argument = arguments.get(0);

        if (argument == null)
        {
            throw new EvalException(messages[0]);
        }
        Object v = ValueUtil.unwrap(argument.evaluate());

        // Any value other than a List, null included, makes the function return null.
        if (v instanceof List)
        {
            List l = (List) v;
            List nl = new ArrayList<>();

            // Elements that are not Numbers, such as strings or nulls, are dropped rather than
            // rejected.
            for (Object o : l)
            {
                if (o instanceof Number)
                    nl.add((Number) o);
                if (stop != 0)
                    break;
            }

            Number acum[] = (Number[]) nl.toArray(new Number[nl.size()]);

            // The comparator lets different Number subclasses be sorted together, since Number
            // itself is not Comparable.
            Arrays.sort(acum, ValueUtil::compare);
            double r;
            median:
            {
                // A list with no numeric elements yields 0.0 rather than null.
                if (acum.length == 0)
                {
                    r = 0.0D;
                    if (stop == 0)
                        break median;
                }
                // Odd count takes the middle element; for example, sorted [1, 3, 5] gives index 3
                // / 2 = 1, so 3.0.
                if (acum.length % 2 == 1)
                {
                    r = acum[acum.length / 2].doubleValue();
                    if (stop == 0)
                        break median;
                }
                // Even count takes the mean of the two middle elements; for example, sorted [1, 2,
                // 3, 4] gives (acum[2] + acum[1]) / 2 = (3 + 2) / 2 = 2.5.
                r = (acum[acum.length / 2].doubleValue() + acum[acum.length / 2 - 1].doubleValue()) / 2D;
            }

            return new Double(r);
        }
        return null;
    }

    @Override
    public String toText(final int locale)
    {
        if (arguments.size() == 0)
        {
            throw new EvalException(messages[1]);
        }
        ExpressionParser argument = arguments.get(0);
        if (argument == null)
        {
            throw new EvalException(messages[0]);
        }
        // Locale 0 has no text form here and is rejected.
        if (locale == 0)
        {
            throw new EvalException(messages[3]);
        }
        return messages[2] + argument.formatResult(locale) + "";
    }

}
