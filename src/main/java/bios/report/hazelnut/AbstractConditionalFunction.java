/*
 * Evaluates a grouping function over up to five arguments: the target expression, a reverse
 * switch, a where filter, an order expression and a switch that turns grouping off. Subclasses
 * supply the rule through createRule, and the where condition is attached to a clone of it. The
 * rule collects the target's value for each row through a NodeValueSupplier. With an order
 * expression, each result is paired with a sort key evaluated inside its own group, then sorted
 * and unpaired. The data set's state and row are restored afterwards.
 */
package bios.report.hazelnut;

import java.util.Collections;
import java.util.List;

abstract class AbstractConditionalFunction extends AbstractContextFunction
{
	public AbstractConditionalFunction( )
	{}

	//============================================================
	@Override
	public Object calculate( )
	{
		int flag = FunctionFlags.loopFlag;
		if( this.arguments.size()==0)
            throw new EvalException( AbstractConditionalFunction.emptyArgsMessage);

		ExpressionParser target = this.arguments.get(0);
		ExpressionParser remove = null;
		ExpressionParser where = null;
		ExpressionParser order = null;
		ExpressionParser except = null;

		// Optional arguments are read by position, so a caller who wants the order key must also
		// pass the reverse and where positions.
		if( this.arguments.size()>1) remove = this.arguments.get(1);
		if( this.arguments.size()>2) where = this.arguments.get(2);
		if( this.arguments.size()>3) order = this.arguments.get(3);
		if( this.arguments.size()>4) except = this.arguments.get(4);

		Assignable rule = createRule();
		if( where!=null)
		{
			// The filter goes onto a clone, so the rule object returned by createRule is not given
			// the where condition.
			rule = (Assignable)rule.clone();
			rule.addFilter( new BooleanCondition( where));
		}

		boolean reverse = false;
		if( remove!=null)
		{
			// Any non-Boolean result leaves reverse false; the same reverse value sets the group
			// key direction and is passed to the sort comparator.
			Object remValue = ValueUtil.unwrap( remove.evaluate());
			if( remValue instanceof Boolean) reverse = ((Boolean)remValue).booleanValue();
		}
		boolean skipZeroIndex = false;
		if( except!=null)
		{
			Object zeroValue = ValueUtil.unwrap( except.evaluate());
			if( zeroValue instanceof Boolean) skipZeroIndex = ((Boolean)zeroValue).booleanValue();
		}

		// When the fifth argument evaluates to true, no group key is set, so collect runs without
		// grouping by the target.
		if( !skipZeroIndex)
			rule.setGroupKey( new NodeValueSupplier( target), reverse);

		List results = rule.collect( new NodeValueSupplier( target));
        int resultCount = results.size();
		// Zero results yield the rule target's empty value and a single result is returned bare,
		// so callers see a list only when two or more groups exist.
		if( resultCount==0)
			return rule.getTarget().getEmptyValue();
		else if( resultCount==1)
			return results.get(0);

		if( order==null || resultCount<=1)
			return results;

		// prefix columns with sort keys and sort them
		Assignable saveRule = dataSet.saveState();
        FunctionRow saveRow = dataSet.currentRow();
		for( int i=0; i<resultCount; i++)
		{
			Assignable row = (Assignable)results.get(i);
			dataSet.enter( row);

			// the sort key is taken from the first row of the group
			if( row.getRowCount()>0 )
				dataSet.enterRow( row.getRow(0));

			// Each entry becomes a pair of sort key and group, and the comparator receives these
			// pairs; for example, groups A and B with keys 5 and 2 become [5, A] and [2, B].
			Object resultArray = new Object[] { ValueUtil.unwrap(order.evaluate()), row };
			results.set( i, resultArray);
			if( flag!=0)
				break;
		}
		dataSet.enter( saveRule);
        dataSet.enterRow( saveRow);

		Collections.sort( results, new ColumnComparator( this, reverse));

		// strip keys out
		for( int i=0; i<resultCount; i++)
		{
			// Element 1 of each pair is the group, so after sorting only the groups remain in the
			// list.
			results.set( i, ((Object[]) results.get(i))[1]);
			if( flag!=0)
				break;
		}
		return results;
	}

	/**
	 * Subclasses supply the collection rule that drives grouping.
	 */
	abstract Assignable createRule( );

	//============================================================

	private static final String emptyArgsMessage;

	// the string is stored XOR-encoded
	static
	{
		char chars[ ] = "".toCharArray();
		// The key cycles through five values by position, so index 7 uses the case 2 key.
		for( int i=0; i<chars.length; i++)
		{
			int key;
			switch( i % 5)
			{
				case 0: key = 95; break;
				case 1: key = 27; break;
				case 2: key = 62; break;
				case 3: key = 107; break;
				default: key = 15; break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		emptyArgsMessage = new String( chars).intern();
	}
    //============================================================

}
