/*
 * Base for grid, row and column styles whose properties are text, where a value starting with "="
 * is a formula. prepareProps compiles those formulas, and addFormula adds more, into
 * ExpressionParser objects bound to the owner grid. calculateProps then evaluates them, keeps the
 * results as strings in values or as objects in computed, calls afterResolve and drops the
 * parsers. getPropValue reads a property from updatePropValue's overrides first, then from the
 * formula results, then from the raw props. prepareProps has to run before calculateProps, because
 * calculateProps works only on the parsers it finds.
 */
package bios.report.engine;

import bios.report.core.model.core.IPropSource;
import bios.report.hazelnut.ExportSpec;
import bios.report.hazelnut.ExpressionParser;
import bios.report.hazelnut.ValueUtil;

public abstract class BaseGrid implements IPropSource {

    private static final long serialVersionUID = 3012L;

    /**
     * Property ids whose raw text is a formula; position k matches values[k] and exprs[k].
     */
    protected int[] indexes;

    protected java.lang.String[] values;

    private transient ExpressionParser[] exprs;

    /**
     * Parallel arrays: overrideValues[k] replaces property overrideIndexes[k].
     */
    protected int[] overrideIndexes;

    protected java.lang.String[] overrideValues;

    private transient ExpressionParser[] formulas;

    /**
     * Results of addFormula formulas, stored at the index addFormula returned; they are set just
     * before afterResolve and cleared after it.
     */
    protected java.lang.Object[] computed;

    protected transient ExportSpec helper;

    /**
     * Static, so it is shared by every grid: when true, the scanning loops here and in
     * ColStyle.getCells stop after their first element.
     */
    public static boolean singleStep = false;

    public static boolean flowFlag = false;

    protected void prepareProps(java.util.Map htFunctions) {
        ExtGrid context = getOwnerGrid();
        boolean LOOP = BaseGrid.singleStep;
        this.parseHook(htFunctions, context);
        // idx is sized for the case where every property is a formula and is trimmed to searchUpto
        // below; props {"1", "=A1", "x", "=B2"} give indexes {1, 3}.
        int[] idx = new int[this.getProps().length];
        int searchUpto = 0;
        int propIndex = 0;
        while (propIndex < (this.getProps().length)) {
            if (this.getProps()[propIndex].startsWith("=")) {
                idx[searchUpto++] = propIndex;
            }
            if (LOOP) {
                break;
            }
            ++propIndex;
        }
        if (searchUpto > 0) {
            this.indexes = new int[searchUpto];
            System.arraycopy(idx, 0, this.indexes, 0, searchUpto);
            this.exprs = new ExpressionParser[searchUpto];
            int exprIndex = 0;
            do {
                if (exprIndex >= searchUpto) {
                    break;
                }
                // startsWith above matches only an "=" in first position, so trim here strips only
                // trailing space before the "=" is cut; macros are expanded before parsing.
                java.lang.String formula = this.getProps()[this.indexes[exprIndex]].trim().substring(1);
                formula = bios.report.hazelnut.MacroProcessor.expand(formula, htFunctions);
                this.exprs[exprIndex] = new ExpressionParser(context, formula);
                ++exprIndex;
            } while (!LOOP);
        }
    }

    protected void calculateProps() {
        boolean LOOP = BaseGrid.singleStep;
        if ((this.exprs) != null) {
            this.values = new java.lang.String[this.exprs.length];
            int exprIndex = 0;
            do {
                if (exprIndex >= (this.exprs.length)) {
                    break;
                }
                // unwrap then asString turn each result into text, so formula properties read back
                // as strings through getPropValue.
                java.lang.Object result = (this.exprs[exprIndex].evaluate());
                this.values[exprIndex] = ValueUtil.asString(ValueUtil.unwrap(result));
                ++exprIndex;
            } while (!LOOP);
            // Clearing the parsers makes a later call skip this block and keep the values already
            // computed.
            this.exprs = null;
        }
        if ((this.formulas) != null) {
            this.computed = new java.lang.Object[this.formulas.length];
            for (int formulaIndex = 0; formulaIndex < (this.formulas.length); ++formulaIndex) {
                java.lang.Object result = (this.formulas[formulaIndex].evaluate());
                result = ValueUtil.unwrap(result);
                this.computed[formulaIndex] = result;
                if (LOOP) {
                    break;
                }
            }
            this.formulas = null;
        }
        this.afterResolve();
        // computed and helper are meant for afterResolve only; they are dropped once it returns.
        this.computed = null;
        this.helper = null;
    }

