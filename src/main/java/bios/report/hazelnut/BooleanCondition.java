package bios.report.hazelnut;

/**
 * A row filter: makes the row current and tests the condition for true (no condition: every row passes).
 */
public class BooleanCondition implements RowPredicate {

	protected ExpressionParser condition;

	public BooleanCondition(ExpressionParser condition) {
		this.condition = condition;
	}

	@Override
	public boolean accepts(FunctionRow row) {
		if (condition == null) {
			return true;
		}
		row.getTable().enterRow(row);
		return ValueUtil.isTrue(condition.evaluate());
	}
}
