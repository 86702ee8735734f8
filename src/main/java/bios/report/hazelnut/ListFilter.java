/*
 * Filters a list with a boolean expression. The first argument must evaluate to a List, and the
 * second argument's text serves as a template into which each element's text is inserted via
 * BracketUtil.replace. Each resulting statement is parsed and evaluated with the same owner, data
 * set and scope. The element is kept only when that result is Boolean true.
 */
package bios.report.hazelnut;

import java.util.ArrayList;
import java.util.List;

public class ListFilter extends Function{
	@Override
	public Object calculate() {
		int strict=SortFunction.strictMode;
		try {

				if (arguments.size() < 2) {
					throw new EvalException(strings[3]);
				}

			ExpressionParser list = arguments.get(0);

				if (null == list) {
					throw new EvalException(strings[2]);
				}

			Object listValue = ValueUtil.unwrap(list.evaluate());
			if (listValue instanceof List) {
				List asList = ( List) listValue;
				List filted = new ArrayList();
				// The second argument is not evaluated; its source text is the template.
				String filterStatement = arguments.get(1).toString();

				if (null == filterStatement) {
					throw new EvalException(strings[1]);
				}
				for (int i = 0; i < asList.size();i++) {
					// The output holds each kept element's string form, not the original object.
					String element = asList.get(i).toString();
					String statement = BracketUtil.replace(
							filterStatement, 0, strings[0], element, 0);

					Object filtResult = ValueUtil.unwrap(new ExpressionParser(owner, dataSet, scope, statement).evaluate());

					// A non-Boolean result drops the element without raising an error.
					if (filtResult instanceof Boolean) {

						boolean toShow = ((Boolean) filtResult).booleanValue();

						if (toShow) {
							filted.add(element);
						}
					}
					// A nonzero SortFunction.strictMode, read once on entry, stops the loop after
					// the first element.
					if(strict!=0)break;
				}
				return filted;
			}
				throw new EvalException(strings[4]);
		} catch (EvalException ex) {

			throw ex;
		}
	}
	@Override
	protected boolean canOptimized() {
		return false;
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
						key=30;
						break;
					case 1:
						key=29;
						break;
					case 2:
						key=73;
						break;
					case 3:
						key=95;
						break;
					case 4:
						key=13;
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
