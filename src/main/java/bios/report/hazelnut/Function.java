package bios.report.hazelnut;

import bios.report.engine.ExtGrid;
import bios.report.engine.ReportContext;
import bios.report.engine.dataset.DataSetEntity;
import bios.report.engine.utils.ParamsTokenizer;

import java.util.ArrayList;
import java.util.List;

/**
 * A formula function: a node of the expression tree whose arguments are parsed expressions.
 * Made by name through {@link FunctionRegistry#createFunction}, which calls
 * {@link #initialize}; the parser then hands it the text between the parentheses.
 */
public abstract class Function extends Expression {

	/** Flag read by the parser's loops; keeps its default value. */
	public static boolean DEBUG_FLAG = false;

	/** The arguments in order; an empty argument is a null entry. */
	protected List<ExpressionParser> arguments = new ArrayList<ExpressionParser>();

	/** The grid being calculated (null when the formula has no grid). */
	protected ExtGrid owner;

	/** The report context the formula runs in. */
	protected ReportContext scope;

	/** The data set the formula is bound to (null when none). */
	protected DataSetEntity dataSet;

	public Function() {
	}

	protected void initialize(ExtGrid owner, ReportContext scope, DataSetEntity set) {
		this.owner = owner;
		this.scope = (scope == null && owner != null) ? owner.getContext() : scope;
		this.dataSet = set;
	}

	/** Takes the text between the function's parentheses. */
	public void setArguments(String text) {
		setText(text);
	}

	/** Splits the text at its top-level commas and parses each piece. */
	protected void setText(String text) {
		ParamsTokenizer tokens = new ParamsTokenizer(text, ',');
		while (tokens.hasNext()) {
			String piece = tokens.next();
			if (piece.trim().length() == 0) {
				arguments.add(null);
			} else {
				arguments.add(new ExpressionParser(owner, dataSet, scope, piece));
			}
		}
	}

	/** The function's name (its class's simple name, the name it is registered under) and arguments. */
	@Override
	public String toText(int mode) {
		StringBuffer text = new StringBuffer(getClass().getSimpleName()).append('(');
		for (int i = 0; i < arguments.size(); i++) {
			if (i > 0) {
				text.append(',');
			}
			ExpressionParser argument = arguments.get(i);
			if (argument != null) {
				text.append(argument.formatResult(mode));
			}
		}
		return text.append(')').toString();
	}

	/** Constant when it has arguments and all of them are constant. */
	@Override
	protected boolean canOptimized() {
		if (arguments.isEmpty()) {
			return false;
		}
		for (int i = 0; i < arguments.size(); i++) {
			ExpressionParser argument = arguments.get(i);
			if (argument != null && !argument.isOptimizable()) {
				return false;
			}
		}
		return true;
	}
}
