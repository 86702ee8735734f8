/*
 * Refers from the grid's current cell to the cells that the template cell base expanded into,
 * narrowed by two anchors: start, resolved on the row side, and end, resolved on the column side.
 * calculate sets the anchors from the current cell, or from the saved current cell when reverse is
 * set, and must run before resolveTarget, getValue or collectCells use them; toText calls it
 * itself. resolveTarget walks down from the anchors to a single matching cell, while collectCells
 * and collectRange gather every matching cell into a list. RuntimeFlags.shortCircuit cuts each
 * loop after its first step and lets control fall through into later branches.
 */
package bios.report.hazelnut;

import bios.report.engine.ExtCell;

import java.util.ArrayList;
import java.util.List;

/**
 * 单元格引用序列,由基准单元格及起止单元格确定
 *
 */
public class ReferenceFunction extends Expression implements ValueSupplier {
	
	public ReferenceFunction(ExtCell base, boolean index) {
		this.base = base;
		// The flag is stored as reverse; when true, calculate and collectCells start from the
		// grid's saved current cell rather than its current one.
		this.reverse = index;		
	}
	
	public ReferenceFunction(ExtCell cell) {
		this(cell, false);
	}
	
	
	/**
	 * Leaves reverse false and sets both anchors directly.
	 */
	public ReferenceFunction(ExtCell base, ExtCell start, ExtCell end) {
		this.base = base;
		this.start = start;
		this.end = end;
	}

	public ExtCell getBase() {
		return base;
	}
	
	public ExtCell getStart() {
		return start;
	}

	public void setStart(ExtCell start) {
		this.start = start;
	}
	
	public ExtCell getEnd() {
		return end;
	}

	public void setEnd(ExtCell end) {
		this.end = end;
	}

	/**
	 * 根据当前单元格确定该引用序列的起止单元格.
	 */	
	@Override
	public Object calculate() {
		ExtCell cur;
		if (reverse) {
			cur = base.getGrid().getSavedCurrent();
			if (RuntimeFlags.shortCircuit) {
				cur = base.getGrid().getCurrent();
			}			
		} else {
			cur = base.getGrid().getCurrent();
		}		
		// An anchor is replaced only when base finds a matching head for the current cell's
		// template; otherwise the value from the constructor, a setter or an earlier calculate
		// stays.
		ExtCell column = base.findRowAnchor(cur.getTemplate());
		if (column != null) {
			start = cur.resolveRowAnchor(column);
		}
		column = base.findColumnAnchor(cur.getTemplate());
		if (column != null) {
			end = cur.resolveColumnAnchor(column);
		}
		// Returns itself, so callers cast the result to read the anchors, as toText does.
		return this;
	}
	
	public ExtCell resolveTarget() {
		ExtCell result = findAnchor(start, end);
		if (result != null && result.getExpression() != null) {
			// A target that has an expression is recalculated first, so its value is current.
			result.refresh();
		}
		return result;
	}
	
