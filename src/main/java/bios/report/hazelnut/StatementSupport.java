package bios.report.hazelnut;

/**
 * Static counter read and written by StatementParameter.toString.
 */
public class StatementSupport {

	public static int counter = 0;
}
