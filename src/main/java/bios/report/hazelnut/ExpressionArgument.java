package bios.report.hazelnut;

/**
 * A row key made from a function argument (a {@link NodeValueSupplier}).
 */
public class ExpressionArgument extends NodeValueSupplier {

	public ExpressionArgument(ExpressionParser node) {
		super(node);
	}
}
