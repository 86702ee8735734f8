/*
 * Returns the number reported by the context's dataSet, boxed as an Integer.
 */
package bios.report.hazelnut;

public class IntegerFunction3 extends AbstractContextFunction {
    @Override
    public Object calculate() {
        return new Integer(dataSet.getNumber());
    }
}
