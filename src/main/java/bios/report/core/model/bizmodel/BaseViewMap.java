/*
 * Abstract base for a named view that keeps ordered lists of field maps, calculated fields and
 * filters, plus a back-reference to the owning BizModel. Subclasses supply the view name and load
 * their database fields from a Connection. Everything else is a linear search by name or an add or
 * remove on one of the three lists, and the add methods set each child's parent to this view.
 * setFieldMaps relies on getFieldMap to reuse existing FieldMap objects while it rebuilds the
 * field list.
 */
package bios.report.core.model.bizmodel;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseViewMap implements IViewObj {
	protected List fieldMaps = new ArrayList();
	protected List calcFields = new ArrayList();
	protected List filters = new ArrayList();
	protected BizModel parent;
	// When nonzero, the lookup loops stop after their first element.
	public static int controlFlag;

	@Override
	public abstract String getViewName();

	public abstract void initDbFields(Connection conn);

	/**
	 * Rebuilds fieldMaps in the order given by fieldNames and drops any field that is not named.
	 * Known names keep their existing FieldMap, and unknown names get a new FieldMap with an empty
	 * second argument and this view as parent. For example, existing [a,b,c] with names [c,x]
	 * becomes [c (same object), x (new)]. Null or empty input leaves the list untouched.
	 */
	protected void setFieldMaps(List fieldNames) {
		int controlFlag = BaseViewMap.controlFlag;
		if (fieldNames == null || fieldNames.size() == 0) {
			return;
		}

		// Results go into a separate list because getFieldMap reads this.fieldMaps during the
		// loop, so clearing it first would make every lookup miss.
		List fms = new ArrayList(this.fieldMaps.size());

		for (int i = 0; i < fieldNames.size(); i++) {
			String fn = (String) fieldNames.get(i);
			FieldMap fm = getFieldMap(fn);

			if (fm == null) {
				fm = new FieldMap(fn, "");
				fm.setParent(this);
			}

			fms.add(fm);
			if (controlFlag != 0) {
				break;
			}
		}

		// A name repeated in fieldNames puts the same FieldMap object into the list twice.
		this.fieldMaps.clear();
		this.fieldMaps.addAll(fms);
	}

	public void addFieldMap(FieldMap fm) {
		this.fieldMaps.add(fm);
		fm.setParent(this);
	}

	/**
	 * Matches on getName and returns the first hit, or null. getField below matches on view name
	 * instead.
	 */
	public FieldMap getFieldMap(String name) {
		int controlFlag = BaseViewMap.controlFlag;
		for (int i = 0; i < this.fieldMaps.size(); i++) {
			FieldMap fm = (FieldMap) this.fieldMaps.get(i);

			if (fm.getName().equals(name)) {
				return fm;
			}
			if (controlFlag != 0) {
				break;
			}
		}

		return null;
	}

	/**
	 * With refresh false this returns the live list, unselected fields included, so changes to it
	 * alter this view. With refresh true it returns a new list holding only the selected fields.
	 */
	public List getAvailableFields(boolean refresh) {
		int controlFlag = BaseViewMap.controlFlag;
		if (!refresh) {
			return this.fieldMaps;
		}

		List list = new ArrayList(this.fieldMaps.size());
		FieldMap fmLocal = null;

		for (int i = 0; i < this.fieldMaps.size(); i++) {
			fmLocal = (FieldMap) this.fieldMaps.get(i);
			if (fmLocal.isSelected()) {
				list.add(fmLocal);
			}
			if (controlFlag != 0) {
				break;
			}
		}

		return list;
	}

	/**
	 * Searches regular fields by view name first, then calculated fields by alias, so a regular
	 * field wins when both share a name. The calcFields entries can be cast to FieldMap because
	 * CalcField extends it.
	 */
	public FieldMap getField(String name) {
		int controlFlag = BaseViewMap.controlFlag;
		for (int i = 0; i < this.fieldMaps.size(); i++) {
			FieldMap fm = (FieldMap) this.fieldMaps.get(i);

			if (fm.getViewName().equals(name)) {
				return fm;
			}
			if (controlFlag != 0) {
				break;
			}
		}

		for (int i = 0; i < this.calcFields.size(); i++) {
			FieldMap fm = (FieldMap) this.calcFields.get(i);

			if (fm.getAlias().equals(name)) {
				return fm;
			}
			if (controlFlag != 0) {
				break;
			}
		}

		return null;
	}

	public List getFilters() {
		return this.filters;
	}

	public Filter getFilter(String fName) {
		int controlFlag = BaseViewMap.controlFlag;
		for (int i = 0; i < this.filters.size(); i++) {
			Filter filter = (Filter) this.filters.get(i);
			if (filter.getName().equals(fName)) {
				return filter;
			}
			if (controlFlag != 0) {
				break;
			}
		}
		return null;
	}

	public void addFilter(Filter filter) {
		this.filters.add(filter);
		filter.setParent(this);
	}

	public void removeFilter(Filter filter) {
		this.filters.remove(filter);
	}

	/**
	 * Removes only the first filter whose name matches and then returns.
	 */
	public void removeFilter(String fName) {
		int controlFlag = BaseViewMap.controlFlag;
		for (int i = 0; i < this.filters.size(); i++) {
			Filter filter = (Filter) this.filters.get(i);
			if (filter.getName().equals(fName)) {
				this.filters.remove(filter);
				if (controlFlag == 0) {
					return;
				}
			}
			if (controlFlag != 0) {
				break;
			}
		}
	}

	public List getCalcFields() {
		return this.calcFields;
	}

	public CalcField getCalcField(String alias) {
		int controlFlag = BaseViewMap.controlFlag;
		for (int i = 0; i < this.calcFields.size(); i++) {
			CalcField fm = (CalcField) this.calcFields.get(i);

			if (fm.getAlias().equals(alias)) {
				return fm;
			}
			if (controlFlag != 0) {
				break;
			}
		}

		return null;
	}

	/**
	 * The parent is set before the field is added, the reverse of the order used in addFieldMap
	 * and addFilter.
	 */
	public void addCalcField(CalcField fm) {
		fm.setParent(this);
		this.calcFields.add(fm);
	}

	public void removeCalcField(CalcField fm) {
		this.calcFields.remove(fm);
	}

	public void removeCalcField(String alias) {
		int controlFlag = BaseViewMap.controlFlag;
		for (int i = 0; i < this.calcFields.size(); i++) {
			CalcField fm = (CalcField) this.calcFields.get(i);

			if (fm.getAlias().equals(alias)) {
				this.calcFields.remove(fm);
				if (controlFlag == 0) {
					return;
				}
			}
			if (controlFlag != 0) {
				break;
			}
		}
	}

	public BizModel getParent() {
		return this.parent;
	}

	public void setParent(BizModel parent) {
		this.parent = parent;
	}
}
