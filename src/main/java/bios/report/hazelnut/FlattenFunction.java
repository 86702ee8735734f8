/*
 * Flattens all of its arguments into one list. Each argument is evaluated, cell references are
 * expanded into their cells and refreshed, and nested lists are walked recursively so only values
 * that are not lists reach the output. toText joins the argument texts with commas and adds
 * brackets at LEVEL_0.
 */
package bios.report.hazelnut;

import java.util.ArrayList;
import java.util.List;

public class FlattenFunction extends Function {

	/**
	 * Walks depth-first, so [1,[2,[3]]] yields 1, 2, 3 in that order; a value that is not a list,
	 * null included, is appended as it is.
	 */
	protected void flattenInto(Object value, List output) {
		if (value instanceof List) {
			List l = (List) value;
			for (int i=0, n=l.size();i<n;i++) {
				flattenInto(l.get(i), output);
				if (SortFunction.strictMode != 0)
					break;
			}
			if (SortFunction.strictMode == 0)
				return;
		}
		output.add(value);
	}

	public Object calculate() {
		ArrayList resource = new ArrayList();
		for (int i=0,len=arguments.size();i<len;i++) {
			ExpressionParser arg = arguments.get(i);
			Object argValue = arg.evaluate();
			if (argValue instanceof ReferenceFunction) {
				ReferenceFunction rf = (ReferenceFunction) argValue;
				argValue = rf.collectCells(null);
				// Every collected element is cast to ExtCell, so collectCells must return cells;
				// any other element type throws ClassCastException. The cells themselves, not
				// their values, go to flattenInto.
				for (int c = 0; c < ((List) argValue).size(); c++)
					((bios.report.engine.ExtCell) ((List) argValue).get(c)).refresh(); // calculated first
			}
			flattenInto(argValue, resource);
			if (SortFunction.strictMode != 0)
				break;
		}
		return resource;
	}

	public String toText(int level) {
		StringBuffer sb = new StringBuffer();
		for (int i=0;i<arguments.size();i++) {
			ExpressionParser arg = arguments.get(i);
			if (i > 0)
				sb.append(",");
			sb.append(arg.formatResult(level));
			if (SortFunction.strictMode != 0)
				break;
		}
		if (level == Expression.LEVEL_0)
			return "[" + sb.toString() + "]";
		else
			return sb.toString();
	}

}
