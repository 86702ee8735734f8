/*
 * Evaluates a string argument as an expression at report time. initialize marks the grid's current
 * cell as dynamic. calculate evaluates the first argument and, when it yields a String, parses and
 * evaluates that text with a new ExpressionParser that shares this function's owner, data set and
 * scope.
 */
package bios.report.hazelnut;

import bios.report.engine.ExtGrid;
import bios.report.engine.ReportContext;
import bios.report.engine.dataset.DataSetEntity;

public class ResolveFunction extends Function {

	@Override
	protected void initialize(ExtGrid w, ReportContext e, DataSetEntity t) {
		super.initialize(w, e, t);
		// Checking both for null lets the function initialize without a grid or a current cell.
		if (w != null && w.getCurrent() != null) {
			w.getCurrent().setDynamic(true);
		}
	}

	@Override
	public Object calculate() {
		if (arguments.size() == 0) { 
			// A missing argument, a null argument and a non-String value each raise EvalException;
			// the missing case uses a different message from the other two.
			throw new EvalException(STRINGS[1]);
		}

		ExpressionParser param = arguments.get(0);
		if (param == null) {
			throw new EvalException(STRINGS[0]);
		}

        Object value = ValueUtil.unwrap(param.evaluate());

		if (value instanceof String) {
			return new ExpressionParser(owner, dataSet, scope, (String)value).evaluate();
		} else {
			throw new EvalException(STRINGS[0]);
        }
	}

	@Override
	protected boolean canOptimized(){
		return false;
	}

	private static final String[] STRINGS;

	static {
		String[] sources = { "", "" };
		String[] strings = new String[sources.length];
		for (int n = 0; n < sources.length; n++) {
			char[] chars = sources[n].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
				case 0:
					key = 22;
					break;
				case 1:
					key = 37;
					break;
				case 2:
					key = 37;
					break;
				case 3:
					key = 109;
					break;
				default:
					key = 102;
					break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			strings[n] = new String(chars).intern();
		}
		STRINGS = strings;
	}
}