	private ExtCell findAnchor(ExtCell start, ExtCell end) {		
		boolean shortCircuit = RuntimeFlags.shortCircuit;
		if (start != null) {
			// Descends from start through the sub-cell whose template is a row ancestor of base,
			// and that lies under end's column when end is set, until a cell of base's template is
			// reached. Without short-circuit, a dead end returns null instead of trying end.
			if (start.getTemplate() == base) {
				return start;
			} else {
				for (int i = 0; i < start.getSubSize(); i++) {
					ExtCell child = start.getSubCell(i);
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
				for (int i = 0; i < end.getSubSize(); i++) {
					ExtCell child = end.getSubCell(i);
					if (child.getTemplate().isColumnAncestorOf(base)) {
						// A column-only walk; start is dropped because it has already been passed
						// or was null.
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
		// With both anchors null, base itself is the target.
		return base;		
	}

	/**
	 * 获得引用目标单元格的值
	 * @return 目标单元格的值,无目标时为null
	 */		
	@Override
	public Object getValue() {
		if (!isUnique(start, true) || !isUnique(end, false)) {
			// the current cell's heads do not single out one cell of the base's expansion: the values of all
			// the cells the base expanded into under them
			List cells = collectCells(null);
			List values = new ArrayList();
			for (int i = 0; i < cells.size(); i++) {
				ExtCell cell = (ExtCell) cells.get(i);
				if (cell.getExpression() != null) {
					cell.refresh();
				}
				values.add(cell.getCellValue());
			}
			return values;
		}
		ExtCell target = resolveTarget();
		if (target != null) {
			return target.getCellValue();
		}
		return null;
	}
	
	/**
	 * Whether the anchor (the current cell's head shared with the base, or null) singles out one cell of the
	 * base's expansion down (rows) or right: the base does not expand that way, or the anchor comes from the
	 * base itself, or from its head while the base itself does not expand.
	 */
	private boolean isUnique(ExtCell anchor, boolean rows) {
		ExtCell template = base.getTemplate();
		ExtCell head = rows ? template.getLeftHead() : template.getTopHead();
		boolean expands = rows ? template.extendsDown() : template.extendsRight();
		// A base that neither expands in this direction nor has a head in it has only one cell
		// there, so any anchor, null included, counts as unique.
		if (!expands && head == null) {
			return true;
		}
		if (anchor == null) {
			return false;
		}
		return anchor.getTemplate() == template || (!expands && head.getTemplate() == anchor.getTemplate());
	}

	public List collectCells(List result) {
		boolean shortCircuit = RuntimeFlags.shortCircuit;
		if (result == null) {
			result = new ArrayList();
		}
		ExtCell current;
		if (reverse) {
			current = base.getGrid().getSavedCurrent();
			if (shortCircuit) {
				current = base.getGrid().getCurrent();
			}				
		} else {
			current = base.getGrid().getCurrent();
		}
		// When both anchors resolved to the current cell, items are taken from it directly for
		// type codes 2 and 3. Otherwise the row-group and column-group items are crossed, keeping
		// each sub-cell of base's template that the row item is column parent of.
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
			ExtCell rows = current.getRowGroup();
			// With no row group, the cell stands as its own group; the same holds for columns
			// below.
			if (rows == null) {
				rows = current;
			}
			ExtCell cols = current.getColumnGroup();
			if (cols == null) {
				cols = current;
			}
			for (int i = 0; i < rows.getItemCount(); i++) {
				ExtCell row = rows.getItem(i);
				for (int j = 0; j < cols.getItemCount(); j++) {
					ExtCell col = cols.getItem(j);
					for (int k = 0; k < col.getSubSize(); k++) {
						ExtCell key = col.getSubCell(k);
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
		// Reached for any other pair of anchors, or after the block above when short-circuit is
		// on.
		collectRange(result, start, end);
		return result;
	}
	
	private void collectRange(List cells, ExtCell start, ExtCell end) {
		boolean shortCircuit = RuntimeFlags.shortCircuit;
		// Type codes 2 and 3 use their own walk. With no anchors, code 3 descends the row-root
		// items and then the column-root items, while code 2 goes straight to the column-root
		// items. With only start or only end, the anchor is added if it is a cell of base's
		// template; otherwise the walk recurses into the items of the first child group leading
		// toward base.
		if ("2".equals(base.getTypeCode()) || "3".equals(base.getTypeCode())) {
			if (start == null && end == null) {
				if ("3".equals(base.getTypeCode())) {
					ExtCell rows = base.getRowRoot();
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
				ExtCell cols = base.getColumnRoot();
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
				ExtCell children = null;
				for (int i = 0; i < start.getSubSize(); i++) {
					children = start.getSubCell(i);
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
			// When both anchors are set, these type codes add nothing.
			if (end == null || start != null) {
				return;
			}
			if (end.getTemplate() == base) {
				cells.add(end);
				if (!shortCircuit) {
					return;
				}					
			}
			ExtCell children = null;
			for (int i = 0; i < end.getSubSize(); i++) {
				children = end.getSubCell(i);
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
		// If start is the row parent of base, its sub-cells of base's template under end's column
		// are added; otherwise the walk recurses through the child group leading toward base.
		if (start != null) {
			if (start.getTemplate().isRowParentOf(base)) {
				for (int i = 0; i < start.getSubSize(); i++) {
					ExtCell tempEnd = start.getSubCell(i);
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
			ExtCell children = null;
			for (int i = 0; i < start.getSubSize(); i++) {
				children = start.getSubCell(i);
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
				for (int i = 0; i < end.getSubSize(); i++) {
					ExtCell tempStart = end.getSubCell(i);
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
			ExtCell children = null;
			for (int i = 0; i < end.getSubSize(); i++) {
				children = end.getSubCell(i);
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
		// With no anchors, the walk spreads over the row-root items when the row root differs from
		// base, then over the column-root items, and otherwise takes base's own items.
		ExtCell rows = base.getRowRoot();
		ExtCell cols = base.getColumnRoot();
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
		for (int i = 0; i < base.getItemCount(); i++) {
			cells.add(base.getItem(i));
		}
	}

	@Override
	public String toText(int renderType) {
		ExtCell cell = ((ReferenceFunction)calculate()).resolveTarget();
		// Falls back to base's source id when no target resolves.
		return (cell != null ? cell : base).getSourceId();
	}
	
	@Override
	protected boolean canOptimized() {
		// Returns false; calculate reads the grid's current cell, so the result changes with it.
		return false;
	}

	/**
	 * Template cell whose expanded cells this reference selects.
	 */
	private ExtCell base;
	private ExtCell start;
	private ExtCell end;
	private boolean reverse;

}
