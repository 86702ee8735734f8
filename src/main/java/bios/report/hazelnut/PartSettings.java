package bios.report.hazelnut;

/**
 * Static switch read by {@link SizedParts}.
 */
public class PartSettings {

	public static boolean singlePass;
}
