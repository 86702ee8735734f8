/*
 * Formats a date argument as text using the scope's date format. The argument is unwrapped, and
 * null is returned unchanged. A string is first parsed with ValueUtil.parse, and a Date result is
 * formatted and unwrapped. Any other value, including a string that does not parse to a Date,
 * raises an EvalException with messages[0]; no arguments raises messages[1].
 */
package bios.report.hazelnut;

import java.util.Date;

public class DateFunction4 extends Function
{
	//============================================================
    @Override
    public Object calculate( )
    {
        if( this.arguments.size() == 0 )
            throw new EvalException( DateFunction4.messages[1] );

        ExpressionParser node = this.arguments.get( 0 );
        Object value = node.evaluate();
        value = ValueUtil.unwrap( value );

        if( value==null)
            return value;

        // Parsing may yield a non-Date value, which falls through to the error below.
        if( value instanceof String )
            value = ValueUtil.parse( (String)value );

        if( value instanceof Date )
            return ValueUtil.unwrap( scope.getDateFactory().getDateFormat().format((Date)value));

        throw new EvalException( DateFunction4.messages[0] );
    }

	//============================================================
    private static final String messages[ ];

    // strings are stored XOR-encoded
    static
    {
        String encoded[ ] = { "", "" };
        messages = new String[ encoded.length];
        for( int n=0; n<encoded.length; n++)
        {
            char chars[ ] = encoded[n].toCharArray();
            for( int i=0; i<chars.length; i++)
            {
                int key;
                switch( i % 5)
                {
                    case 0: key = 2; break;
                    case 1: key = 24; break;
                    case 2: key = 86; break;
                    case 3: key = 52; break;
                    default: key = 50; break;
                }
                chars[i] = (char)(chars[i] ^ key);
            }
            messages[n] = new String( chars).intern();
        }
    }

	//============================================================
	public static boolean strictMode;
}
