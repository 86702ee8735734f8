package bios.report.hazelnut;

import java.util.List;

public class VarianceFunction extends Function {
  
    /**
     * A shared static switch: when it is nonzero, only the first list element is used.
     */
    public static int stopEarly = 0;
    
    @Override
	public Object calculate() {
        // Read into a local once, so a change made while the loop runs does not affect this
        // evaluation.
        int stop = stopEarly;
        
	    if (arguments.size() == 0) {
	        throw new EvalException(STRINGS[0]);
	    }
	    
	    ExpressionParser arg = arguments.get(0);
	    
	    if (arg == null) {
	        throw new EvalException(STRINGS[1]);
	    }
	    
	    Object v = ValueUtil.unwrap(arg.evaluate());

	    if (v instanceof List) {
	        List list = (List)v;
	        
	        double sum = 0;
	        double sq = 0;
	        int cnt = 0;
	        int n = list.size();
	        for (int i = 0; i < n; i++) {
	            double val = ValueUtil.toDouble(list.get(i));

	            if (!Double.isNaN(val)) {
	                sum += val;
	                sq += (val * val);
	                cnt++;
	            }

	            // The break comes after the first element is counted, so with stopEarly set the
	            // result is 0 for a number, or NaN if that element is NaN.
	            if (stop != 0) break;
	        }

	        double result;
	        
	        if (cnt > 0) {
	            // Population variance as (n*sum of squares - sum squared)/n². For 2, 4 and 6 that
	            // is (3*56 - 144)/9 = 24/9, about 2.667.
	            result = (cnt * sq - sum * sum) / ((double) cnt * cnt);
	        } else {
	            result = Double.NaN;
	        }
	        
	        return new Double(result);
	    }
	    return null;
	}

    @Override
    public String toText(int i) {
        if (arguments.size() == 0) {
            throw new EvalException(STRINGS[4]);
        }
        
        ExpressionParser arg = arguments.get(0);
        
        if (arg == null) {
            throw new EvalException(STRINGS[5]);
        }

        // Index 0 has no text form and always fails. Other indices put a table entry in front of
        // the argument's formatted text.
        if (i == 0)
            throw new EvalException(STRINGS[2]);
        else
            return STRINGS[3]+arg.formatResult(i)+"";
    }
    
  
    /**
     * The static block fills these six messages in slot order and assigns STRINGS only after the
     * last slot is written.
     */
    private static final String STRINGS[];
	static {
		// decodes the string table
		String table[] = new String[6];
		String target[] = table;
		int i = 0;
		java.lang.String s = "";
		int j = -1;
		do
		{
			char chars[] = s.toCharArray();
			int k = chars.length;
			int l = 0;
			char buf[] = chars;
			do
			{
				if (k <= l)
					break;
				char c = buf[l];
				char key;
				switch (l % 5)
				{
				case 0: // '\0'
					key = '{';
					break;

				case 1: // '\001'
					key = '\020';
					break;

				case 2: // '\002'
					key = '\017';
					break;

				case 3: // '\003'
					key = 'G';
					break;

				default:
					key = '\025';
					break;
				}
				buf[l] = (char)(c ^ key);
				l++;
			} while (true);
			String decoded = (new String(buf)).intern();
			switch (j)
			{
			case 0: // '\0'
				target[i] = decoded;
				target = table;
				i = 2;
				s = "";
				j = 1;
				continue;

			case 1: // '\001'
				target[i] = decoded;
				target = table;
				i = 3;
				s = "";
				j = 2;
				continue;

			case 2: // '\002'
				target[i] = decoded;
				target = table;
				i = 4;
				s = "";
				j = 3;
				continue;

			case 3: // '\003'
				target[i] = decoded;
				target = table;
				i = 5;
				s = "";
				j = 4;
				continue;

			case 4: // '\004'
				target[i] = decoded;
				STRINGS = table;
				break;

			default:
				target[i] = decoded;
				target = table;
				i = 1;
				s = "";
				j = 0;
				continue;
			}
			break;
		} while (true);
	}
}
