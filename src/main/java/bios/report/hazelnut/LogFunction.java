/*
 * Natural-log expression function. calculate evaluates the first argument, unwraps it, returns
 * null unchanged, rejects non-numbers with EvalException, and otherwise returns Math.log of its
 * double value. toText renders the call as text with one of two message prefixes, chosen by the
 * format index.
 */
package bios.report.hazelnut;

/**
 * <pre>
 * 求对数函数：对输入参数求以e为底的对数，非数字输入抛出异常。
 * </pre>
 */

public class LogFunction
    extends Function
{	

	private static final String[] messages;
	
	static {
		// Fills four message slots in order. index starts at -1, so the first pass fills slot 0,
		// and the pass that fills slot 3 exits.
		String[] ENCODED = new String[4];
		int index = -1;
		for (String encoded = ""; true; encoded = "") {
			char[] chars = encoded.toCharArray();
			int size = chars.length;
			for (int i = 0; i < size; i++) {
				char c = chars[i];
				int j = i % 5;
				switch(j) {
					case 0: j = 34; 
							break;
					case 1: j = 69;
							break;
					case 2: j = 109;
							break;
					case 3: j = 122;
							break;
					default: j = 14;
				}
				chars[i] = (char) (c ^ j);
			}
			String decodedStr = new String(chars).intern();
			
			switch(index) {
				case 0: ENCODED[1] = decodedStr; index = 1; encoded = ""; continue;
				case 1: ENCODED[2] = decodedStr; index = 2; encoded = ""; continue;
				case 2: ENCODED[3] = decodedStr; break;
				
				default: ENCODED[0] = decodedStr; index = 0; encoded = ""; continue;
			}
			break;
		}
		
		messages = ENCODED;
	}
	
    @Override
    public Object calculate()
    {
        if(arguments.size()==0)
        {
            throw new EvalException(messages[0]);
        }
        ExpressionParser arg = arguments.get(0);
        Object result = arg.evaluate();
        // Unwrapping comes before the null and number checks, so a wrapped value is judged by what
        // it holds.
        result = ValueUtil.unwrap(result);
        if(result == null)
        {
            return result;
        }
        if(!ValueUtil.isNumber(result))
        {
            throw new EvalException(messages[1]);
        }
        // Math.log does not throw. For example, 1 gives 0.0, 0 gives negative infinity and -1
        // gives NaN, and each result is returned boxed.
        double val = ValueUtil.toDouble(result);
        return new Double(Math.log(val));
    }

    @Override
    public String toText(int i)
    {
        if(arguments.size()==0)
        {
            throw new EvalException(messages[0]);
        }
        ExpressionParser arg = arguments.get(0);
        // Index 0 uses prefix slot 3 and any other index uses slot 2. The argument's text is built
        // with the same index, so nested calls render in a consistent form.
        return i == 0 ? messages[3]
               + arg.formatResult(i)
               + "" : messages[2]
                      + arg.formatResult(i)
                      + "";
    }
}
