package bios.report.engine;

/**
 * The calculation engine ReportEngine drives: loads the data sets, calculates the report (or the
 * parameter form) of the context and paginates it. May throw EngineException.
 */
public interface EngineHandle {

	void calculate(ReportContext context);
}
