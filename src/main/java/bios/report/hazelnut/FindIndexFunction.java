/*
 * Returns the 1-based position of the cell being evaluated among the cells expanded from a
 * reference's base cell. It works along the row when the base expands right, and down the column
 * when the base expands down. The reference comes from the right operand, or from the first
 * argument when the function is called by name. If no position is found, it throws an
 * EvalException whose message joins the base and current source ids.
 */
package bios.report.hazelnut;

import bios.report.engine.ExtCell;

public class FindIndexFunction extends Function {
	
	public FindIndexFunction() {
		((Function) (this)).precedence = 14;
	}
	
	public Object calculate() {
		// When this flag is non-zero, each scan looks only at its first cell and then stops, and
		// the row branch falls through to the column check instead of throwing.
		int i = RuntimeFlags.flag;
		if(left == null && right == null && !arguments.isEmpty() && arguments.get(0) != null) {
			right = arguments.get(0).getRoot(); // called by name: the reference is the argument
		}
		// The function takes only a right operand, so a left operand is an error.
		if(left != null) {
			throw new EvalException(strings[3]);
		}
		if(right == null) {
			throw new EvalException(strings[2]);
		}
		Object obj = right.calculate();
		if(!(obj instanceof ReferenceFunction)) {
			throw new EvalException(strings[0]);
		}
		ReferenceFunction reffunc = (ReferenceFunction) obj;
		// This is the cell currently being evaluated. The result is its position, so it varies per
		// cell.
		ExtCell cell = ((Function) (this)).owner.getCurrent();
		ExtCell cell1 = reffunc.getBase();
		ExtCell cell2 = cell.getParent();
		// 1-based position of the current cell within the cells expanded from the base cell
		if(cell1.getTemplate().extendsRight()) { // the base expands along a row (was: cell1.inSameRow(cell2))
			// For example, if the base expands right into four cells and the current cell shares a
			// column with the third, the loop returns 3.
			ExtCell obj1[] = (ExtCell[]) cell.rowRange(cell1).toArray(new ExtCell[0]);
			if(obj1 == null) {
				return null;
			}
			for(int k = 0; k < obj1.length; k++) {
				if(obj1[k].inSameColumn(cell)) {
					return ValueUtil.valueOf(k + 1);
				}
				if(i != 0) {
					break;
				}
			}
			if(i == 0) {
				throw new EvalException((new StringBuffer(cell1.getSourceId()))
						.append(strings[4]).append(cell.getSourceId()).append(strings[1])
						.toString());
			}
		}
		// With the flag at 0, this is reached only when the base does not expand right. A base
		// that expands in neither direction is an error.
		if(!cell1.getTemplate().extendsDown()) { // (was: !cell1.inSameColumn(cell2))
			throw new EvalException((new StringBuffer(cell1.getSourceId()))
					.append(strings[4]).append(cell.getSourceId()).append(strings[1])
					.toString());
		} else {
			// This mirrors the row case: the index of the first range cell in the current cell's
			// row, plus one.
			ExtCell obj2[] = (ExtCell[]) cell.columnRange(cell1).toArray(new ExtCell[0]);
			if(obj2 == null) {
				return null;
			}
			for(int i1 = 0; i1 < obj2.length; i1++) {
				if(obj2[i1].inSameRow(cell)) {
					return ValueUtil.valueOf(i1 + 1);
				}
				if(i != 0) {
					break;
				}
			}

			throw new EvalException((new StringBuffer(cell1.getSourceId()))
					.append(strings[4]).append(cell.getSourceId()).append(strings[1])
					.toString());
		}
	}
	
	protected boolean canOptimized() {
		return false;
	}
	
	/**
	 * These are error texts. The static block fills indices 0 to 4 in order as j steps from -1 to
	 * 3. Entries 4 and 1 surround the current cell's source id in the not-found message.
	 */
	private static final String strings[];
	
	static {
		String as[] = new String[5];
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
					word0 = 115;
					break;
				case 1:
					word0 = 42;
					break;
				case 2:
					word0 = 34;
					break;
				case 3:
					word0 = 109;
					break;
				default:
					word0 = 122;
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
				as1 = as;
				i = 4;
				s = "";
				j = 3;
				continue;
			case 3:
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
