/*
 * Converts the first argument to a Boolean with ValueUtil.isTrue and accepts only values that are
 * Strings after unwrapping; any other value raises an EvalException.
 */
package bios.report.hazelnut;

public class IsTrueFunction extends Function {


    private static final String[] STRINGS = decode(
            ""
    ,
            ""
    )
            ;

    // Strings are stored XOR-masked with a five-character key.
    private static String[] decode(String... encoded) {
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 5) {
                    case 0:
                        mask = 62;
                        break;
                    case 1:
                        mask = 87;
                        break;
                    case 2:
                        mask = 34;
                        break;
                    case 3:
                        mask = 70;
                        break;
                    default:
                        mask = 20;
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

        // With no arguments there is nothing to test, so evaluation fails here; extra arguments
        // are ignored.
        if( arguments.size() == 0 )
            throw new EvalException( STRINGS[1] ); 

        Object val = ValueUtil.unwrap(arguments.get( 0 ).evaluate());

        if(val instanceof String)
        {
            try {
                // The string is passed through unwrap once more before isTrue decides its truth
                // value.
                if(ValueUtil.isTrue(ValueUtil.unwrap((String) val)))
                    return Boolean.TRUE;
                return Boolean.FALSE;
            }
            catch( EvalException ee )
            {
                throw ee;
            }

        }

        // This line is reached for any non-String value, null included, since instanceof is false
        // for null.
        throw new EvalException( STRINGS[0]); 
    }
}
