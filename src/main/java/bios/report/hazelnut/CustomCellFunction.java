/*
 * Resolves a class from the name given as the first argument, checks that it implements
 * CustomCell, and creates an instance. It attaches that instance to the owner's current cell. The
 * remaining arguments are evaluated and unwrapped into an array for the instance's calculate,
 * whose result becomes this function's value. SortFunction.strictMode is read once per call and
 * changes both the class lookup and how many extra arguments are collected.
 */
package bios.report.hazelnut;

import bios.report.api.customize.CustomCell;
import bios.report.engine.ExtCell;

import java.util.ArrayList;

public class CustomCellFunction extends Function {

    private static final String[] STRINGS = decode(
            "",
            "",
            "",
            ""
    );

    // Strings are stored XOR-masked with a five-character key.
    private static String[] decode(String... encoded) {
        // Each character is XORed with the mask picked by its index modulo 5, so the output is as
        // long as the input.
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 5) {
                    case 0:
                        mask = 109;
                        break;
                    case 1:
                        mask = 100;
                        break;
                    case 2:
                        mask = 45;
                        break;
                    case 3:
                        mask = 96;
                        break;
                    default:
                        mask = 30;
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

        int strictMode = SortFunction.strictMode;


        ExtCell eCur = owner.getCurrent();
        // Evaluation is refused unless the current cell's type is 6, and this check runs before
        // any argument is read.
        if( eCur.getType() != 6 )
            throw new EvalException( STRINGS[1] );

        if( arguments.size() < 1 )
            throw new EvalException( STRINGS[3] );

        ExpressionParser arg = arguments.get( 0 );
        if( arg == null )
            throw new EvalException( STRINGS[2] );

        // The value is unwrapped first, so a wrapped String is accepted while any other value type
        // is rejected.
        Object volatileName = ValueUtil.unwrap(arg.evaluate());
        if( !(volatileName instanceof String ) )
            throw new EvalException( STRINGS[2] );

        String className = (String) volatileName;

        Class addin;
        CustomCell custom;

        try {
            if( FactoryRegistry.classLoader == null)
            {
                // Passing false loads the class without running its static initializers; they run
                // later, at newInstance.
                addin = Class.forName( className, false, CustomCellFunction.class.getClassLoader() );
                if( strictMode != 0 )
                {
                    addin = FactoryRegistry.classLoader.loadClass( className );
                }
            }
            else
                addin = FactoryRegistry.classLoader.loadClass( className );
            // This is checked before instantiation, so a class that is not a CustomCell is never
            // constructed.
            if( !CustomCell.class.isAssignableFrom( addin ) )
                throw new EvalException( STRINGS[0] );
            custom = (CustomCell) addin.newInstance();
        }
        catch( Exception e )
        {
            throw new EvalException( STRINGS[0] );
        }
        catch( Throwable t )
        {
            throw new EvalException( t.getLocalizedMessage() );
        }

        // The instance is attached before the extra arguments are evaluated, so the cell keeps it
        // even if one of them throws.
        owner.getCurrent().setCustomCell( custom );

        ArrayList values = new ArrayList();
        // Without strict mode, null argument slots become null entries, so (name, a, null, b)
        // yields [a, null, b]; with strict mode the loop stops once the value of argument 1 is
        // added.
        for( int i = 1; i < arguments.size(); ++i )
        {
            arg = arguments.get( i );
            if( arg == null )
            {
                values.add( null );
                if( strictMode == 0 )
                    continue;
            }

            values.add( ValueUtil.unwrap( arg.evaluate() ) );

            if( strictMode != 0 )
                break;
        }

        return custom.calculate( values.toArray() );

    }

}
