/*
 * Compares two operand expressions for equality through ValueUtil.isEqual and renders the
 * comparison as text. Both operands must be set; if either is null, an evaluation error is raised
 * before anything is calculated or rendered.
 */
package bios.report.hazelnut;

public class EqualOperator extends Expression
{
    public EqualOperator() { precedence = 7; }
    @Override
    public boolean isConstant() { return true; }
    
    @Override
    public Object calculate()
    {
        if (left == null) { throw new EvalException(labels[0]); }
        if (right == null) { throw new EvalException(labels[1]); }
        
        // The left operand is calculated before the right, so any error from the left one surfaces
        // first.
        return (ValueUtil.isEqual(left.calculate(), right.calculate())) ? Boolean.TRUE : Boolean.FALSE;
    }
    
    @Override
    public String toText(int forExcel)
    {
        if (left == null) { throw new EvalException(labels[0]); }
        if (right == null) { throw new EvalException(labels[1]); }
        
        // For forExcel 0 an operator string from the table sits between the two rendered operands;
        // in other modes the operands are joined directly.
        if (forExcel == 0) { return "" + left.toText(forExcel) + labels[2] + right.toText(forExcel) + ""; }
        
        return "" + left.toText(forExcel) + "" + right.toText(forExcel) + "";
    }
    
    private static final String[] labels;
    
    static
    {
        // message table, decoded with a rotating xor key
        String[] temp = {"", "", ""};
        for (int n = 0; n < temp.length; n++) {
            char[] s = temp[n].toCharArray();
            for (int i = 0; i < s.length; i++) {
                switch (i % 5) {
                    case 0: s[i] = (char) (s[i] ^ 0x3b); break;
                    case 1: s[i] = (char) (s[i] ^ 0x5b); break;
                    case 2: s[i] = (char) (s[i] ^ 0x2d); break;
                    case 3: s[i] = (char) (s[i] ^ 0x25); break;
                    default: s[i] = (char) (s[i] ^ 0x42); break;
                }
            }
            temp[n] = new String(s).intern();
        }
        labels = temp;
    }
}
