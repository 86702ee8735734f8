package bios.report.hazelnut;

/**
 * Root node of a parsed source block (ReportSource.getRoot).
 */
public interface ReportNode {
}
