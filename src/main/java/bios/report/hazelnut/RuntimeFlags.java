package bios.report.hazelnut;

/**
 * Static flags read by several classes; they keep their default values.
 */
public class RuntimeFlags {
	public static boolean shortCircuit;
	public static boolean debugMode;
	public static int flag;

	private RuntimeFlags() {
	}
}
