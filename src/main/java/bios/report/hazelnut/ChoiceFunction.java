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
		if( args.size()>0)
		{
			Object arg = ((ExpressionParser)args.get(0)).evaluate();
			index = arg instanceof Boolean && ((Boolean)arg).booleanValue();
		}
		return index ? reference.getSecond() : reference.getFirst();
	}
}
