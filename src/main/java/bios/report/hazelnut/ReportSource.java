/*
 * Exposes a parsed report's root node, text, line, named entries and a position-reporting
 * validation step.
 */
package bios.report.hazelnut;

import java.util.Map;

public interface ReportSource {

    public ReportNode getRoot();

    public CharSequence getText();

    public int getLine();

    public Map<String,StatementParameter> getEntries();

    public void validate() throws PositionalException;
}
