/*
 * The base of formula tree nodes. Each node has optional left and right children and a precedence.
 * simplify folds subtrees for which canOptimized holds into ConstantExpression values by
 * calculating them once. bindVariables and bindConstants replace ReferenceFunction nodes with
 * constants holding the referenced cell value, and recurse into both children otherwise. Each of
 * these returns the node that takes the caller's place, so callers must store the result.
 */
package bios.report.hazelnut;

import bios.report.engine.ExtCell;

public abstract class Expression {
	
	public static final int LEVEL_0 = 0;
	public static final int LEVEL_1 = 1;
	public static final int LEVEL_1_B = 1;
	public static final int LEVEL_1_C = 1;
	public static final int LEVEL_2 = 2;
	public static final int LEVEL_3 = 3;
	public static final int LEVEL_4 = 4;
	public static final int LEVEL_5 = 5;
	public static final int LEVEL_6 = 6;
	public static final int LEVEL_7 = 7;
	public static final int LEVEL_7_B = 7;
	public static final int LEVEL_7_C = 7;
	public static final int LEVEL_8 = 8;
	public static final int LEVEL_8_B = 8;
	public static final int LEVEL_8_C = 8;
	public static final int LEVEL_8_D = 8;
	public static final int LEVEL_9 = 9;
	public static final int LEVEL_10 = 10;
	public static final int LEVEL_10_B = 10;
	public static final int LEVEL_11 = 11;
	public static final int LEVEL_11_B = 11;
	public static final int LEVEL_11_C = 11;
	public static final int LEVEL_12 = 12;
	public static final int LEVEL_13 = 13;
	public static final int LEVEL_14 = 14;
	public static final int LEVEL_14_B = 14;
	public static final int LEVEL_15 = 15;
	public static final int LEVEL_16 = 16;

	public static boolean debugMode = false;
	public static boolean STATE_FLAG = false;
	public static boolean toggle = false;
	
	protected int precedence = LEVEL_15;
	protected Expression left;
	protected Expression right;
	
	protected Expression() {
	}

	public void adjustPrecedence(int offset) {
		// Adds to the current value, so repeated calls accumulate. For example, precedence 11 with
		// offset 2 becomes 43.
		precedence = this.precedence +  offset * 16;
	}

	public void setLeft(Expression left) {
		this.left = left;
	}
	
	public void setRight(Expression right) {
		this.right = right;
	}
	
	public Expression getLeft() {
		return left;
	}

	public Expression getRight() {
		return right;
	}
	
	public int getPrecedence() {
		return precedence;
	}

	public boolean isConstant() {
		return false;
	}

	public abstract Object calculate();

	public abstract String toText(int module);

	protected int defaultPrecedence() {
		return LEVEL_15;
	}

	/**
	 * A node with no children can always be folded. Otherwise each child that is present must be
	 * foldable, and subclasses override this to refuse.
	 */
	protected boolean canOptimized() {
		if (left == null) {
			if (right == null)
				return true;
			else if (right.canOptimized())
				return true;
			else
				return false;
		} else {
			if (left.canOptimized())
				return right.canOptimized();
			else
				return false;
		}
	}
	
	/**
	 * Folding calls calculate now, at simplify time. Nodes that are not folded still have their
	 * children simplified and put back.
	 */
	Expression simplify() {
		if (canOptimized()) {
			Object o = calculate();
			return new ConstantExpression(o);
		} else {
			if (this.left != null)
				this.left = this.left.simplify();
			if (this.right != null)
				this.right = this.right.simplify();
			return this;
		}
	}
	
	Expression bindVariables(ReportTemplate rt) {
		if (this instanceof ReferenceFunction) {
			calculate();
			// calculate runs, and its result is dropped, before resolveTarget is read. A target
			// with no grid is added to the template.
			ExtCell f = ((ReferenceFunction)this).resolveTarget();
			if (f.getGrid()==null)
				rt.addItem(f);
			return new ConstantExpression(f.getCellValue());
		} else {
			if (this.left != null)
				this.left = this.left.bindVariables(rt);
			if (this.right != null)
				this.right = this.right.bindVariables(rt);
			return this;
		}
	}

	Expression bindConstants(ReportTemplate rt) {
		if (this instanceof ReferenceFunction) {
			// Unlike bindVariables, this takes the base cell's value directly, without calculate
			// and without adding anything to the template.
			return new ConstantExpression(((ReferenceFunction)this).getBase().getCellValue());
		} else {
			if (this.left != null)
				this.left = this.left.bindConstants(rt);
			if (this.right != null)
				this.right = this.right.bindConstants(rt);
			return this;
		}
	}
}
