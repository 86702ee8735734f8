/*
 * Formula function that rounds its first argument upward with Math.ceil, optionally to a given
 * number of decimal places, and renders the call back to text. calculate evaluates and unwraps
 * each argument through ValueUtil. It returns null when a value is null and throws EvalException,
 * with a message from the strings table, on bad input. toText builds the text from each argument's
 * formatResult.
 */
package bios.report.hazelnut;

public class FormulaRound extends Function {
	/**
	 * Returns a Double; with one argument it is the plain ceiling, so 2.1 gives 3.0 and -2.1 gives
	 * -2.0.
	 */
	@Override
	public Object calculate() {
		int size = arguments.size();

		if (size == 0)
			throw new EvalException(strings[0]);
		ExpressionParser expressionParser = arguments.get(0);
		Object value = expressionParser.evaluate();
		value = ValueUtil.unwrap(value);
		if (value == null)
			return null;
		if (!ValueUtil.isNumber(value))
			throw new EvalException(strings[1]);

		if (size == 1)
			return new Double(Math.ceil(ValueUtil.toDouble(value)));

		expressionParser = arguments.get(1);
		Object object2 = expressionParser.evaluate();
		object2 = ValueUtil.unwrap(object2);
		if (object2 == null)
			return null;
		// The places argument must be an Integer object, so a Double such as 2.0 is rejected even
		// though it is whole.
		if (!(object2 instanceof Integer)) {
			throw new EvalException(strings[2]);
		}
		int i = ((Integer) object2).intValue();
		// Scales by ten to the power i, rounds up, then scales back: 3.141 with i = 2 gives
		// ceil(314.1) = 315, then 3.15. A negative i rounds up to tens or hundreds, so 123 with i
		// = -1 gives about 130.
		double d = Math.pow(10D, i);
		double d1 = Math.ceil(ValueUtil.toDouble(value) * d) / d;

		return new Double(d1);
	}
	
    /**
     * A debugInfo of 0 gives the compact form, with strings[5] before the formatted arguments. Any
     * other value puts strings[9] and the first argument first, then the second argument between
     * strings[8] and strings[7], or strings[4] when there is no second argument.
     */
    @Override
    public String toText(int debugInfo) {
        int count = FormulaRoundFlag.count;

          if (arguments.size() < 1)
            throw new EvalException(strings[6]);
        
        ExpressionParser first = arguments.get(0);
        
          if (first == null)
            throw new EvalException(strings[3]);
        
        ExpressionParser second = null;
        
        if (arguments.size() > 1) {
        	second = arguments.get(1);
          
        } 
        
          if (debugInfo == 0)
            return "" + strings[5] + first.formatResult(debugInfo) + ((second == null) ? "" : ("" + second.formatResult(debugInfo))) + "";
        
        String tail = (second == null) ? strings[4] : strings[8] + second.formatResult(debugInfo) + strings[7];
        String formatted = "" + strings[9] + first.formatResult(debugInfo) + tail + "";
        
        // When FormulaRoundFlag.count is nonzero, each call flips the global Expression.debugMode
        // before it returns the same text, so consecutive calls alternate that flag.
        if (count == 0)
            return formatted;

		boolean b = !Expression.debugMode;
		Expression.debugMode = b;
		
		return formatted;
    }

	/**
	 * Ten message and text fragments, indexes 0 to 9, filled by the static block below.
	 */
	private static final String[] strings;
    
    static {
        String[] arr = new String[10];
        // every entry is stored XOR-encoded with a rotating five-value key
        for (int n = 0; n < arr.length; n++) {
            char[] inner = "".toCharArray();
            for (int i = 0; i < inner.length; i++) {
                int key;
                switch (i % 5) {
                    case 0: key = 62; break;
                    case 1: key = 101; break;
                    case 2: key = 42; break;
                    case 3: key = 31; break;
                    default: key = 121; break;
                }
                inner[i] = (char) (inner[i] ^ key);
            }
            arr[n] = new String(inner).intern();
        }
        strings = arr;
    }
}
