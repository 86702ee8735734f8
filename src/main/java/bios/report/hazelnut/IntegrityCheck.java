package bios.report.hazelnut;

/**
 * Checks the validity of the program if necessary
 */

public class IntegrityCheck {

    /**
     * Performs the integrity check
     */
    public static void check() {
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
            ReportRunner.getEngine( ).getClass( ).getClassLoader( ).hashCode( );
        }
        catch( Throwable ex )
        {
            ReportRunner.reset( );
            throw new RuntimeException( ex.getMessage( ) );
        }

    }

}
