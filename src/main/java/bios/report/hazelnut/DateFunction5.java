/*
 * Implements a date function. It evaluates its first argument and converts it to a Date when
 * needed. It then returns the unwrapped result of Formats.dateField for that date. The static
 * initializer fills the two-entry table that the error paths use.
 */
package bios.report.hazelnut;

import java.util.Date;

public class DateFunction5 extends Function
{

    // Message table, decoded with a rotating XOR key when the class loads
    private static final String[] strings;

    /**
     * Step -1 stores slot 0 and moves to step 0, which stores slot 1 and then publishes the table.
     */
    static
    {
        String[] table = new String[2];
        String[] target = table;
        int index = 0;
        String encoded = "";
        int step = -1;
        while (true)
        {
            int current = step;
            char[] chars = encoded.toCharArray();
            for (int pos = 0; pos < chars.length; pos++)
            {
                int key;
                switch (pos % 5)
                {
                case 0:
                    key = 89;
                    break;
                case 1:
                    key = 40;
                    break;
                case 2:
                    key = 30;
                    break;
                case 3:
                    key = 93;
                    break;
                default:
                    key = 74;
                    break;
                }
                chars[pos] = (char)(chars[pos] ^ key);
            }
            String decoded = new String(chars).intern();
            switch (current)
            {
            case 0:
                target[index] = decoded;
                strings = table;
                break;
            default:
                target[index] = decoded;
                target = table;
                index = 1;
                encoded = "";
                step = 0;
                continue;
            }
            break;
        }
    }

    @Override
    public Object calculate()
    {
        if (arguments.size()==0)
            throw new EvalException(strings[0]);
        Object obj = ValueUtil.unwrap(arguments.get(0).evaluate());
        // A null argument gives null rather than an error.
        if (obj==null)
            return obj;
        // Strings go through ValueUtil.parse first. If that does not produce a Date, the check
        // below raises the type error, just as it does for any other value that is not a Date.
        if (obj instanceof String)
            obj = ValueUtil.parse((String)obj);
        if (obj instanceof Date)
            return ValueUtil.unwrap(Formats.getInstance().dateField((Date)obj));
        else
            throw new EvalException(strings[1]);
    }
}
