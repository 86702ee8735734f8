/*
 * Orders Object[] rows by their first element through ValueUtil.compare, and negates the result
 * when the comparator was built for descending order.
 */
package bios.report.hazelnut;

import java.util.Comparator;

class ColumnComparator implements Comparator {

	@Override
	public int compare(Object first, Object second) {
		int compareResult = 0;
		// Both arguments are cast to Object[], so any other type throws ClassCastException.
		compareResult = ValueUtil.compare(((Object[]) first)[0],
			 ((Object[]) second)[0]);
		if (descending) {
			compareResult = -compareResult;
		}
		return compareResult;
	}

	private boolean descending = false;
	final AbstractConditionalFunction source;

	ColumnComparator(AbstractConditionalFunction parent, boolean descending) {

		source = parent;
		this.descending = descending;
	}
}
