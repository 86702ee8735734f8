/*
 * Evaluates its first argument and formats it as a date through the shared Formats instance. A
 * null value passes through, a string is first parsed by ValueUtil, and anything that is not a
 * Date by then raises EvalException.
 */
package bios.report.hazelnut;

import java.util.Date;

public class DateFormatFunction extends Function {

	private static final String[] messages;
	
	static {
		// Fills two message slots: the first pass stores slot 0 and the second stores slot 1 and
		// exits.
		String[] ENCODED = new String[2];
		int index = -1;
		for (String encoded = ""; true; encoded = "") {
			char[] chars = encoded.toCharArray();
			int size = chars.length;
			for (int i = 0; i < size; i++) {
				char c = chars[i];
				int j = i % 5;
				switch(j) {
					case 0: j = 124; 
							break;
					case 1: j = 7;
							break;
					case 2: j = 85;
							break;
					case 3: j = 100;
							break;
					default: j = 2;
				}
				chars[i] = (char) (c ^ j);
			}
			String decodedStr = new String(chars).intern();
			
			switch(index) {
				case 0: ENCODED[1] = decodedStr; break;
				default: ENCODED[0] = decodedStr; index = 0; encoded = ""; continue;
			}
			break;
		}
		
		messages = ENCODED;
	}
	
	 @Override
	 public Object calculate()
	 {
	     // Only the first argument is used, and any extra arguments are ignored.
	     if(arguments.size()==0)
	     {
	         throw new EvalException(messages[1]);
	     }
	     ExpressionParser arg = arguments.get(0);
	     Object a0 = arg.evaluate();
	     a0 = ValueUtil.unwrap(a0);
	     if(a0==null)
	     {
	         return a0;
	     }
	     // A string becomes formattable only if ValueUtil.parse yields a Date. Any other result
	     // falls through to the exception below.
	     if(a0 instanceof String)
	     {
	         a0 = ValueUtil.parse((String) a0);
	     }
	     if(a0 instanceof Date)
	     {
	         return Formats.getInstance().format((Date)a0);
	     }
	     else
	     {
	         throw new EvalException(messages[0]);
	     }
	 }

}
