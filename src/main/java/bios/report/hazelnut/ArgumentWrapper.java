package bios.report.hazelnut;

/**
 * A row filter made from a function argument (a {@link BooleanCondition}).
 */
public class ArgumentWrapper extends BooleanCondition {

	public ArgumentWrapper(ExpressionParser condition) {
		super(condition);
	}
}
