/*
 * Orders values with ValueUtil.compare, and negates the result when ascending is false to give
 * descending order.
 */
package bios.report.hazelnut;

import java.util.Comparator;

class SortComparator
  implements Comparator
{

  @Override
public int compare(Object obj, Object obj1)
  {
        if (ascending) {
			return ValueUtil.compare(obj, obj1);
		} 
        return -1 * ValueUtil.compare(obj, obj1);
        
  }

  public SortComparator(SortFunction basefunction, boolean ascending)
  {
    this.base = basefunction;
    this.ascending = true;
    // The constructor argument overrides the true set just before it.
    this.ascending = ascending;
  }

  final SortFunction base;
  boolean ascending;
}
