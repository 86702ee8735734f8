package bios.report.hazelnut;

public class ChoiceFunction
  extends AbstractRangeFunction
{

    @Override
    Object evaluateValues()
    {
        return 1;
    }

    @Override
    Object evaluateReference()
    {
    	boolean flag = false;
        if(params.size() > 0)
        {
            ExpressionParser obj = (ExpressionParser)params.get(0);
            Object obj1 = obj.evaluate();
            if((obj1 instanceof Boolean) && ((Boolean)obj1).booleanValue())
                flag = true;
        }
        if(flag)
            return reference.resolveAll();
        else
            return reference.resolve();
    }
}
