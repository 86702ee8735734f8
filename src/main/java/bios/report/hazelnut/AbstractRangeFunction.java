/*
 * Evaluates aggregate functions either over a cell range or over plain argument values. calculate
 * takes the range from source or, when source is null, from a first argument whose root is a
 * RangeOperator. A CellRange result is stored in reference and handed to the subclass's
 * evaluateReference; any other result goes through validateReference and then evaluateValues. The
 * protected list helpers refresh, filter, sum, average and pick extremes from lists of ExtCell.
 * Each of them reads the shared static interrupted flag once at its start to decide whether to
 * stop after the first element.
 */
package bios.report.hazelnut;

import bios.report.engine.ExtCell;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractRangeFunction extends Function {


    // When set, the loops below stop after their first element.
    public static boolean interrupted=false;
    /**
     * Set by calculate to the evaluated CellRange just before evaluateReference runs; the values
     * path leaves it unchanged.
     */
    protected CellRange reference;

    // the range the function is evaluated over; null: a range (a:b) given as first argument, else its arguments' values
    protected Object source;

    @Override
    public Object calculate() {
        try {
            Object range = source;
            // The first argument is evaluated here only when no source is set, and only if it
            // exists, is non-null and has a RangeOperator at its root; other first arguments are
            // left to evaluateValues.
            if (range == null && !arguments.isEmpty() && arguments.get(0) != null
                    && arguments.get(0).getRoot() instanceof RangeOperator) {
                range = arguments.get(0).evaluate();
            }
            // A null or non-range value takes the values path, which first checks the current cell
            // through validateReference.
            if (range instanceof CellRange) {
                reference=(CellRange)range;
                return evaluateReference();
            } else {
                validateReference();
                return evaluateValues();
            }
        } catch(EvalException e) {
            throw e;
        }
    }

    /** An argument's value; a cell reference gives the cells it stands for (those its cell expanded into). */
    protected Object cellsOf(ExpressionParser argument) {
        Object value = argument.evaluate();
        // A ReferenceFunction value is replaced by the cells its collectCells returns; any other
        // value, null included, is returned as evaluated.
        return value instanceof ReferenceFunction ? ((ReferenceFunction) value).collectCells(null) : value;
    }

    abstract Object evaluateValues();

    abstract Object evaluateReference();

    protected void validateReference() {
        ExtCell e;
        try { e=owner.getCurrent();
            // Throws errorMessage whenever the current cell's getExtend() returns anything other
            // than the empty string, null included, because "".equals(null) is false.
            try { if(!"".equals(e.getExtend())) {
                try { if(!"".equals(e.getExtend())) {
                    throw new EvalException(errorMessage);
                }
                } catch(EvalException ex) {
                    throw ex;
                }
            }
            } catch(EvalException ex) {
                throw ex;
            }
        } catch(EvalException ex) {
            throw ex;
        }
    }

    /**
     * Set once by the static block below and read only by validateReference.
     */
    private static final String errorMessage;

    protected void refreshCells(List list) {
        boolean stop;
        stop=interrupted;

        // A null list is ignored; with the flag set only the first cell is refreshed.
        if(list!=null) {
            for(int i=0;i<list.size();i++) {
                ((ExtCell)list.get(i)).refresh();
                if(stop) {
                    break;
                }
            }
        }
    }

    /**
     * range holds inclusive bounds in the order first row, last row, first column, last column, so
     * it needs at least four entries; with {2, 5, 0, 3} a cell at row 3, column 1 is kept and one
     * at row 6 is dropped. Matching cells keep their list order in a new list and the input list
     * is not modified.
     */
    protected List filterByRange(List list,int range[]) {
        boolean stop;
        stop=interrupted;

        List newList=new ArrayList();
        for(int i=0;i<list.size();i++) {
            ExtCell cell=(ExtCell)list.get(i);
            try { if(cell.getRowIndex()>=range[0]) {
                try { if(cell.getRowIndex()<=range[1]) {
                    try { if(cell.getColIndex()>=range[2]) {
                        try { if(cell.getColIndex()<=range[3]) {
                            newList.add(cell);
                        }
                        } catch(EvalException ex) {
                            throw ex;
                        }
                    }
                    } catch(EvalException ex) {
                        throw ex;
                    }
                }
                } catch(EvalException ex) {
                    throw ex;
                }
            }
            } catch(EvalException ex) {
                throw ex;
            }
            // The stop check follows the bounds test, so with the flag set only the first cell is
            // tested and the result holds at most that cell.
            if(stop) {
                break;
            }
        }
        return newList;
    }

    protected Object sumValues(List list) {
        boolean stop;
        stop=interrupted;

        double total=0;

        for(Iterator iter=list.iterator();iter.hasNext();) {
            ExtCell cell=(ExtCell)iter.next();
            // Cells whose value ValueUtil.toNumber maps to null add nothing to the total; an empty
            // list gives 0.0.
            Object o=ValueUtil.toNumber(cell.getCellValue());
            if(o!=null) {
                total+=ValueUtil.toDouble(o);
            }
            if(stop) {
                break;
            }
        }
        return Double.valueOf(total);
    }

    protected Object averageValues(List list) {
        boolean stop;
        stop=interrupted;

        double total=0;

        // count is the full list size, including cells whose value toNumber maps to null, so
        // values 2 and 4 plus one such cell average to 6 / 3 = 2.0; an empty list skips the
        // division and returns 0.0.
        int count=list.size();
        if(count>0) {
            for(Iterator iter=list.iterator();iter.hasNext();) {
                ExtCell cell=(ExtCell)iter.next();
                Object o=ValueUtil.toNumber(cell.getCellValue());
                if(o!=null) {
                    total+=ValueUtil.toDouble(o);
                }
                if(stop) {
                    break;
                }
            }
            total=total/count;
        }
        return Double.valueOf(total);
    }

    protected Object findMinimum(List list) {
        boolean stop;
        stop=interrupted;

        // Stays null until the first numeric value, so a list with no numeric values returns null;
        // a later value replaces it only when ValueUtil.compare ranks it smaller, so ties keep the
        // earlier one.
        Object min=null;
        for(Iterator iter=list.iterator();iter.hasNext();) {
            ExtCell e=(ExtCell)iter.next();
            Object o=ValueUtil.toNumber(e.getCellValue());
            try { if(o!=null) {
                try { if(min==null) {
                    min=o;
                    // The first numeric value skips the comparison; when the flag is set it
                    // instead falls through, compares the value with itself, and the loop then
                    // breaks, so only the first cell is examined.
                    try { if(!stop){continue;
                    }
                    } catch(EvalException ex) {
                        throw ex;
                    }
                }
                } catch(EvalException ex) {
                    throw ex;
                }
                try { if(ValueUtil.compare(min,o)>0) {
                    min=o;
                }
                } catch(EvalException ex) {
                    throw ex;
                }
            }
            } catch(EvalException ex) {
                throw ex;
            }
            if(stop) {
                break;
            }
        }
        return min;
    }

    protected Object findMaximum(List list) {
        boolean stop;
        stop=interrupted;

        Object max=null;
        for(Iterator iter=list.iterator();iter.hasNext();) {
            ExtCell b=(ExtCell)iter.next();
            Object o=ValueUtil.toNumber(b.getCellValue());
            try { if(o!=null) {
                try { if(max==null) {
                    max=o;
                    try { if(!stop){continue;
                    }
                    } catch(EvalException ex) {
                        throw ex;
                    }
                }
                } catch(EvalException e) {
                    throw e;
                }
                // Mirror of findMinimum: a value replaces max only when compare ranks it higher,
                // so equal values keep the first seen and a list without numeric values gives
                // null.
                try { if(ValueUtil.compare(max,o)<0) {
                    max=o;
                }
                } catch(EvalException ex) {
                    throw ex;
                }
            }
            } catch(EvalException ex) {
                throw ex;
            }
            if(stop) {
                break;
            }
        }
        return max;
    }

    protected Object valueOfTopmostCell(List list,int rowIndex) {
        boolean stop;
        stop=interrupted;

        ExtCell cell=null;
        for(Iterator iter=list.iterator();iter.hasNext();) {
            ExtCell e=(ExtCell)iter.next();
            try { if(cell==null) {
                cell=e;
                try { if(!stop){continue;
                }
                } catch(EvalException ex) {
                    throw ex;
                }
            }
            } catch(EvalException ex) {
                throw ex;
            }
            // Picks the cell with the smallest row index, the earliest in list order on ties, and
            // returns its value, or null for an empty list; cells are chosen by position only,
            // never by value.
            try { if(e.getRowIndex()<cell.getRowIndex()) {
                cell=e;
            }
            } catch(EvalException ex) {
                throw ex;
            }
            if(stop) {
                break;
            }
        }
        return cell!=null?cell.getCellValue():null;
    }


    protected Object valueOfBottommostCell(List list,int rowIndex) {
        boolean stop;
        stop=interrupted;

        ExtCell cell=null;
        for(Iterator iter=list.iterator();iter.hasNext();) {
            ExtCell e=(ExtCell)iter.next();
            try { if(cell==null) {
                cell=e;
                try { if(!stop){continue;
                }
                } catch(EvalException ex) {
                    throw ex;
                }
            }
            } catch(EvalException ex) {
                throw ex;
            }
            // Same as valueOfTopmostCell with the comparison reversed: for rows 4, 9, 9 the first
            // row-9 cell is picked.
            try { if(e.getRowIndex()>cell.getRowIndex()) {
                cell=e;
            }
            } catch(EvalException ex) {
                throw ex;
            }
            if(stop) {
                break;
            }
        }
        return cell!=null?cell.getCellValue():null;
    }

    @Override
    protected boolean canOptimized() {
        // Always false, whatever the arguments are.
        return false;
    }

    // Decodes the error message at class-load time.
    static {
        // Each character is XORed with one of five keys chosen by its position modulo 5, and the
        // interned result becomes errorMessage.
        char[] chars = "".toCharArray();
        for (int i = 0, length = chars.length; i < length; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 75);
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 124);
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 119);
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 77);
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 49);
            }
        }
        errorMessage = new String(chars).intern();
    }
}
