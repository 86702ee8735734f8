/*
 * Evaluates a wrapped expression on a given row by first making that row current in its own table.
 */
package bios.report.hazelnut;

public class NodeValueSupplier implements NodeEvaluator
{
	//============================================================
	public NodeValueSupplier( ExpressionParser node )
	{
		this.node = node;
	}

	//============================================================
	@Override
	public Object evaluate( FunctionRow row )
	{
		row.getTable().enterRow( row);
		return node.evaluate();
	}

	protected ExpressionParser node;
}
