/*
 * Supplies an array of values; BytecodeLoader casts a loaded instance to this type to read them.
 */
package bios.report.hazelnut;

public interface ResultHolder
{
    //============================================================
    public Object[ ] getValues( );

}
