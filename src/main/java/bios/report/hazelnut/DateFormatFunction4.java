/*
 * Formats the first argument as date text through the scope's date factory, and converts a string
 * with ValueUtil.parse first. A null value is returned as is, and anything that is not a Date
 * after parsing is rejected.
 */
package bios.report.hazelnut;

import java.util.Date;

public class DateFormatFunction4 extends Function {

    private static final String[] STRINGS = decode(
            "",
            ""
    );

    // Strings are stored XOR-masked with a five-character key.
    private static String[] decode(String... encoded) {
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 5) {
                    case 0:
                        mask = 81;
                        break;
                    case 1:
                        mask = 64;
                        break;
                    case 2:
                        mask = 78;
                        break;
                    case 3:
                        mask = 60;
                        break;
                    default:
                        mask = 10;
                        break;
                }
                chars[i] = (char) (chars[i] ^ mask);
            }
            decoded[n] = new String(chars).intern();
        }
        return decoded;
    }


    @Override
    public Object calculate() {


        // At least one argument is required; any further arguments are ignored.
        if( arguments.size() == 0 )
            throw new EvalException( STRINGS[1] );

        Object volatileVal = ValueUtil.unwrap(arguments.get( 0 ).evaluate());
        if(volatileVal == null )
        {
            return volatileVal;
        }
        if(volatileVal instanceof String)
        {
            // A string is formatted only if parsing yields a Date; any other parsed result falls
            // through to the error below.
            volatileVal = ValueUtil.parse((String)volatileVal);
        }
        if( volatileVal instanceof Date)
        {
            // The formatted result is unwrapped before it is returned, matching how the argument
            // was unwrapped on the way in.
            return ValueUtil.unwrap(scope.getDateFactory().formatDate((Date)volatileVal));
        }

        throw new EvalException( STRINGS[0] );

    }



}
