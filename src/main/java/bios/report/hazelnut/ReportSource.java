package bios.report.hazelnut;

import java.util.Map;

public interface ReportSource {

    public ReportNode getRoot();

    public CharSequence getLabel();

    public int getCount();

    public Map<String,StatementParameter> getEntries();

    public void validate() throws PositionalException;
}
