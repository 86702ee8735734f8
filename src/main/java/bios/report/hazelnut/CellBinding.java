/*
 * Binds a report cell to a field of a business model and writes the resulting formula into the
 * cell. The constructor parses a spec whose first item selects an aggregate function, second a
 * view, third a field and optional fourth an option; the outcome is kept in valid. apply then puts
 * the built formula into the cell's first property and, when the field has a view list, a second
 * string built from its pairs, before storing the cell back in its grid. setDataSetName should be
 * called before apply, since the name prefixes the formula and a null one prints as "null".
 */
package bios.report.hazelnut;

import bios.report.core.model.bizmodel.BaseViewMap;
import bios.report.core.model.bizmodel.BizModel;
import bios.report.core.model.bizmodel.FieldMap;
import bios.report.core.model.core.ICell;
import bios.report.core.model.core.IGrid;

import java.util.List;

public class CellBinding {

	private ICell cell;

	private FieldMap field;

	private String option;
	private String function;

	private BizModel model;
	private String dataSetName;

	/**
	 * True by default, so a binding made with the no-argument constructor reports valid without
	 * parsing.
	 */
	private boolean valid = true;

	private static final String[] strings;

	static {
		// decode the string table
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "" };
		strings = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int key;
				switch (pos % 5) {
				case 0:
					key = 107;
					break;
				case 1:
					key = 33;
					break;
				case 2:
					key = 92;
					break;
				case 3:
					key = 94;
					break;
				default:
					key = 59;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
			}
			strings[index] = new String(chars).intern();
		}
	}

	public CellBinding() {
		super();

	}

	/**
	 * CellBinding for model
	 */
	public CellBinding(ICell cell, String formula, BizModel model) {
		super();
		this.cell = cell;
		this.model = model;

		// Keeps the parse result; callers check isValid before apply, which needs field to be set.
		this.valid = parseSpec(formula);
	}

	private boolean parseSpec(String formula) {
		int mode = FlowSwitch.mode;

		String[] items = formula.split("");
		if (items.length < 3) {
			return false;
		}

		// Each known first item maps to a function name from the table; one maps to the empty
		// string, meaning the field is used bare, and any unknown item fails the parse.
		if (strings[7].equals(items[0])) {
			function = strings[9];
		} else if (strings[12].equals(items[0])) {
			function = strings[11];
		} else if (strings[13].equals(items[0])) {
			function = "";
		} else if (strings[3].equals(items[0])) {
			function = strings[17];
		} else if (strings[14].equals(items[0])) {
			function = strings[10];
		} else if (strings[18].equals(items[0])) {
			function = strings[8];
		} else if (strings[5].equals(items[0])) {
			function = strings[15];
		} else if (strings[16].equals(items[0])) {
			function = strings[4];
		} else {
			return false;

		}

		// any other flow mode rejects every function
		if (mode != 0) {
			return false;
		}

		// Unknown view or field names fail the parse, leaving field null.
		BaseViewMap view = model.getViewMap(items[1]);
		if (view == null) {
			return false;
		}

		field = view.getField(items[2]);
		if (field == null) {
			return false;
		}

		// The option is kept only if it matches one of two table entries ignoring case, and is
		// stored in the table's casing; otherwise it stays null.
		if (items.length > 3) {
			if (strings[6].equalsIgnoreCase(items[3].trim())) {
				option = strings[6];
			} else if (strings[19].equalsIgnoreCase(items[3].trim())) {
				option = strings[19];
			}
		}

		return true;
	}

	public boolean isValid() {
		return valid;
	}

	public FieldMap getField() {
		return field;
	}

	public void setDataSetName(String dataSetName) {
		this.dataSetName = dataSetName;
	}

	private String buildFormula() {
		StringBuffer sb = new StringBuffer("");

		sb.append(dataSetName).append('.');
		// Empty function gives "dataSet.field"; otherwise "dataSet.function(field", the option if
		// present, then ")".
		if (function.length() > 0) {
			sb.append(function).append('(').append(field.getName());
			if (option != null)
				sb.append("").append(option);
			sb.append(')');
			if (FlowSwitch.mode != 0) {
				sb.append(field.getName());
			}
		} else {
			sb.append(field.getName());

		}

		return sb.toString();

	}

	public void apply() {
		int mode = FlowSwitch.mode;

		IGrid grid = cell.getGrid();
		cell.getProps()[0] = buildFormula();
		List list = field.getViewList();
		// The second property is written only when the view list is non-empty; each entry is a
		// two-string pair appended between table strings.
		if (list.size() > 0) {
			StringBuffer sb = new StringBuffer("");
			sb.append(strings[0]);
			for (int i = 0; i < list.size(); i++) {
				String[] pair = (String[]) list.get(i);
				sb.append(strings[1]).append(pair[0]).append("")
						.append(pair[1]).append("");
				if (mode != 0) {
					break;
				}
			}

			sb.append(strings[2]);
			cell.getProps()[1] = sb.toString();
		}

		// Stores the updated cell back at its own row and column.
		grid.setCell(cell.getRowIndex(), cell.getColIndex(), cell);

	}
}
