package bios.report.hazelnut;

/**
 * Static flags read by several classes; they keep their default values.
 */
public class Settings {
	public static boolean toggle;
	public static boolean toggled;
	public static boolean debugMode;
	public static int mode;

	private Settings() {
	}
}
