/*
 * Implements URL encoding. calculate evaluates a text argument and a charset-name argument and
 * requires both to be strings. It returns the form-encoded result of URLEncoder.encode, in which a
 * space becomes '+'. Errors use the four-entry table that the static initializer fills when the
 * class loads.
 */
package bios.report.hazelnut;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlEncodeFunction extends Function
{

    // Message table, decoded with a rotating XOR key when the class loads
    private static final String[] strings;

    /**
     * Steps -1, 0, 1 and 2 store slots 0 to 3 in order, and only the last step assigns strings.
     */
    static
    {
        String[] table = new String[4];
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
                // The key repeats every five characters, so position 9 gives 9 % 5 = 4 and uses
                // the default key 89.
                switch (pos % 5)
                {
                case 0:
                    key = 45;
                    break;
                case 1:
                    key = 55;
                    break;
                case 2:
                    key = 7;
                    break;
                case 3:
                    key = 70;
                    break;
                default:
                    key = 89;
                    break;
                }
                chars[pos] = (char)(chars[pos] ^ key);
            }
            String decoded = new String(chars).intern();
            switch (current)
            {
            case 0:
                target[index] = decoded;
                target = table;
                index = 2;
                encoded = "";
                step = 1;
                continue;
            case 1:
                target[index] = decoded;
                target = table;
                index = 3;
                encoded = "";
                step = 2;
                continue;
            case 2:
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
        // At least two arguments are required, and only the first two are read.
        if (arguments.size()<2)
            throw new EvalException(strings[2]);
        // Both arguments are evaluated before either type is checked, so an error raised while
        // evaluating the second one surfaces even when the first is not a string.
        Object obj = ValueUtil.unwrap(arguments.get(0).evaluate());
        Object obj1 = ValueUtil.unwrap(arguments.get(1).evaluate());
        // A null value fails instanceof, so a missing text or charset name is an error rather than
        // being passed through.
        if (!(obj instanceof String))
            throw new EvalException(strings[0]);
        if (!(obj1 instanceof String))
            throw new EvalException(strings[1]);
        try
        {
            return URLEncoder.encode((String)obj, (String)obj1);
        }
        catch (UnsupportedEncodingException e)
        {
            // An unknown charset name is reported with that name appended to strings[3].
            throw new EvalException(strings[3] + obj1);
        }
    }
}
