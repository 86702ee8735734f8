package bios.report.hazelnut;

/**
 * Static flags read by several classes; they keep their default values.
 */
public class FlowSwitch {
	public static boolean enabled;
	public static boolean active;
	public static int mode;

	private FlowSwitch() {
	}
}
