/*
 * Returns the owner's current row index, passed through ValueUtil.valueOf; giving any argument
 * throws EvalException.
 */
package bios.report.hazelnut;

public class RowIndexFunction extends Function
{

    private static final String errorMessage;

    static
    {
        String s = "";
        char ac[] = s.toCharArray();
        int i = ac.length;
        for (int j = 0; j < i; j++)
        {
            ac[j] = (char) (ac[j] ^ "w\u0013I|\f".charAt(j % 5));
        }
        s = new String(ac).intern();
        errorMessage = s;
    }

    @Override
    public Object calculate()
    {
        if (arguments.size() > 0)
        {
            throw new EvalException(errorMessage);
        }
        return ValueUtil.valueOf(owner.getCurrent().getRowIndex());
    }

    /**
     * Returns false for this function, whose result depends on which row is current rather than on
     * its arguments.
     */
    @Override
    protected boolean canOptimized()
    {
        return false;
    }
}
