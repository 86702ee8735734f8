package bios.report.hazelnut;

/**
 * A static flag read by the formula functions; it keeps its default value.
 */
public class FormulaRoundFlag {
	public static int count;

	private FormulaRoundFlag() {
	}
}
