/*
 * Implements a cosine function. calculate evaluates the first argument and passes a null value
 * through as null. It rejects any value that is not a number, and otherwise returns Math.cos of
 * the value as a Double, so the input is read as radians. toText picks one of two prefixes from
 * the table and appends the argument's own formatResult text. Both methods read the table, which
 * the static initializer fills when the class loads.
 */
package bios.report.hazelnut;

public class CosFunction extends Function
{

    // Message table, decoded with a rotating XOR key when the class loads
    private static final String[] strings;

    /**
     * The step variable goes through -1, 0, 1 and 2, and each step stores a decoded entry at index
     * 0, 1, 2 and 3 in turn. strings is assigned only at step 2, after every slot has been filled.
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
                // The key repeats every five characters, so position 7 takes 7 % 5 = 2 and is
                // XORed with 51.
                switch (pos % 5)
                {
                case 0:
                    key = 75;
                    break;
                case 1:
                    key = 122;
                    break;
                case 2:
                    key = 51;
                    break;
                case 3:
                    key = 87;
                    break;
                default:
                    key = 45;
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
        // At least one argument is needed; any arguments after the first are ignored.
        if (arguments.size()==0)
            throw new EvalException(strings[1]);
        Object obj = ValueUtil.unwrap(arguments.get(0).evaluate());
        if (obj==null)
            return obj;
        if (!ValueUtil.isNumber(obj))
            throw new EvalException(strings[0]);
        else
            return new Double(Math.cos(ValueUtil.toDouble(obj)));
    }

    @Override
    public String toText(int i)
    {
        if (arguments.size()==0)
            throw new EvalException(strings[1]);
        ExpressionParser argument = arguments.get(0);
        // A nonzero i selects strings[2] as the prefix and zero selects strings[3]; the same i is
        // also passed on to formatResult.
        return ((i!=0) ? strings[2] : strings[3]) + argument.formatResult(i) + "";
    }
}
