/*
 * Conditional function whose rule is the data set's own evaluator, marked as not optimizable.
 */
package bios.report.hazelnut;

public class EvaluatorNode extends AbstractConditionalFunction {

	@Override
	Evaluator createRule() {
		return dataSet.getEvaluator();
	}
	
	@Override
	protected boolean canOptimized() {
		return false;
	}

}
