package bios.report.engine.expression;

/**
 * A static flag read by the grid calculation; it keeps its default value.
 */
public class DebugFlags {
	public static boolean toggled;

	private DebugFlags() {
	}
}
