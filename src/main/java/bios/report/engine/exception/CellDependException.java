package bios.report.engine.exception;

import bios.report.engine.ExtCell;
import bios.report.hazelnut.ReportException;

/**
 * Thrown while a cell is calculated when it needs a cell that is not calculated yet;
 * the grid puts the cell back in its queue. A ReportException, so that the formula
 * parser hands it on unwrapped.
 */
public class CellDependException extends ReportException {

	private static final long serialVersionUID = 1L;

	public CellDependException(ExtCell dependCell) {
		super(dependCell);
	}

	public ExtCell getDependCell() {
		return getSource();
	}
}
