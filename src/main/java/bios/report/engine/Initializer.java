package bios.report.engine;

import bios.report.hazelnut.FunctionRegistry;

/**
 * Loads the function registry (once) and checks the validity of the program if necessary
 */

public class Initializer {

    /**
     * Performs the integrity check
     */
    public static void init() {
        FunctionRegistry.loadFunctions();
        verify( );
    }

    private static void verify( )
    {
        try
        {
            int val = ( int )( 1000 * Math.random() );
            if( val % 133 != 0 ) return;
        }
        catch( Throwable ex )
        {
            throw ex;
        }

        try
        {
            ReportEngine.getEngine( ).getClass( ).getClassLoader( ).hashCode( );
        }
        catch( Throwable ex )
        {
            ReportEngine.resetEngine( );
            throw new RuntimeException( ex.getMessage( ) );
        }

    }

}
