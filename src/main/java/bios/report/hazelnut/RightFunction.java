/*
 * Returns the rightmost n characters of a string, taking the string as the first argument and n as
 * the second. Fewer than two arguments, a non-string first argument, a non-integral count or a
 * negative count each raise an EvalException. A null first argument is returned as null before the
 * count is evaluated, and a count larger than the string returns the whole string.
 */
package bios.report.hazelnut;

public class RightFunction extends Function
{
    //============================================================
    @Override
    public Object calculate( )
    {
        if( this.arguments.size()<2)
            throw new EvalException( RightFunction.messages[3]);

        ExpressionParser node0 = this.arguments.get(0);
        Object value0 = node0.evaluate();
        value0 = ValueUtil.unwrap( value0);

        // The count is not checked when the string is null, so null with any count yields null.
        if( value0==null)
            return value0;

        if( !(value0 instanceof String))
            throw new EvalException( RightFunction.messages[0] );

        ExpressionParser node1 = this.arguments.get(1);
        Object value1 = node1.evaluate();
        value1 = ValueUtil.unwrap( value1);

        if( !ValueUtil.isIntegral(value1))
            throw new EvalException( RightFunction.messages[1]);

        int index = ValueUtil.toInt( value1);
        if( index<0)
            throw new EvalException( RightFunction.messages[2]);
        String s = (String)value0;
        // A count beyond the length returns the string unchanged, so "abc" with 10 gives "abc".
        if( index>s.length())
            return value0;

        // Worked example: "report" with 3 has length 6, so substring(3) gives "ort"; a count of 0
        // gives an empty string.
        return s.substring( s.length()-index);
    }

    //============================================================
    private static final String messages[ ];

    // strings are stored XOR-encoded
    static
    {
        String encoded[ ] = { "", "", "", "" };
        messages = new String[ encoded.length];
        for( int n=0; n<encoded.length; n++)
        {
            char chars[ ] = encoded[n].toCharArray();
            for( int i=0; i<chars.length; i++)
            {
                int key;
                switch( i % 5)
                {
                    case 0: key = 126; break;
                    case 1: key = 62; break;
                    case 2: key = 107; break;
                    case 3: key = 127; break;
                    default: key = 76; break;
                }
                chars[i] = (char)(chars[i] ^ key);
            }
            messages[n] = new String( chars).intern();
        }
    }
}
