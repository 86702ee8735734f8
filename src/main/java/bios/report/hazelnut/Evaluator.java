package bios.report.hazelnut;

import bios.report.engine.dataset.DataSetEntity;

import java.util.List;

/**
 * The row set a grouping data-set function works on (DataSetEntity.getEvaluator()).
 */
public class Evaluator extends Assignable {

	public Evaluator(DataSetEntity target, List rows) {
		super(target, rows);
	}
}
