/*
 * Computes the sample standard deviation of the list that its first argument evaluates to,
 * skipping entries that convert to NaN, and renders the call as text. A missing first argument
 * raises an evaluation error, and a result that is not a List gives null.
 */
package bios.report.hazelnut;

import java.util.List;

public class StdDevFunction extends Function
{
    @Override
    public Object calculate()
    {
        // The shared flag from VarianceFunction is read once here; when it is nonzero, the loop
        // stops after the first entry.
        int b = VarianceFunction.stopEarly;
        if (arguments.size() == 0) { throw new EvalException(labels[4]); }
        ExpressionParser parser = arguments.get(0);
        if (parser == null) { throw new EvalException(labels[3]); }
        
        Object _obj = ValueUtil.unwrap(parser.evaluate());
        if (_obj instanceof List)
        {
            List list = (List) _obj;
            int size = list.size();
            double dsum = 0d;
            // A running sum and a running sum of squares let the deviation be found in one pass.
            double dsqr = 0d;
            double dmax = Double.NaN;
            
            int count = 0;
            for (int i = 0; i < size; i++)
            {
                double dd = ValueUtil.toDouble(list.get(i));
                if (!Double.isNaN(dd))
                {
                    dsum += dd;
                    dsqr += dd * dd;
                    count += 1;
                }
                if (b != 0) { break; }
            }
            
            // sample standard deviation
            if (count > 0)
            {
                // This is sqrt((n*sumsq - sum^2) / (n*(n-1))). For 2, 4, 6, n=3, sum=12 and
                // sumsq=56, so (168-144)/6 = 4 and the result is 2. With no counted entries the
                // result stays NaN.
                dmax = Math.sqrt((count * dsqr - dsum * dsum) / ((double) count * (count - 1)));
            }
            
            return new Double(dmax);
        }
        
        return null;
    }
    
    @Override
    public String toText(int forExcel)
    {
        if (arguments.size() == 0) { throw new EvalException(labels[0]); }
        ExpressionParser parser = arguments.get(0);
        if (parser == null) { throw new EvalException(labels[3]); }
        // Mode 0 has no text form and raises an evaluation error; other modes put a table entry
        // before the argument's text.
        if (forExcel == 0) { throw new EvalException(labels[1]); }
        
        return labels[2] + parser.formatResult(forExcel) + "";
    }
    
    private static final String[] labels;
    
    static
    {
        // message table, decoded with a rotating xor key
        String[] temp = {"", "", "", "", ""};
        for (int n = 0; n < temp.length; n++) {
            char[] s = temp[n].toCharArray();
            for (int i = 0; i < s.length; i++) {
                switch (i % 5) {
                    case 0: s[i] = (char) (s[i] ^ 0x4b); break;
                    case 1: s[i] = (char) (s[i] ^ 0xb); break;
                    case 2: s[i] = (char) (s[i] ^ 0x2a); break;
                    case 3: s[i] = (char) (s[i] ^ 0x46); break;
                    default: s[i] = (char) (s[i] ^ 0x61); break;
                }
            }
            temp[n] = new String(s).intern();
        }
        labels = temp;
    }
}
