package bios.report.hazelnut;

/**
 * Direction of a callable-statement parameter (StatementParameter).
 */
public enum ParamMode {
	INPUT, OUTPUT, INPUT_OUTPUT
}
