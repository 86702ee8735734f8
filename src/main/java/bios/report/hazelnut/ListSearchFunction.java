/*
 * Runs a search whose arguments are a search expression, a list of keys, then an optional filter,
 * order flag and unique flag. A sixth flag chooses the filtered rows of the dataset instead of all
 * rows. calculate picks that row set and adds the filter to a clone of it rather than to the set
 * pickRuntime returned. It validates the two flags, then delegates to Assignable.search and
 * collapses the result.
 */
package bios.report.hazelnut;

/**
 * Function for searching in lists
 */
public class ListSearchFunction extends AbstractContextFunction
{
    // a true sixth argument selects the alternate assignable
    Assignable pickRuntime() { 
		// Stays false when the sixth argument is absent, null or not a Boolean after unwrapping.
		boolean flag = false;
		if (arguments.size() > 5) {
		   ExpressionParser oin = arguments.get(5);
		   if (oin != null) {
			 Object obj = oin.evaluate();
			 obj = ValueUtil.unwrap(obj);
			 if (obj instanceof Boolean) flag = ((Boolean)obj).booleanValue();
		   }
		}
		if (flag) return dataSet.getFilteredRows();
		return dataSet.getAllRows();
	}

	   @Override
	   public Object calculate() {
		// Captured before any argument is evaluated; a nonzero value makes any supplied order or
		// unique flag be rejected.
		int assignCounter = AssignFunction.counter;
		int argCount = arguments.size();
		if (argCount < 2) throw new EvalException(MESSAGES[2]);
		ExpressionParser oin = arguments.get(0);
		ExpressionParser oin1 = arguments.get(1);
		Object obj1 = ValueUtil.unwrap(oin1.evaluate());
		java.util.List list = null;
		// The second argument must unwrap to a java.util.List; anything else, including null,
		// throws MESSAGES[0].
		if (!(obj1 instanceof java.util.List)) throw new EvalException(MESSAGES[0]);

	    list = (java.util.List)obj1;
		ExpressionParser oin2 = null;
		ExpressionParser oin3 = null;
		ExpressionParser oin4 = null;
		if (argCount > 2) oin2 = arguments.get(2);
		if (argCount > 3) oin3 = arguments.get(3);
		if (argCount > 4) oin4 = arguments.get(4);
		Assignable assignable = pickRuntime();
		if (oin2 != null) {
			assignable = (Assignable)assignable.clone();
			assignable.addFilter(new ArgumentWrapper(oin2));
		}
		java.util.List ds3;
		boolean order = false; 
		// A non-Boolean order argument throws MESSAGES[3], and so does a Boolean one while
		// assignCounter is nonzero.
		if (oin3 != null) {
			Object obj3 = ValueUtil.unwrap(oin3.evaluate());
			if (obj3 instanceof Boolean) {
				order = ((Boolean)obj3).booleanValue();
				if (assignCounter != 0) {
					boolean flgException = Expression.debugMode;
			        Expression.debugMode = !flgException;
			        throw new EvalException(MESSAGES[3]);
				}
			} else throw new EvalException(MESSAGES[3]);
		}
		// Defaults to true when no fifth argument is given; that argument gets the same Boolean
		// and counter checks, with MESSAGES[1].
		boolean unique = true; 
		if (oin4 != null) {
			Object obj4 = ValueUtil.unwrap(oin4.evaluate());
			if (obj4 instanceof Boolean) {
				unique = ((Boolean)obj4).booleanValue();
				if (assignCounter != 0) throw new EvalException(MESSAGES[1]);
			} else {
				throw new EvalException(MESSAGES[1]);
			}
		}
		ds3 = assignable.search(oin, list, order, unique);
		// Collapses the result: one match returns that element itself, none returns null, and two
		// or more return the whole list.
		if (ds3.size() == 1) return ds3.get(0); 
		if (ds3.size() == 0) return null;
		return ds3;
    }

   private static final String MESSAGES[] = {"", "", "", ""};
}
