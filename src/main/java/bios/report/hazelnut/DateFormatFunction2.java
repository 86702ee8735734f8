/*
 * Evaluates the first argument and formats it as a date with the default Formats instance. A
 * string is first turned into a date through ValueUtil.parse, and the formatted result goes
 * through ValueUtil.unwrap before it is returned. A null value comes back as null. Any other type,
 * or a string that does not parse to a Date, raises an EvalException with a message from the
 * class's static string table.
 */
package bios.report.hazelnut;

import java.util.Date;

public class DateFormatFunction2 extends Function {
  
    @Override
	public Object calculate() {
	    // With no arguments there is nothing to format, so evaluation fails here rather than on
	    // get(0).
	    if (arguments.size() == 0) {
	        throw new EvalException(STRINGS[1]);
	    }

	    Object v = ValueUtil.unwrap(arguments.get(0).evaluate());

	    if (v == null) {
	        return v;
	    }

	    // If parsing does not produce a Date, the instanceof check below rejects the value with
	    // the second message.
	    if (v instanceof String) {
	        v = ValueUtil.parse((String)v);
	    }

	    if (v instanceof Date) {
            return ValueUtil.unwrap(Formats.getDefault().format((Date)v));
        } else {
	        throw new EvalException(STRINGS[0]);
	    }
	}

	/**
	 * The static block below fills this table once: each char is XORed with a key picked by its
	 * index mod 5, and j steps through the slots so that STRINGS is assigned after the last one.
	 */
	private static final String STRINGS[];
	static {
		// decodes the string table
		String table[] = new String[2];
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
					key = '^';
					break;

				case 1: // '\001'
					key = 'n';
					break;

				case 2: // '\002'
					key = '.';
					break;

				case 3: // '\003'
					key = 'I';
					break;

				default:
					key = 'T';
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
