/*
 * Formula function that reports whether its first argument, which must be a String, parses as a
 * date using the default locale's DateFormat. A missing argument or a value that is not a String
 * raises EvalException, with messages decoded in the static block.
 */
package bios.report.hazelnut;

import java.text.DateFormat;
import java.text.ParseException;

/**
 * 文字列が日付として解析できるかを判定します。
 * 
 */
public class IsDateFunction extends Function {

	@Override
	public Object calculate() {
		String s;
		if (arguments.size() == 0) {
			throw new EvalException(errorMessages[0]);
		}
		Object o = ValueUtil.unwrap(arguments.get(0).evaluate());
		// A null value is not a String, so it also raises the second error instead of returning
		// null.
		if (o instanceof String) {
			s = (String) o;
		} else {
			throw new EvalException(errorMessages[1]);
		}
		// The default date instance uses the default locale and medium style, and parse reads from
		// the start without requiring the whole text, so only a failure at the beginning yields
		// FALSE.
		DateFormat df = DateFormat.getDateInstance();
		try {
			df.parse(s);
		} catch (ParseException ex) {
			return Boolean.FALSE;
		}
		return Boolean.TRUE;
	}
	
	private static final String[] encrypt = {
		"",
		""
	};
	private static final String[] errorMessages = new String[encrypt.length];
	static{ getString(); }

    /**
     * XORs each char with a key picked by position mod 5 and stores the interned result at the
     * same index.
     */
    private static void getString() {
    	char[] chars;
    	for(int i=0; i<encrypt.length; i++){
    		chars = encrypt[i].toCharArray();
	    	for(int j = 0, len = chars.length; j < len; j++){
	        	switch(j%5){
	        	case 0: 
	        		chars[j] = (char)(chars[j] ^ 0x4d); 
	        		break;
	        	case 1: 
	        		chars[j] = (char)(chars[j] ^ 0x56); 
	        		break;
	        	case 2: 
	        		chars[j] = (char)(chars[j] ^ 0x52); 
	        		break;
	        	case 3: 
	        		chars[j] = (char)(chars[j] ^ 0x50); 
	        		break;
	        	default: 
	        		chars[j] = (char)(chars[j] ^ 0x0a); 
	        		break;
	        	}
	        }
    		errorMessages[i] = new String(chars).intern();
    	}
	}
}
