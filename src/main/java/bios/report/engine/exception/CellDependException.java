package bios.report.engine.exception;

import bios.report.engine.ExtCell;

/**
 * Thrown while a cell is calculated when it needs a cell that is not calculated yet;
 * the grid puts the cell back in its queue.
 */
public class CellDependException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final ExtCell dependCell;

	public CellDependException(ExtCell dependCell) {
		this.dependCell = dependCell;
	}

	public ExtCell getDependCell() {
		return dependCell;
	}
}
