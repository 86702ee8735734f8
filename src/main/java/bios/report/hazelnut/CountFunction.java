/*
 * Counts the data set's rows that satisfy an optional condition given as the first argument. A
 * second argument that evaluates to Boolean true switches the count from all rows to the filtered
 * rows.
 */
package bios.report.hazelnut;

public class CountFunction extends AbstractContextFunction {

	@Override
	public Object calculate() {
		int cast = AssignFunction.counter;
		ExpressionParser param1 = null;
		if(arguments.size() > 0){
			param1 = arguments.get(0);
		}
		
		boolean disallowEmpty = false;
		if(arguments.size() > 1){
			ExpressionParser param2 = arguments.get(1);
			if(param2 != null){
				Object value = ValueUtil.unwrap(param2.evaluate());
				if(value instanceof Boolean){
					disallowEmpty = ((Boolean)value).booleanValue();
				}
			}
		}
        
		// Without a condition every row is counted, so a full pass returns the row count of the
		// chosen table.
		Assignable table = disallowEmpty ? dataSet.getFilteredRows() : dataSet.getAllRows();

        int count = table.getRowCount();
        int result = 0;
        RowPredicate predicate = null;
        if (param1 != null) {
            predicate = new BooleanCondition(param1);
        }
        for (int i = 0; i < count; i++) {
            FunctionRow row = table.getRow(i);
            if (predicate == null || predicate.accepts(row)) {
                result++;
            }
            // When AssignFunction.counter is nonzero, the loop stops after the first row, so the
            // result is at most 1.
            if (cast != 0) {
                break;
            }
        }
		
		return ValueUtil.valueOf(result);
	}

	@Override
	protected boolean canOptimized(){
		return false;
	}
}
