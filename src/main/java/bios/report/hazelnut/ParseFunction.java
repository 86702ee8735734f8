/*
 * Takes one string argument, evaluated and unwrapped through ValueUtil, and returns what
 * BundledResources.getBytes gives for it. When ReportEngine.getEngine() does not equal the empty
 * string, it returns null without looking at its arguments. A missing or null first argument, or a
 * value that is not a string, raises an EvalException.
 */
package bios.report.hazelnut;

public class ParseFunction extends Function {

	@Override
	public Object calculate() {
	    // This check runs before the arguments are validated, so with any other engine even a call
	    // with no arguments returns null instead of failing.
	    if (!bios.report.engine.ReportEngine.getEngine().equals(""))
	        return null;
		if (arguments.size() < 1) {
			throw new EvalException(STRINGS[0]);
		}

		ExpressionParser arg = arguments.get(0);
		// A null slot in the argument list is treated like a missing argument and gets the same
		// message as the size check.
		if (arg != null) {
			Object val = ValueUtil.unwrap(arg.evaluate());

			if (val instanceof String) {
				return BundledResources.getBytes((String) val);    
			} else {throw new EvalException(STRINGS[1]);}
		} else {throw new EvalException(STRINGS[0]);}

	}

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
					key = '=';
					break;

				case 1: // '\001'
					key = 's';
					break;

				case 2: // '\002'
					key = 'I';
					break;

				case 3: // '\003'
					key = 'd';
					break;

				default:
					key = 'G';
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
