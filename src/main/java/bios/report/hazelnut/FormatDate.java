/*
 * Formats the first argument as a date. The argument is evaluated and unwrapped, and a null result
 * passes through unchanged. A String is first parsed with ValueUtil.parse, and a Date is rendered
 * with the format from the scope's date factory. Any other value raises EvalException.
 */
package bios.report.hazelnut;

import java.util.Date;

public class FormatDate extends Function {

	@Override
	public Object calculate() {
		try {

				if (arguments.size() == 0) {
					throw new EvalException(strings[0]);
				}

		} catch (EvalException ex) {
			throw ex;
		}

			// Only the first argument is read; any further arguments are ignored.
			Object valueObject = arguments.get(0).evaluate();
			valueObject = ValueUtil.unwrap(valueObject);

			if (valueObject == null) {
				return valueObject;
			}

			if (valueObject instanceof String) {
				valueObject = ValueUtil
						.parse((String) valueObject);
			}

			if (valueObject instanceof Date) {
				return scope.getDateFactory().getDateFormat().format((Date) valueObject);
			} else {
				throw new EvalException(
						strings[1]);
			}
		}

		private static final String[]strings;
		// decode the string table
		static{String[]table=new String[2];String[]target=table;int index=0;String text="";int state=-1;while(true){
				int current=state;
				char[] chars=text.toCharArray();
				int length=chars.length;
				for(int pos=0;length>pos;pos++){
					char ch=chars[pos];
					int slot=pos%5;
					int key=0;
					switch(slot){
						case 0:
							key=90;
							break;
						case 1:
							key=110;
							break;
						case 2:
							key=66;
							break;
						case 3:
							key=47;
							break;
						case 4:
							key=82;
							break;
						}
					chars[pos]=(char)(((int)ch^key));
				}
				text=new String(chars);
				text=text.intern();
				// The loop runs twice: the first pass takes the default branch, fills slot 0 and
				// moves to slot 1, and the second pass fills slot 1 and publishes the table.
				switch(current){
					case 0:target[index]=text; strings=table;break;
					default:target[index]=text; target=table; index=1; text=""; state=0;continue;
							}
				break; }}
	}