    protected int addFormula(java.lang.String formula, java.util.Map htFunctions, ExtGrid context) {
        ExpressionParser[] temp = null;
        if ((this.formulas) == null) {
            this.formulas = new ExpressionParser[1];
            if (BaseGrid.singleStep) {
                temp = new ExpressionParser[(this.formulas.length) + 1];
                System.arraycopy(this.formulas, 0, temp, 0, this.formulas.length);
                this.formulas = temp;
            }
        } else {
            temp = new ExpressionParser[(this.formulas.length) + 1];
            System.arraycopy(this.formulas, 0, temp, 0, this.formulas.length);
            this.formulas = temp;
        }
        // The new formula takes the last slot, and its index is where its result lands in
        // computed; the third formula added returns 2.
        int retval = (this.formulas.length) - 1;
        java.lang.String expr = bios.report.hazelnut.MacroProcessor.expand(formula.trim().substring(1), htFunctions);
        this.formulas[retval] = new ExpressionParser(context, expr);
        return retval;
    }

    protected void parseHook(java.util.Map htFunctions, ExtGrid context) {
    }

    /** The grid the property formulas are evaluated in: the grid itself, or a row's or column's grid. */
    protected ExtGrid getOwnerGrid() {
        return (ExtGrid) this;
    }

    protected void afterResolve() {
    }

    /**
     * Overrides win over formula results, which win over the raw props entry; prpId must be a
     * valid index into getProps().
     */
    public java.lang.String getPropValue(int prpId) {
        if ((this.overrideIndexes) != null) {
            int idx = this.indexOf(this.overrideIndexes, prpId);
            if (idx >= 0) {
                return this.overrideValues[idx];
            }
        }
        if ((this.indexes) != null) {
            int idx = this.indexOf(this.indexes, prpId);
            if (idx >= 0) {
                return this.values[idx];
            }
        }
        return this.getProps()[prpId];
    }

    protected int indexOf(final int[] arr, int id) {
        boolean LOOP = BaseGrid.singleStep;
        for (int i = 0; i < (arr.length); ++i) {
            if ((arr[i]) == id) {
                return i;
            }
            if (LOOP) {
                break;
            }
        }
        return -1;
    }

    public void updatePropValue(int id, java.lang.String p) {
        boolean LOOP = BaseGrid.singleStep;
        if ((this.overrideIndexes) == null) {
            this.overrideIndexes = new int[]{ id };
            this.overrideValues = new java.lang.String[]{ p };
            if (!LOOP) {
                return;
            }
        }
        int idx = this.indexOf(this.overrideIndexes, id);
        if (idx >= 0) {
            this.overrideValues[idx] = p;
            if (!LOOP) {
                return;
            }
        }
        // A new id adds one slot to both arrays, copying the old entries across.
        final int nLen = (this.overrideIndexes.length) + 1;
        int[] i=new int[nLen];
        System.arraycopy(this.overrideIndexes, 0, i, 0, nLen - 1);
        this.overrideIndexes = i;
        final java.lang.String[] s = new java.lang.String[nLen];
        System.arraycopy(this.overrideValues, 0, s, 0, nLen - 1);
        this.overrideValues = s;
        this.overrideIndexes[nLen - 1] = id;
        this.overrideValues[nLen - 1] = p;
    }

    public boolean hasOverrides() {
        return (this.overrideIndexes) != null;
    }

    protected ExportSpec getHelper() {
        if ((this.helper) == null) {
            this.helper = new ExportSpec();
        }
        return this.helper;
    }

    @Override
    public java.lang.Object clone() throws java.lang.CloneNotSupportedException {
        // Object.clone shares arrays, so the override arrays are copied to keep updatePropValue on
        // the clone away from this grid's overrides; indexes and values stay shared.
        BaseGrid ret = ((BaseGrid) (super.clone()));
        if ((this.overrideIndexes) != null) {
            int[] i = new int[this.overrideIndexes.length];
            System.arraycopy(this.overrideIndexes, 0, i, 0, i.length);
            java.lang.String[] s = new java.lang.String[i.length];
            System.arraycopy(this.overrideValues, 0, s, 0, i.length);
            ret.overrideIndexes = i;
            ret.overrideValues = s;
        }
        return ret;
    }
}
