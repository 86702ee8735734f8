package bios.report.hazelnut;

/**
 * A static flag read by the formula functions; it keeps its default value.
 */
public class Counter2 {
	public static int count;

	private Counter2() {
	}
}
