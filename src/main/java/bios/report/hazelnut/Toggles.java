package bios.report.hazelnut;

/**
 * Static state flipped by the text element.
 */
public class Toggles {

	public static boolean state;
}
