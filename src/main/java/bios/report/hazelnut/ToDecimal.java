/*
 * Converts its first argument to BigDecimal, checking in this order. Null passes through, and a
 * String is parsed, with a malformed one raising EvalException. A BigDecimal is returned as is, a
 * BigInteger is converted exactly, and any other Number goes through its double value. Other types
 * raise EvalException.
 */
package bios.report.hazelnut;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * make a number decimal one
 */
public class ToDecimal extends Function {

	@Override
	public Object calculate() {
		try {
			if (arguments.size() == 0) {
				throw new EvalException(strings[0]);
			}
		} catch (NumberFormatException ex) {
			throw ex;
	}
		Object valueObject = ValueUtil.unwrap(
				arguments.get(0).evaluate());
		try {
			if (valueObject == null) {
				return valueObject;
			}
		} catch (NumberFormatException ex) {
			throw ex;
	}
		try {
			if (valueObject instanceof String) {
				try {
					// Accepts BigDecimal string syntax such as "1.5" or "1E3"; surrounding spaces
					// make the parse fail.
					return new BigDecimal((String) valueObject);
				} catch (NumberFormatException ex) {
					throw new EvalException(
							strings[2]);
				}
			}
		} catch (EvalException ex) {
			throw ex;
	}
		try {
			if (valueObject instanceof BigDecimal) {
				return valueObject;
			}

		} catch (NumberFormatException ex) {
			throw ex;
	}
		try {
			if (valueObject instanceof BigInteger) {
				return new BigDecimal((BigInteger) valueObject);
			}
	} catch (NumberFormatException ex) {
		throw ex;
}
		try {
			if (valueObject instanceof Number) {
				// new BigDecimal(double) keeps the exact binary value: Integer 7 becomes 7, but
				// Double 0.1 becomes 0.1000000000000000055511151231257827021181583404541015625.
				return new BigDecimal(((Number) valueObject).doubleValue());
			}
	} catch (NumberFormatException ex) {
		throw ex;
}
		throw new EvalException(
				strings[1]);

	}
	private static final String[]strings;
	// decode the string table
	static{String[]table=new String[3];String[]target=table;int index=0;String text="";int state=-1;while(true){
		int current=state;
		char[] chars=text.toCharArray();
		int length=chars.length;
		for(int pos=0;length>pos;pos++){
			char ch=chars[pos];
			int slot=pos%5;
			int key=0;
			switch(slot){
				case 0:
					key=4;
					break;
				case 1:
					key=110;
					break;
				case 2:
					key=39;
					break;
				case 3:
					key=13;
					break;
				case 4:
					key=118;
					break;
				}
			chars[pos]=(char)(((int)ch^key));
		}
		text=new String(chars);
		text=text.intern();
		// Three passes fill slots 0, 1 and 2 in order; the last pass publishes the table.
		switch(current){
			case 0:target[index]=text; target=table; index=2; text=""; state=1;continue;
			case 1:target[index]=text; strings=table;break;
			default:target[index]=text; target=table; index=1; text=""; state=0;continue;
				}
		break;		}}
}
