/*
 * Evaluates a function that takes at most one argument, which must evaluate to a
 * ReferenceFunction. It then resolves the referenced ExtCell and returns that cell's property 1.
 * Zero arguments, or a reference that resolves to no cell, give null, while a null evaluation
 * result gives an empty string.
 */
package bios.report.hazelnut;

import bios.report.engine.ExtCell;

public class SingleValueCalculator extends Function
{
    private static final String[] MESSAGES = { decode(""), decode("") };

    // reverses the XOR encoding of the embedded messages
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 77;
                    break;
                case 1:
                    key = 48;
                    break;
                case 2:
                    key = 88;
                    break;
                case 3:
                    key = 22;
                    break;
                default:
                    key = 2;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    public Object calculate()
    {
        if (arguments.size() == 0)
            return null;

        // MESSAGES[0] is used only for the argument-count check, while MESSAGES[1] is shared by
        // the null-argument case and the wrong-type case.
        if (arguments.size() > 1)
            throw new EvalException(MESSAGES[0]);

        final ExpressionParser ep = arguments.get(0);
        if (ep == null)
            throw new EvalException(MESSAGES[1]);

        Object t = ep.evaluate();
        if (t == null)
        {
            // The empty result is a String rather than null, so callers can tell an empty value
            // apart from an unresolved cell, which returns null.
            return new String("");
        }

        if (!(t instanceof ReferenceFunction))
            throw new EvalException(MESSAGES[1]);

        final ReferenceFunction rf = (ReferenceFunction) t;

        // If the reference points at no cell, the method returns null instead of throwing.
        final ExtCell c = rf.resolveTarget();
        if (c == null)
            return null;
        return c.getPropValue(1);
    }
}
