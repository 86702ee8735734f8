/*
 * Computes a value for a given FunctionRow; NodeValueSupplier implements it over an expression.
 */
package bios.report.hazelnut;

public interface NodeEvaluator
{
	//============================================================
	public abstract Object evaluate( FunctionRow row );

}
