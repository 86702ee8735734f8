/*
 * Evaluates pi. With no arguments it returns the shared boxed Math.PI. With one argument it
 * multiplies a numeric value by pi, passes null through and rejects other values with
 * EvalException. toText renders the call in one of two textual forms chosen by the language code.
 */
package bios.report.hazelnut;

public class PiFunction extends Function {

	/**
	 * Boxed once in the static initializer, so every no-argument call returns the same Double
	 * instance.
	 */
	static Double pi;
	static {
		pi =  Math.PI ;
	}

	@Override
	public Object calculate() {
		try {
			if (arguments.size() == 0) {
				return pi  ;
			}
		} catch (EvalException ex) {
			throw ex;
		}
		Object valueObject = ValueUtil.unwrap(
				arguments.get(0).evaluate());
		try {
			if (valueObject == null) {
				return valueObject;
			}
		} catch (EvalException ex) {
			throw ex;
	}
		try {
			if (ValueUtil.isNumber(valueObject)) {
				// For example, an argument of 2 gives 6.283185307179586.
				double value = ValueUtil.toDouble(valueObject);
				return new Double(value * Math.PI);
			} else {
				throw new EvalException(strings[4]);
			}
		} catch (EvalException ex) {
			throw ex;
	}
	}

	@Override
	public String toText(int language) {

		try {
			if (arguments.size() == 0) {
				if (language == 0) {
					return strings[2];
				}

					return strings[3];
			}
		} catch (EvalException ex) {
			throw ex;
	}
		ExpressionParser arg = arguments.get(0);

		try {
			if (language == 0) {

					return strings[0]
							+ arg.formatResult(language) + "";
			}
		} catch (EvalException ex) {
			throw ex;
	}

			return strings[1]
					+ arg.formatResult(language) + "";
		}
	private static final String[]strings;
	// decode the string table
	static{String[]table=new String[5];String[]target=table;int index=0;String text="";int state=-1;while(true){
			int current=state;
			char[] chars=text.toCharArray();
			int length=chars.length;
			for(int pos=0;length>pos;pos++){
				char ch=chars[pos];
				int slot=pos%5;
				int key=0;
				switch(slot){
					case 0:
						key=123;
						break;
					case 1:
						key=6;
						break;
					case 2:
						key=48;
						break;
					case 3:
						key=31;
						break;
					case 4:
						key=31;
						break;
					}
				chars[pos]=(char)(((int)ch^key));
			}
			text=new String(chars);
			text=text.intern();
			// Five passes fill slots 0 to 4 in order; the last pass publishes the table.
			switch(current){
				case 0:
					target[index]=text; target=table; index=2; text=""; state=1;continue;
				case 1:
					target[index]=text; target=table; index=3; text=""; state=2;continue;
				case 2:
					target[index]=text; target=table; index=4; text=""; state=3;continue;
				case 3:
					target[index]=text; strings=table;break;
				default:
					target[index]=text; target=table; index=1; text=""; state=0;continue;
			}
			break;
		}}
}
