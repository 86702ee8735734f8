/*
 * Formats a numeric first argument through NumberFormats.format. Optional second and third
 * arguments turn on a thousands separator and a currency mark. Each argument is evaluated and
 * unwrapped with ValueUtil before its type is checked. A null number yields null, while a
 * non-number or a non-Boolean flag raises an EvalException whose message comes from the static
 * string table.
 */
package bios.report.hazelnut;

public class NumberFormatFunction extends Function {

    @Override
	public Object calculate() {
	    if (arguments.size() == 0) {
	        throw new EvalException(STRINGS[3]);
	    }

	    Object v = ValueUtil.unwrap(arguments.get(0).evaluate());

	    if (v == null) {
	        return null;
	    }

	    if (!(v instanceof Number)) {
	        throw new EvalException(STRINGS[0]);
	    }
	    // Both flags stay false when the call omits them, so format(x) behaves like format(x,
	    // false, false).
	    boolean showThousandSep = false;
	    boolean showCurrency = false;
	    
	    if (arguments.size() > 1) {
	        Object o = ValueUtil.unwrap(arguments.get(1).evaluate());

	        if (!(o instanceof Boolean)) {
	            throw new EvalException(STRINGS[1]);
	        } else  {
	            showThousandSep = (Boolean)o;
	        }
	    }

	    if (arguments.size() > 2) {
	        Object o = ValueUtil.unwrap(arguments.get(2).evaluate());

	        if (!(o instanceof Boolean)) {
	            throw new EvalException(STRINGS[2]);
	        } else  {
	            showCurrency = (Boolean)o;
	        }
	    }
	    
	    // The number is cut to a long before formatting, so for a Double the fraction is dropped
	    // toward zero: 12.9 becomes 12 and -2.5 becomes -2.
	    return NumberFormats.format(((Number)v).longValue(), showThousandSep, showCurrency);
	}

	/**
	 * The static block fills these four messages in slot order: slot 0 while j is -1, then slots 1
	 * to 3 while j is 0, 1 and 2. The array is assigned to STRINGS only once the last slot is
	 * written.
	 */
	private static final String STRINGS[];
	static {
		// decodes the string table
		String table[] = new String[4];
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
					key = '\025';
					break;

				case 1: // '\001'
					key = '1';
					break;

				case 2: // '\002'
					key = '\b';
					break;

				case 3: // '\003'
					key = '3';
					break;

				default:
					key = 'L';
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
