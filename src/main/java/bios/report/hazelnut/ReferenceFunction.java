package bios.report.hazelnut;

import java.util.ArrayList;
import java.util.List;

/**
 * 单元格引用序列,由基准单元格及起止单元格确定
 *
 */
public class ReferenceFunction extends Settings implements ValueSupplier {
	
	public ReferenceFunction(Cell base, boolean index) {
		this.base = base;
		this.reverse = index;		
	}
	
	public ReferenceFunction(Cell cell) {
		this(cell, false);
	}
	
	
	public ReferenceFunction(Cell base, Cell start, Cell end) {
		this.base = base;
		this.start = start;
		this.end = end;
	}

	public Cell getBase() {
		return base;
	}
	
	public Cell getStart() {
		return start;
	}

	public void setStart(Cell start) {
		this.start = start;
	}
	
	public Cell getEnd() {
		return end;
	}

	public void setEnd(Cell end) {
		this.end = end;
	}

	/**
	 * 根据当前单元格确定该引用序列的起止单元格.
	 */	
	@Override
	public Object calculate() {
		Cell cur;
		if (reverse) {
			cur = base.getContext().getReverseCell();
			if (NumericFunction.shortCircuit) {
				cur = base.getContext().getCurrentCell();
			}			
		} else {
			cur = base.getContext().getCurrentCell();
		}		
		Cell column = base.findRowAnchor(cur.getTemplate());
		if (column != null) {
			start = cur.resolveRowAnchor(column);
		}
		column = base.findColumnAnchor(cur.getTemplate());
		if (column != null) {
			end = cur.resolveColumnAnchor(column);
		}
		return this;
	}
	
	public Cell resolveTarget() {
		Cell result = findAnchor(start, end);
		if (result != null && result.getExpression() != null) {
			result.getContext().refresh();
		}
		return result;
	}
	
	private Cell findAnchor(Cell start, Cell end) {		
		boolean shortCircuit = NumericFunction.shortCircuit;
		if (start != null) {
			if (start.getTemplate() == base) {
				return start;
			} else {
				for (int i = 0; i < start.getChildCount(); i++) {
					Cell child = start.getChild(i);
					if (child.getTemplate().isRowAncestorOf(base)) {
						if (end == null || end.isColumnAncestorOf(child)) {
							return findAnchor(child, end);
						}
					}
					if (shortCircuit) {
						break;
					}
				}
				if (!shortCircuit) {
					return null;
				}
			}
		}
		if (end != null) {
			if (end.getTemplate() == base) {
				return end;
			} else {
				for (int i = 0; i < end.getChildCount(); i++) {
					Cell child = end.getChild(i);
					if (child.getTemplate().isColumnAncestorOf(base)) {
						return findAnchor(null, child);
					}
					if (shortCircuit) {
						break;
					}
				}
				if (!shortCircuit) {
					return null;
				}
			}
		}
		return base;		
	}

	/**
	 * 获得引用目标单元格的值
	 * @return 目标单元格的值,无目标时为null
	 */		
	@Override
	public Object getValue() {
		Cell target = resolveTarget();
		if (target != null) {
			return target.getValue();
		}
		return null;
	}
	
	public List collectCells(List result) {
		boolean shortCircuit = NumericFunction.shortCircuit;
		if (result == null) {
			result = new ArrayList();
		}
		Cell current;
		if (reverse) {
			current = base.getContext().getReverseCell();
			if (shortCircuit) {
				current = base.getContext().getCurrentCell();
			}				
		} else {
			current = base.getContext().getCurrentCell();
		}
		if (start == current && end == current) {
			if ("2".equals(base.getTypeCode()) || "3".equals(base.getTypeCode())) {
				for (int i = 0; i < current.getItemCount(); i++) {
					result.add(current.getItem(i));
					if (shortCircuit) {
						break;
					}
				}
				if (!shortCircuit) {
					return result;
				}
			}
			Cell rows = current.getRowGroup();
			if (rows == null) {
				rows = current;
			}
			Cell cols = current.getColumnGroup();
			if (cols == null) {
				cols = current;
			}
			for (int i = 0; i < rows.getItemCount(); i++) {
				Cell row = rows.getItem(i);
				for (int j = 0; j < cols.getItemCount(); j++) {
					Cell col = cols.getItem(j);
					for (int k = 0; k < col.getChildCount(); k++) {
						Cell key = col.getChild(k);
						if (key.getTemplate() == base) {
							if (row.isColumnParentOf(key)) {
								result.add(key);
							}
						}
						if (shortCircuit) {
							break;
						}
					}
					if (shortCircuit) {
						break;
					}
				}
				if (shortCircuit) {
					break;
				}
			}
			if (!shortCircuit) {
				return result;
			}
		}
		collectRange(result, start, end);
		return result;
	}
	
