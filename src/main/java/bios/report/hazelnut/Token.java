package bios.report.hazelnut;

/**
 * One statement of a script, as a BaseTokenizer gives it.
 */
public interface Token extends ReportSource {
}
