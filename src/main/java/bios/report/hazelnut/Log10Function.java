/*
 * Computes the base-10 logarithm of its first argument and renders the call as text. The argument
 * is evaluated and unwrapped; null passes through as null, a non-number raises an evaluation
 * error, and a number becomes a Double.
 */
package bios.report.hazelnut;

public class Log10Function extends Function
{
    @Override
    public Object calculate()
    {
        if (arguments.size() == 0) { throw new EvalException(labels[1]); }
        Object _obj = ValueUtil.unwrap(arguments.get(0).evaluate());
        if (_obj == null) { return _obj; }
        if (!ValueUtil.isNumber(_obj)) { throw new EvalException(labels[4]); }
        // Base 10 comes from dividing natural logs: for 100, 4.605 / 2.303 gives 2, up to
        // rounding. As with Math.log, zero gives negative infinity and a negative number gives
        // NaN.
        return new Double(Math.log(ValueUtil.toDouble(_obj)) / Math.log(10));
    }
    
    @Override
    public String toText(int forExcel)
    {
        if (arguments.size() == 0) { throw new EvalException(labels[1]); }
        ExpressionParser parser = arguments.get(0);
        // Mode 0 wraps the argument's text in a prefix and suffix from the table; other modes use
        // a different prefix and no suffix.
        if (forExcel == 0) { return labels[2] + parser.formatResult(forExcel) + labels[3]; }
        return labels[0] + parser.formatResult(forExcel) + "";
    }
    
    private static final String[] labels;
    
    static
    {
        // message table, decoded with a rotating xor key
        String[] temp = {"", "", "", "", ""};
        for (int n = 0; n < temp.length; n++) {
            char[] s = temp[n].toCharArray();
            for (int i = 0; i < s.length; i++) {
                switch (i % 5) {
                    case 0: s[i] = (char) (s[i] ^ 0x1b); break;
                    case 1: s[i] = (char) (s[i] ^ 0x44); break;
                    case 2: s[i] = (char) (s[i] ^ 0x56); break;
                    case 3: s[i] = (char) (s[i] ^ 0x7b); break;
                    default: s[i] = (char) (s[i] ^ 0x1d); break;
                }
            }
            temp[n] = new String(s).intern();
        }
        labels = temp;
    }
}
