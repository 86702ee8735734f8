package bios.report.hazelnut;

/**
 * A row filter: makes the row current and tests the condition for true.
 */
public class BooleanCondition implements RowPredicate {

	protected ExpressionParser condition;

	public BooleanCondition(ExpressionParser condition) {
		this.condition = condition;
	}

	@Override
	public boolean accepts(FunctionRow row) {
		row.getTable().enterRow(row);
		return ValueUtil.isTrue(condition.evaluate());
	}
}
