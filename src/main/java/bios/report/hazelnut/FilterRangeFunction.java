/*
 * Filters the cells of a cell reference by a boolean condition, evaluated with each cell in turn
 * as the grid's current cell, and renders the surviving cells as text. The reference comes from
 * left or, when the function is called by name, from the first argument, which is then removed so
 * that the condition becomes arguments.get(0). calculate returns a List of ExtCell; toText calls
 * calculate and writes either each source id, a top-left to bottom-right rectangle, or an extra
 * title part for render type 0. A non-zero CalcFlags.mode stops each loop after its first pass.
 */
package bios.report.hazelnut;

import bios.report.core.model.core.RectangleSelection;
import bios.report.engine.ExtCell;

import java.util.ArrayList;
import java.util.List;

/**
 * 按条件过滤引用单元格的Function
 * 
 */
public class FilterRangeFunction extends Function {
	
	public FilterRangeFunction() {
		precedence = 14;
	}
	
	@Override
	public Object calculate() {
		int mode = CalcFlags.mode;
		// Removing the argument changes arguments, so this rewrite happens only on the first call;
		// later calls find left already set.
		if (left == null && arguments.size() > 1 && arguments.get(0) != null) {
			left = arguments.remove(0).getRoot(); // called by name: (reference, condition)
		}
		if (left == null) {
			throw new EvalException(messages[2]);
		}
		Object obj = left.calculate();
		if (obj == null) {
			// A null reference yields an empty list rather than an error.
			return new ArrayList(0);
		} else if (obj instanceof ReferenceFunction) {
			ReferenceFunction sequence = (ReferenceFunction)obj;
			List cells = sequence.collectCells(null);
			for (int i = 0; i < cells.size(); i++) {
				((ExtCell) cells.get(i)).refresh(); // the cells must be calculated first
			}
			if (arguments.size() > 0) {
				ExpressionParser argument = arguments.get(0);
				// setCurrent below changes the grid's current cell for each condition evaluation,
				// so the previous current cell is saved first and restored by resumeCurrent after
				// the loop.
				owner.saveCurrent();
				if (argument != null) {
					// Runs backwards so that cells.remove(i) does not shift indexes still to be
					// visited; with 3 cells, removing index 2 leaves indexes 0 and 1 in place.
					for (int i = cells.size() - 1; i >= 0; i--) {
						ExtCell cell = (ExtCell)cells.get(i);
						owner.setCurrent(cell);
						Object result = ValueUtil.unwrap(argument.evaluate());
						// Every evaluation must yield a Boolean; anything else, null included,
						// raises messages[0].
						if (!(result instanceof Boolean)) {
							throw new EvalException(messages[0]);
						}
						if (result.equals(Boolean.FALSE)) {
							cells.remove(i);
							if (mode != 0) {
								throw new EvalException(messages[0]);
							}
						}
						if (mode != 0) {
							break;
						}
					}
				}
				owner.resumeCurrent();
			}
			return cells;
		}
		throw new EvalException(messages[1]);
	}

	@Override
	public String toText(int renderType) {
		int mode = CalcFlags.mode;
		List list = (List)calculate();
		StringBuffer buf = new StringBuffer();
		if (renderType == 0) {
			buf.append("");
			for (int i = 0; i < list.size(); i++) {
				ExtCell cell = (ExtCell)list.get(i);
				if (i > 0) {
					buf.append("");
				}
				buf.append(cell.getSourceId());
				if (mode != 0) {
					break;
				}
			}
		
			String title = null;
			for (int i = 0; i < list.size(); i++) {
				ExtCell cell = (ExtCell)list.get(i);
				// The first cell whose row property 9 equals the compared literal supplies the
				// title source id that is appended after the id list.
				if ("".equals(owner.getRow(cell.getRowIndex()).getPropValue(9))) {
					title = cell.getSourceId();
					break;
				}
			}
			if (title != null) {
				buf.append("").append(messages[4]).append(messages[3]).append(title).append(messages[5]);
			}
		
			buf.append("");
			if (mode == 0) {
				return buf.toString();
			}
		}
		// With two or more cells that form a rectangle, the text is the top-left and bottom-right
		// source ids joined by a separator literal. In mode 0 with render type 0 this point is
		// never reached, because the method has already returned.
		if (list.size() > 1) {
			ExtCell cells[] = new ExtCell[list.size()];
			list.toArray(cells);			
			RectangleSelection selection = new RectangleSelection(cells);
			if (selection.isRectangle()) {
				ExtCell topLeft = (ExtCell)selection.getTopLeft();
				ExtCell downRight = (ExtCell)selection.getBottomRight();
				buf.append(topLeft.getSourceId()).append("").append(downRight.getSourceId());
			}
		}
		// Falls back to listing every id when nothing was written, as with zero or one cell or a
		// non-rectangular selection.
		if (buf.length() == 0) {
			for (int i = 0; i < list.size(); i++) {
				ExtCell cell = (ExtCell)list.get(i);
				if (i > 0) {
					buf.append("");
				}
				buf.append(cell.getSourceId());
				if (mode != 0) {
					break;
				}
			}
		}		
		return buf.toString();
	}

	private static final String[] messages;
	// 解码提示信息
	static {
		String[] k = new String[6];
		String s;
		int i = -1;
		char[] x;
		int j;
		int len;
		s = "";
decode:
		do {
			x = s.toCharArray();
			len = x.length;
			for (j = 0; j < len; j++) {
				int key;
				switch (j % 5) {
				case 0:
					key = 113;
					break;
				case 1:
					key = 77;
					break;
				case 2:
					key = 57;
					break;
				case 3:
					key = 82;
					break;
				default:
					key = 90;
					break;
				}
				x[j] = (char) (x[j] ^ key);
			}
			switch (i) {
			default:
				k[0] = new String(x).intern();
				i = 0;
				s = "";
				continue decode;

			case 0: // '\0'
				k[1] = new String(x).intern();
				i = 1;
				s = "";
				continue decode;

			case 1: // '\001'
				k[2] = new String(x).intern();
				i = 2;
				s = "";
				continue decode;

			case 2: // '\002'
				k[3] = new String(x).intern();
				i = 3;
				s = "";
				continue decode;

			case 3: // '\003'
				k[4] = new String(x).intern();
				i = 4;
				s = "";
				continue decode;

			case 4: // '\004'
				k[5] = new String(x).intern();
				break decode;
			}
		} while (true);
		messages = k;
	}

}
