/*
 * Comparator that delegates to ValueUtil.compare and negates the result when descending is set,
 * which reverses the order.
 */
package bios.report.hazelnut;

import java.util.Comparator;

class OrderComparator implements Comparator {
    boolean descending;
    final IndexOfFunction context;

    public OrderComparator(IndexOfFunction context, boolean d) {
        this.context = context;
        descending = true;
        descending = d;
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        // Negation flips the sign, so a pair that compares as 1 ascending compares as -1
        // descending.
        if (descending) return -1 * ValueUtil.compare(obj1, obj2);
        else
            return ValueUtil.compare(obj1, obj2);
    }

}
