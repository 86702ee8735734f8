package bios.report.hazelnut;

/**
 * Static switch read by the page range dialog.
 */
public class GuardSwitch {

	public static boolean enabled;
}
