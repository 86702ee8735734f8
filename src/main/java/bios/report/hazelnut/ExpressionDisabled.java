package bios.report.hazelnut;

/**
 * Static flag read and toggled by DataSourceResolver.
 */
public class ExpressionDisabled {

	public static boolean disabled = false;
}
