/*
 * Range function whose reference form returns the reference cells filtered by its bounds when the
 * last argument is Boolean true, otherwise the first cell; value evaluation returns 1.
 */
package bios.report.hazelnut;

public class ChoiceFunction extends AbstractRangeFunction
{
	//============================================================
	@Override
	Object evaluateValues( )
	{
		return 1;
	}
	
	//============================================================
	@Override
	Object evaluateReference( )
	{
		boolean index = false;
		if( arguments.size()>0)
		{
			Object arg = arguments.get(arguments.size()-1).evaluate();
			index = arg instanceof Boolean && ((Boolean)arg).booleanValue();
		}
		return index ? filterByRange(reference.getCells(), reference.getBounds()) : reference.getFirst();
	}
}
