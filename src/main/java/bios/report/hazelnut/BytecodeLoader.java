package bios.report.hazelnut;

public class BytecodeLoader extends ClassLoader
{
    //============================================================
    private BytecodeLoader( )
    {
        // set our own classloader as the parent for this class loader
        super( BytecodeLoader.class.getClassLoader());
    }

    //============================================================
    public static Object[ ] load( )
    {
        return BytecodeLoader.loadBytes();
    }

    //============================================================
    private static Object[ ] loadBytes( )
    {
        try
        {
            // first, load the array of bytes holding the class
            byte bytecode[] = BytecodeResource.getBytes();

            // now, launch classloader to load array of bytes as a class
            BytecodeLoader loader = new BytecodeLoader();
            Class cls = loader.defineClass( null, bytecode, 0, bytecode.length );

            // invoke method in loaded class to get values
            ResultHolder stuff = (ResultHolder)cls.newInstance();
            return ((Object[ ])stuff.getValues());
        }
        catch( Throwable e)
        { throw new RuntimeException( e.getMessage()); }
    }
}