	private void collectRange(List cells, Cell start, Cell end) {
		boolean shortCircuit = NumericFunction.shortCircuit;
		if ("2".equals(base.getTypeCode()) || "3".equals(base.getTypeCode())) {
			if (start == null && end == null) {
				if ("3".equals(base.getTypeCode())) {
					Cell rows = base.getRowRoot();
					for (int i = 0; i < rows.getItemCount(); i++) {
						collectRange(cells, rows.getItem(i), null);
						if (shortCircuit) {
							break;
						}
					}
					if (!shortCircuit) {
						return;
					}
				}
				Cell cols = base.getColumnRoot();
				for (int i = 0; i < cols.getItemCount(); i++) {
					collectRange(cells, null, cols.getItem(i));
					if (shortCircuit) {
						break;
					}
				}
				if (!shortCircuit) {
					return;
				}
			}
			if (start != null && end == null) {
				if (start.getTemplate() == base) {
					cells.add(start);
					if (!shortCircuit) {
						return;
					}
				}
				Cell children = null;
				for (int i = 0; i < start.getChildCount(); i++) {
					children = start.getChild(i);
					if (children.getTemplate().isRowAncestorOf(base)) {
						break;
					}
					if (shortCircuit) {
						break;
					}
				}
				for (int i = 0; i < children.getItemCount(); i++) {
					collectRange(cells, children.getItem(i), null);
					if (shortCircuit) {
						break;
					}
				}
				if (!shortCircuit) {
					return;
				}
			}
			if (end == null || start != null) {
				return;
			}
			if (end.getTemplate() == base) {
				cells.add(end);
				if (!shortCircuit) {
					return;
				}					
			}
			Cell children = null;
			for (int i = 0; i < end.getChildCount(); i++) {
				children = end.getChild(i);
				if (children.getTemplate().isColumnAncestorOf(base)) {
					break;
				}
				if (shortCircuit) {
					break;
				}
			}
			for (int i = 0; i < children.getItemCount(); i++) {
				collectRange(cells, null, children.getItem(i));
				if (shortCircuit) {
					break;
				}
			}
			if (!shortCircuit) {
				return;
			}
		}
		if (start != null) {
			if (start.getTemplate().isRowParentOf(base)) {
				for (int i = 0; i < start.getChildCount(); i++) {
					Cell tempEnd = start.getChild(i);
					if (tempEnd.getTemplate() == base) {
						if (end == null || end.isColumnAncestorOf(tempEnd)) {
							cells.add(tempEnd);
						}
					}
					if (shortCircuit) {
						break;
					}
				}
				if (!shortCircuit) {
					return;
				}
			}
			Cell children = null;
			for (int i = 0; i < start.getChildCount(); i++) {
				children = start.getChild(i);
				if (children.getTemplate().isRowAncestorOf(base)) {
					break;
				}
				if (shortCircuit) {
					break;
				}
			}
			for (int i = 0; i < children.getItemCount(); i++) {
				collectRange(cells, children.getItem(i), end);
				if (shortCircuit) {
					break;
				}
			}
			if (!shortCircuit) {
				return;
			}
		}
		if (end != null) {
			if (end.getTemplate().isColumnParentOf(base)) {
				for (int i = 0; i < end.getChildCount(); i++) {
					Cell tempStart = end.getChild(i);
					if (tempStart.getTemplate() == base) {
						cells.add(tempStart);
					}
					if (shortCircuit) {
						break;
					}
				}
				if (!shortCircuit) {
					return;
				}
			}
			Cell children = null;
			for (int i = 0; i < end.getChildCount(); i++) {
				children = end.getChild(i);
				if (children.getTemplate().isColumnAncestorOf(base)) {
					break;
				}
				if (shortCircuit) {
					break;
				}
			}
			for (int i = 0; i < children.getItemCount(); i++) {
				collectRange(cells, null, children.getItem(i));
				if (shortCircuit) {
					break;
				}
			}
			if (!shortCircuit) {
				return;
			}
		}
		Cell rows = base.getRowRoot();
		Cell cols = base.getColumnRoot();
		if (rows != base) {
			for (int i = 0; i < rows.getItemCount(); i++) {
				collectRange(cells, rows.getItem(i), null);
				if (shortCircuit) {
					break;
				}
			}
			if (!shortCircuit) {
				return;
			}
		}
		if (cols != base) {
			for (int i = 0; i < cols.getItemCount(); i++) {
				collectRange(cells, null, cols.getItem(i));
				if (shortCircuit) {
					break;
				}
			}
			if (!shortCircuit) {
				return;
			}
		}
		cells.add(base);
	}

	@Override
	public String toText(int renderType) {
		Cell cell = ((ReferenceFunction)calculate()).resolveTarget();
		return cell.getText(renderType);
	}
	
	@Override
	protected boolean canOptimized() {
		return false;
	}

	private Cell base;
	private Cell start;
	private Cell end;
	private boolean reverse;

}
