/*
 * Formula function that adjusts a list of cells so their numeric values add up to a target.
 * calculate reads the cell list from the first argument and copies each cell's number into an
 * array. It evaluates the target from the second argument and an optional positive step from the
 * third, then subtracts the array's total from the target. The leftover is added to cells from the
 * end of the list through setCellValue, and the function returns null. This full path runs only
 * when SortFunction.strictMode is 0; any other value ends in an EvalException.
 */
package bios.report.hazelnut;

import bios.report.engine.ExtCell;

import java.util.List;

public class SumAdjuster extends Function {

    @Override
    public Object calculate() {
      // Read once per call; when nonzero, each loop stops after one pass and the method throws at
      // the end instead of adjusting any cell.
      int mode = SortFunction.strictMode;
      int i = 0;
      
        // At least a list and a target are required; the step argument is optional.
        if (arguments.size() < 2) {
          throw new EvalException(strings[3]);
        }
      
      ExpressionParser expressionParser = arguments.get(0);
      
        if (expressionParser == null) {
          throw new EvalException(strings[0]);
        }
      
      Object object1 = expressionParser.evaluate();
      
        if (!(object1 instanceof List)) {
          throw new EvalException(strings[0]);
        }
      
      List<ExtCell> list = (List<ExtCell>)object1;
      // Snapshot of the numbers taken before any cell changes; a cell with a non-numeric value
      // adds 0 to the total.
      double[] arrayOfDouble = new double[list.size()];
      while (i < list.size()) {
          Object cell =((List)object1).get(i);
          if (!(cell instanceof ExtCell))
            throw new EvalException(strings[0]); 
          ExtCell cell1 = (ExtCell)cell;
          Object value = cell1.getCellValue();
          if (ValueUtil.isNumber(value)) {
            arrayOfDouble[i] = ValueUtil.toDouble(value);
          }else {
        	  arrayOfDouble[i] = 0.0d;
          }
        
        i++;
        if (mode != 0) {
        	break;
        }
      } 
      if (mode == 0) {
        ExpressionParser expressionParser1 = arguments.get(1);
        
          if (expressionParser1 == null) {
            throw new EvalException(strings[2]);
          }
        
        Object object2 = expressionParser1.evaluate();
        object2 = ValueUtil.unwrap(object2);
        
          if (!ValueUtil.isNumber(object2)) {
            throw new EvalException(strings[2]);
          }
        
        double d1 = ValueUtil.toDouble(object2);
        double d2 = 0.0D;
        
        if (arguments.size() > 2) {
           expressionParser1 = arguments.get(2);
          
            if (expressionParser1 == null) {
              throw new EvalException(strings[1]);
            }
          
          Object object3 = expressionParser1.evaluate();
          object3 = ValueUtil.unwrap(object3);
          if (ValueUtil.isNumber(object3))
            d2 = ValueUtil.toDouble(object3); 
          // A third argument that is not a number leaves d2 at 0 and is rejected here, as is a
          // zero or negative step.
          if (d2 <= 0.0D)
            throw new EvalException(strings[1]); 
        } 
        // After this loop d1 is the target minus the current total; a target of 100 with cells 30,
        // 30 and 39.5 leaves 0.5.
        for (int j = 0; j < arrayOfDouble.length; j++) {
          d1 -= arrayOfDouble[j];
          if (mode != 0)
            break; 
        } 
        // the remaining difference goes either in steps over the last cells or wholly onto the last cell
        if (d1 != 0.0D) {
		// k is the number of steps to apply: 0.5 with step 0.25 gives 2. Without a step d2 is 0,
		// so the last-cell branch is taken whatever k is.
		int k = Math.abs((int)Math.round(d1 / d2));
		if (k > arrayOfDouble.length)
		  d2 = 0.0D; 
		if (d2 <= 0.0D) {
		  // The last cell absorbs the whole difference, added to its current number or replacing a
		  // non-numeric value; with an empty list this get throws IndexOutOfBoundsException.
		  ExtCell cell1 = list.get(list.size() - 1);
		  Object object3 = cell1.getCellValue();
		  if (ValueUtil.isNumber(object3)) {
			  cell1.setCellValue(new Double(ValueUtil.toDouble(object3) + d1));
		  } else {
			  cell1.setCellValue(new Double(d1));
		  } 
	    } else {
		// The step takes the sign of the difference, so each cell moves toward the target: d1 =
		// -0.5 with step 0.25 gives two cells -0.25 each.
		if (d1 < 0.0D)
		  d2 = -d2; 
		int m = 0;
		while (m < k) {
		  // Walks back from the last cell, one step per cell. Because k is rounded, the steps can
		  // differ from d1: 0.6 with step 0.25 rounds to 2 steps, adding only 0.5.
		  ExtCell cell1 = list.get(list.size() - 1 - m);
		  Object object3 = cell1.getCellValue();
		  if (ValueUtil.isNumber(object3)) {
			  cell1.setCellValue(new Double(ValueUtil.toDouble(object3) + d2));
		  } else {
			  cell1.setCellValue(new Double(d2));
		  } 
		  m++;
		  if (mode != 0)
		    break;
		} 
	    }
        }
      
	// The result is null; the effect of the call is the changed cell values.
	return null;
      } 
      // Reached only when strictMode is nonzero.
      throw new EvalException(strings[0]);
    }
    
    /**
     * Four error messages, indexes 0 to 3, filled by the static block below.
     */
    private static final String[] strings;

    static {
        String[] arr = new String[4];
        // every entry is stored XOR-encoded with a rotating five-value key
        for (int n = 0; n < arr.length; n++) {
            char[] inner = "".toCharArray();
            for (int i = 0; i < inner.length; i++) {
                int key;
                switch (i % 5) {
                    case 0: key = 126; break;
                    case 1: key = 102; break;
                    case 2: key = 28; break;
                    case 3: key = 98; break;
                    default: key = 76; break;
                }
                inner[i] = (char) (inner[i] ^ key);
            }
            arr[n] = new String(inner).intern();
        }
        strings = arr;
    }
}
