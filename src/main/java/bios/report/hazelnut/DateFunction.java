/*
 * Formats its first argument as date text with the default formats. The argument is evaluated and
 * unwrapped; null passes through as null, a string is parsed first, a Date becomes formatted text,
 * and any other value raises an evaluation error.
 */
package bios.report.hazelnut;

import java.util.Date;

public class DateFunction extends Function
{
    @Override
    public Object calculate()
    {
        if (arguments.size() == 0) { throw new EvalException(labels[1]); }
        Object _obj = ValueUtil.unwrap(arguments.get(0).evaluate());
        if (_obj == null) { return _obj; }
        // A string that parses to something other than a Date still falls through to the error
        // below.
        if (_obj instanceof String) { _obj = ValueUtil.parse((String)_obj); }
        if (_obj instanceof Date) { return Formats.getDefault().format((Date) _obj); }
        throw new EvalException(labels[0]);
    }
    
    private static final String[] labels;
    
    static
    {
        // message table, decoded with a rotating xor key
        String[] temp = {"", ""};
        for (int n = 0; n < temp.length; n++) {
            char[] s = temp[n].toCharArray();
            for (int i = 0; i < s.length; i++) {
                switch (i % 5) {
                    case 0: s[i] = (char) (s[i] ^ 0x18); break;
                    case 1: s[i] = (char) (s[i] ^ 0x32); break;
                    case 2: s[i] = (char) (s[i] ^ 0x35); break;
                    case 3: s[i] = (char) (s[i] ^ 0x9); break;
                    default: s[i] = (char) (s[i] ^ 0x11); break;
                }
            }
            temp[n] = new String(s).intern();
        }
        labels = temp;
    }
}
