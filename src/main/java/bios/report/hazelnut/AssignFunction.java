/*
 * Evaluates the left operand to a DataSetEntity, then evaluates the right operand against it. A
 * ColumnExpression gets it as its data set, and an AbstractContextFunction gets it as its context.
 * Any other right operand, a missing operand or a left value that is not a data set raises an
 * EvalException.
 */
package bios.report.hazelnut;

import bios.report.engine.dataset.DataSetEntity;

public class AssignFunction extends Function {
	
	public AssignFunction() {
		((Function) (this)).precedence = 14;
	}
	
	public Object calculate() {
		// When the function is called by name there are no operands, so the roots of the first two
		// arguments become left and right. They stay stored, so later calls reuse them.
		if(left == null && right == null && arguments.size() > 1 && arguments.get(0) != null && arguments.get(1) != null) {
			left = arguments.get(0).getRoot(); // called by name: (data set, column or data-set function)
			right = arguments.get(1).getRoot();
		}
		if(left == null) {
			throw new EvalException(strings[3]);
		}
		if(right == null) {
			throw new EvalException(strings[2]);
		}
		Object obj = left.calculate();
		if(!(obj instanceof DataSetEntity)) {
			throw new EvalException(strings[1]);
		}
		// The data set is pushed into the right expression before it is evaluated, so its result
		// is read from that data set.
		if(right instanceof ColumnExpression) {
			((ColumnExpression) right).setDataSet((DataSetEntity) obj);
			return right.calculate();
		}
		if(right instanceof AbstractContextFunction) {
			((AbstractContextFunction) right).setContext((DataSetEntity) obj);
			return right.calculate();
		} else {
			throw new EvalException(strings[0]);
		}
	}
	
	protected boolean canOptimized() {
		return false;
	}
	
	public static int counter;
	
	/**
	 * These are error texts. The static block fills indices 0 to 3 in order as j steps from -1 to
	 * 2, and publishes the array after index 3 is set.
	 */
	private static final String strings[];
	
	static {
		String as[] = new String[4];
		String as1[] = as;
		int i = 0;
		String s = "";
		int j = -1;
		do {
			String s1 = s;
			int k = j;
			char ac[] = s1.toCharArray();
			for(int l = 0, i1 = ac.length; i1 > l; l++) {
				char c = ac[l];
				short word0;
				switch(l % 5) {
				case 0:
					word0 = 88;
					break;
				case 1:
					word0 = 101;
					break;
				case 2:
					word0 = 63;
					break;
				case 3:
					word0 = 26;
					break;
				default:
					word0 = 40;
					break;
				}
				ac[l] = (char) (c ^ word0);
			}
			
			String s2 = (new String(ac)).intern();
			switch(k) {
			case 0:
				as1[i] = s2;
				as1 = as;
				i = 2;
				s = "";
				j = 1;
				continue;
			case 1:
				as1[i] = s2;
				as1 = as;
				i = 3;
				s = "";
				j = 2;
				continue;
			case 2:
				as1[i] = s2;
				strings = as;
				break;
			default:
				as1[i] = s2;
				as1 = as;
				i = 1;
				s = "";
				j = 0;
				continue;
			}
			break;
		}
		while(true);
	}
	
}
