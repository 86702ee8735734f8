/*
 * Static helpers that fill report list and tree controls with options and work out which options
 * stay active as linked controls change. Expressions are macro-expanded against the context
 * variables and run by an ExpressionParser from createEvaluationContext. loadListOptions fills
 * values and views from a data set query or from filtered static options, and caches the data-set
 * rows on the list data. applyOptionTriggers must run after it: it reuses those rows, tries every
 * combination of linked option values, records the passing option indexes per combination, then
 * restores initial parameters and variables. loadTreeOptions builds a ScriptNode tree and stores
 * its serialized children.
 */
package bios.report.hazelnut;

import bios.report.engine.BaseGrid;
import bios.report.engine.ExtGrid;
import bios.report.engine.FExtCell;
import bios.report.engine.ReportContext;
import bios.report.engine.dataset.DataSetEntity;
import bios.report.core.model.ReportConstants;
import bios.report.core.model.core.CtrlListData;
import bios.report.core.model.core.CtrlTreeData;
import bios.report.core.model.core.CtrlTreeData.TreeItem;
import bios.report.core.model.core.DataControl;
import bios.report.core.model.docket.IRptParam;
import bios.report.core.model.docket.Parameter;
import bios.report.core.model.form.ParamControl;
import bios.report.core.model.form.TriggerGroup;
import bios.report.core.model.utils.ParameterDataType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Contains many helper methods for report controls.
 *
 */
public class ReportControlHelper {

	/**
	 * Gives "" when both filter and order resolve to null, only a prefixed filter when order is
	 * null, and otherwise the descending flag, then the filter if any, then the order. The result
	 * is appended directly to a data set query in loadListOptions.
	 */
	public static String buildFilterOrder(CtrlListData listData, ReportContext context) {
		String filter = resolveExpression(listData.getFilterExp(), context);
		String order = resolveExpression(listData.getOrderExp(), context);

		if (order == null) {
			if (filter == null) {
				return "";
			}
			return $[2] + filter;
		}

		String sorts = "" + listData.isOrderDesc() + ""; // is order desc?

		if (filter != null) {
			sorts = sorts + filter;
		}
		sorts = sorts + "" + order; // order expr

		return sorts;
	}

	/**
	 * Same layout as buildFilterOrder, but for a tree item; when recursive is true the item's
	 * recursive filter replaces its normal filter, so nested levels can query differently from the
	 * first level.
	 */
	protected static String buildTreeFilterOrder(TreeItem node, ReportContext context, boolean recursive) {
		String filter = resolveExpression(recursive ? node.getRecursiveFilterExp() : node.getFilterExp(),
				context);
		String order = resolveExpression(node.getOrderExp(), context);

		if (order == null) {
			if (filter == null) {
				return "";
			}
			return $[2] + filter;
		}

		String sorts = "" + node.isOrderDesc() + ""; // is order desc?

		if (filter != null) {
			sorts = sorts + filter;
		}
		sorts = sorts + "" + order; // order expr

		return sorts;
	}

	/**
	 * Replaces the control's custom URL in place with its evaluated form; a null URL stays null.
	 */
	protected static void resolveCustomUrl(ReportContext context, DataControl dataControl) {
		dataControl.setCustomUrl((String) evaluateValue(dataControl.getCustomUrl(), context));
	}

	/**
	 * Holds five string constants used as prefixes, keys and a match value by the methods in this
	 * class; the static block below fills it when the class loads, before any static method can
	 * run.
	 */
	private final static String[] $ = new String[5];
	static {
		// strings are stored XOR-encoded with a five-character key
		String[] encoded = { "", "", "", "", "" };
		for (int k = 0; k < encoded.length; k++) {
			char[] chars = encoded[k].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
				case 0:
					key = 22;
					break;
				case 1:
					key = 86;
					break;
				case 2:
					key = 69;
					break;
				case 3:
					key = 20;
					break;
				default:
					key = 125;
					break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			$[k] = new String(chars).intern();
		}
	}

	protected static Object evaluateExpression(String exp, ReportContext context) // compute expression and return the
																					// result
	{
		// Unlike resolveExpression, a null exp fails here on trim.
		exp = exp.trim();
		if (exp.startsWith("")) {
			exp = exp.substring(1);
		}

		// get the result
		Object r = createEvaluationContext(context, MacroProcessor.expand(exp, context.getVarsMap()), null)
				.evaluate();

		return ValueUtil.unwrap(r);
	}

	public static String resolveExpression(String exp, ReportContext context) // compute expression and return the
																				// result
	{
		// Null input stays null and blank input becomes null, so callers can treat null as no
		// expression; a result that evaluates to null also comes back as null.
		if (exp != null) {
			exp = exp.trim();
			if (exp.length() > 0) {
				exp = MacroProcessor.expand(exp, context.getVarsMap());
				if (exp.startsWith("")) {
					Object value = createEvaluationContext(context, exp.substring(1), null).evaluate();
					exp = value != null ? value.toString() : null;
				}
			} else {
				exp = null;
			}
		}
		return exp;
	}

	/**
	 * Returns null for null, one string per element for a List, and a one-element array for any
	 * other value.
	 */
	protected static String[] toStringArray(Object obj) {
		if (obj == null)
			return null;

		String[] idsR = null;

		if (obj instanceof List) {
			List idList = (List) obj;

			String[] id = new String[idList.size()];
			for (int i = 0; i < id.length; i++) {
				Object value = idList.get(i);
				id[i] = ValueUtil.asString(value);

				if (BaseGrid.singleStep)
					break;
			}
			idsR = id;
			if (!BaseGrid.singleStep)
				return idsR;
		}
		idsR = new String[] { ValueUtil.asString(obj) };

		return idsR;
	}

	/**
	 * Returns a new array one longer with value at index 0, for example ["a","b"] with "" gives
	 * ["","a","b"]; items must not be null.
	 */
	public static String[] prependItem(String[] items, String value) {
		String[] newItems = new String[items.length + 1];
		newItems[0] = value;
		System.arraycopy(items, 0, newItems, 1, items.length);
		return newItems;
	}

	protected static void loadListOptions(ReportContext context, DataControl dataControl) {
		// Triggers decide whether the static options below are filtered now or kept whole for
		// applyOptionTriggers.
		boolean hasOptionTriggers = dataControl.getCtrlLink() != null
				&& dataControl.getCtrlLink().getOptionTriggers().size() > 0;
		CtrlListData listData = dataControl.getListData();
		boolean addEmptyItem = dataControl.isAddEmptyItem();

		if (listData.isDs()) // load option values from data set
		{
			if (listData.getDataSetName() == null)
				return;

			// Data set names are looked up in lower case; a missing name or data set leaves the
			// options unchanged.
			DataSetEntity dataSet = context.getDataSet(listData.getDataSetName().toLowerCase());
			if (dataSet == null)
				return;

			// Loads the data set lazily, only the first time it is needed.
			if (dataSet.getData() == null) {
				dataSet.setData(dataSet.loadData());
			}

			// parse value and view column names
			String valueColum = listData.getValueCol();
			// Keeps only the part after the first dot, so "ds.id" gives "id"; a name without a dot
			// gives indexOf -1, plus 1 is 0, so the whole name is kept.
			String valueColumn = valueColum.substring(valueColum.indexOf('.') + 1);

			String viewColum = listData.getViewCol();
			String viewColumn = viewColum.substring(viewColum.indexOf('.') + 1);

			String sorts = buildFilterOrder(listData, context);

			// build expr
			String expr = listData.getDataSetName() + $[1] + valueColumn + sorts + "";
			// get the result
			List results = null;
			// An identity match with the data set's empty value means no rows, which leaves
			// results null; a single non-list result is wrapped in a one-element list.
			Object resultsObj = createEvaluationContext(context, expr, null).evaluate();
			if (resultsObj != dataSet.getEmptyValue()) {
				if (resultsObj instanceof List) {
					results = (List) resultsObj;
				} else {
					results = new ArrayList();
					results.add(resultsObj);
				}
			}

			if (results != null) {
				// Caches the rows on the list data; applyOptionTriggers reads them back with the
				// same key, so this must run first.
				listData.setData($[3], results);

				// Each row is cast to FunctionRow below, so each value and view come from the same
				// row; with an empty item both arrays start at index 1, for example 3 rows give 4
				// entries.
				String[] value = toStringArray(ValueUtil.unwrap(new ArrayList(results)));
				if (addEmptyItem)
					value = prependItem(value, "");
				String[] view = new String[value.length];
				if (addEmptyItem)
					view[0] = getEmptyItemLabel(dataControl);

				for (int i = 0; i < results.size(); i++) {
					String v = ValueUtil.asString(((FunctionRow) results.get(i)).getValue(viewColumn));
					view[addEmptyItem ? i + 1 : i] = v;

					if (BaseGrid.singleStep)
						break;
				}

				listData.setOptionValues(value);
				listData.setOptionViews(view);
			}

			if (!BaseGrid.singleStep)
				return;
		}

		// Static options without triggers are filtered once here and their filters dropped, since
		// no later step re-evaluates them.
		if (!hasOptionTriggers) // don't have triggers or data set value
		{
			// filter out the inactive options and rebuild the list of value and view
			List newOptValues = new ArrayList();
			List newOptViews = new ArrayList();

			if (dataControl.isAddEmptyItem()) {
				newOptValues.add("");
				newOptViews.add(getEmptyItemLabel(dataControl));
			}

			String[] activeFilters = new String[listData.getOptionFilters().length];
			for (int i = 0; i < listData.getOptionFilters().length; i++) {
				activeFilters[i] = resolveExpression(listData.getOptionFilters()[i], context);

				if (BaseGrid.singleStep)
					break;
			}

			// A null filter keeps the option; otherwise the option stays only when the trimmed
			// result equals the match constant, ignoring case.
			for (int i = 0; i < activeFilters.length; i++) {
				boolean active = false;
				if (activeFilters[i] == null)
					active = true;
				if (!active || BaseGrid.singleStep) {
					Object r = ValueUtil.unwrap(createEvaluationContext(context, activeFilters[i], null).evaluate());

					if (r != null && $[4].equalsIgnoreCase(r.toString().trim()))
						active = true;
				}

				if (active) {
					newOptValues.add(listData.getOptionValues()[i]);
					newOptViews.add(listData.getOptionViews()[i]);
				}

				if (BaseGrid.singleStep)
					break;
			}

			listData.setOptionValues((String[]) newOptValues.toArray(new String[newOptValues.size()]));
			listData.setOptionViews((String[]) newOptViews.toArray(new String[newOptViews.size()]));

			if (!BaseGrid.singleStep)
				return;
		}

		// inactive option values are filtered out, now they are still active
		if (dataControl.isAddEmptyItem()) {
			// With triggers the filters are kept and an empty filter is prepended too, so filter
			// index i still matches option index i; resolveExpression turns that "" into null,
			// which marks the empty item active.
			listData.setOptionValues(prependItem(listData.getOptionValues(), ""));
			listData.setOptionViews(prependItem(listData.getOptionViews(), getEmptyItemLabel(dataControl)));
			listData.setOptionFilters(prependItem(listData.getOptionFilters(), ""));
		}
	}

	/**
	 * Binds the parser to the report grid when the context has a report with a grid, and to the
	 * context itself otherwise; dataSet is passed through and may be null.
	 */
	private static ExpressionParser createEvaluationContext(ReportContext context, String expr, DataSetEntity dataSet) {
		ExtGrid gridContext = null;
		if (context.getReport() != null) {
			gridContext = (ExtGrid) context.getReport().getGrid();
		}
		if (gridContext != null) {
			return new ExpressionParser(gridContext, dataSet, expr);
		}

		return new ExpressionParser(context, dataSet, expr);
	}

	/**
	 * The root node has no value of its own; only its children are serialized into the tree data.
	 */
	public static void loadTreeOptions(ReportContext context, CtrlTreeData ctrlFrameTree) {
		ScriptNode rootNode = new ScriptNode(null);

		for (int i = 0; i < ctrlFrameTree.getTreeItems().size(); i++) {
			loadTreeItemNode(context, (TreeItem) ctrlFrameTree.getTreeItems().get(i), rootNode);

			if (BaseGrid.singleStep)
				break;
		}

		ctrlFrameTree.setDataStr(ScriptNode.childrenScript(rootNode));
	}

	/**
	 * virtually load a tree item to virtual node recursively.
	 */
	private static void loadTreeItem(ReportContext context, TreeItem treeItem, ScriptNode vrtlPNode,
			boolean recurisiveLoad) {
		// A null data set only skips loading here; the queries below still run through the parser.
		if (treeItem.isDs()) // load info from data set
		{
			DataSetEntity dataSet = context.getDataSet(treeItem.getDataSetName().toLowerCase());
			if (dataSet != null) {
				if (dataSet.getData() == null) {
					dataSet.setData(dataSet.loadData());
				}
			}

			// parse value and view column names
			// also parse the order and filter expressions
			// later during doing recursive-loading, we'll use this expression repeatedly
			String valueColum = treeItem.getValueCol();
			String valueColumn = valueColum.substring(valueColum.indexOf('.') + 1);

			String viewColum = treeItem.getViewCol();
			String viewColumn = viewColum.substring(viewColum.indexOf('.') + 1);

			// The parent node's value is exposed as the tree-parent parameter while the queries
			// are built and run, then cleared, so filter expressions can select the children of
			// that parent.
			context.putParam(ReportConstants.PARAM_TREE_PARENT.getName(), ScriptNode.getValue(vrtlPNode));

			String sorts = buildTreeFilterOrder(treeItem, context, recurisiveLoad);

			// build exprs
			String expr = treeItem.getDataSetName() + $[1] + valueColumn + sorts + "";
			// Values and names come from two separate queries with the same filter and order, and
			// are paired by position.
			String viewExpr = treeItem.getDataSetName() + $[1] + viewColumn + sorts + "";

			// evaluate
			List results = toList(ValueUtil.unwrap(createEvaluationContext(context, expr, null).evaluate()));
			List viewResults = toList(ValueUtil.unwrap(createEvaluationContext(context, viewExpr, null).evaluate()));

			context.putParam(ReportConstants.PARAM_TREE_PARENT.getName(), (Object) null);

			for (int i = 0; i < results.size(); i++) {
				ScriptNode vrtlNode = new ScriptNode(null);
				ScriptNode.setValue(vrtlNode, results.get(i));
				// A name is set only when the view query returned at least i+1 items.
				if (viewResults.size() > i)
					ScriptNode.setName(vrtlNode, ValueUtil.asString(viewResults.get(i)));

				ScriptNode.addChild(vrtlNode, vrtlPNode);

				// Re-runs the same tree item under the new node, using its recursive filter, so
				// each level goes one deeper until a query returns no rows.
				if (treeItem.isRecursiveLoad()) {
					loadTreeItem(context, treeItem, vrtlNode, true);
				}

				// Nodes of items without child items are marked hidden; otherwise each child item
				// is loaded beneath this node.
				if (treeItem.getChildren().size() == 0) {
					ScriptNode.setHidden(vrtlNode, true);
				} else {
					for (int j = 0; j < treeItem.getChildren().size(); j++) {
						TreeItem child = (TreeItem) treeItem.getChildren().get(j);
						loadTreeItemNode(context, child, vrtlNode);

						if (BaseGrid.singleStep)
							break;
					}
				}

				if (BaseGrid.singleStep)
					break;
			}

			if (!BaseGrid.singleStep)
				return;
		}

		// virtual load
		ScriptNode vrtlNode = new ScriptNode(null);
		// A non-data-set item yields exactly one node, whose value and name come from its value
		// and view expressions, evaluated with the parent value exposed the same way.
		context.putParam(ReportConstants.PARAM_TREE_PARENT.getName(), ScriptNode.getValue(vrtlPNode));
		ScriptNode.setValue(vrtlNode, evaluateValue(treeItem.getValExp(), context));
		ScriptNode.setName(vrtlNode, ValueUtil.asString(evaluateValue(treeItem.getViewExp(), context)));
		context.putParam(ReportConstants.PARAM_TREE_PARENT.getName(), (Object) null);

		ScriptNode.addChild(vrtlNode, vrtlPNode);

		if (treeItem.getChildren().size() == 0) {
			ScriptNode.setHidden(vrtlNode, true);

			if (!BaseGrid.singleStep)
				return;
		} else {
			for (int j = 0; j < treeItem.getChildren().size(); j++) {
				TreeItem child = (TreeItem) treeItem.getChildren().get(j);
				loadTreeItemNode(context, child, vrtlNode);

				if (BaseGrid.singleStep)
					break;
			}
		}
	}

	private static void loadTreeItemNode(ReportContext context, TreeItem treeItem, ScriptNode vrtlNode) {
		loadTreeItem(context, treeItem, vrtlNode, false);
	}

	/**
	 * Returns a list unchanged, an empty list for null, and a one-element list for any other
	 * value.
	 */
	private static List toList(Object obj) {
		List list = null;
		if (obj instanceof List) {
			list = (List) obj;
			if (!BaseGrid.singleStep)
				return list;
		}
		list = new ArrayList();
		if (obj != null) {
			list.add(obj);
		}
		return list;
	}

	/**
	 * Null comes back as null; otherwise the trimmed text has its first character dropped, is
	 * macro-expanded, evaluated, and the unwrapped result returned.
	 */
	private static Object evaluateValue(String value, ReportContext context) {
		if (value != null) {
			String exp = value.trim();
			if (exp.startsWith("")) {
				exp = exp.substring(1);
				exp = MacroProcessor.expand(exp, context.getVarsMap());
				return ValueUtil.unwrap(createEvaluationContext(context, exp, null).evaluate());
			}
		}
		return value;
	}

	protected static void applyOptionTriggers(DataControl dataControl, ReportContext context, Map parameterInitialValues,
			Map variableInitialValues) {
		boolean hasOptionTriggers = dataControl.getCtrlLink() != null
				&& dataControl.getCtrlLink().getOptionTriggers().size() > 0;
		if (hasOptionTriggers) {
			List optionTriggers = dataControl.getCtrlLink().getOptionTriggers();
			// build option-trigger groups
			buildTriggerGroups(optionTriggers, dataControl.getOptionTriggerGroups());

			// Data-set lists rely on the rows loadListOptions cached; if none were cached, no
			// group values are set and nothing is restored.
			CtrlListData listData = dataControl.getListData();
			boolean ds = listData.isDs();
			if (ds) // load option values from data set
			{
				List results = (List) listData.getData($[3]);

				if (results != null) {
					DataSetEntity dataSet = context.getDataSet(listData.getDataSetName().toLowerCase());

					String filterExp = resolveExpression(dataControl.getCtrlLink().getOptionFilterExp(), context);

					// option-trigger implementation
					for (TriggerGroup triggerGroup : dataControl.getOptionTriggerGroups()) {
						applyTriggerKeys(optionTriggers, triggerGroup, context);

						List activeIndexes = new ArrayList();
						// The empty item sits at index 0 and is active in each group, so data-set
						// row indexes shift by one.
						if (dataControl.isAddEmptyItem())
							activeIndexes.add(0);

						for (int i = 0; i < results.size(); i++) {
							// Each row is added to the data set before the filter is evaluated
							// against that data set; only a Boolean true counts as active.
							dataSet.addRow((FunctionRow) results.get(i));

							Object r = createEvaluationContext(context, filterExp, dataSet).evaluate();
							if (r instanceof Boolean && ((Boolean) r).booleanValue()) {
								activeIndexes.add(dataControl.isAddEmptyItem() ? i + 1 : i);
							}

							if (BaseGrid.singleStep)
								break;
						}

						String activeIndexesStr = ValueUtil.asString(activeIndexes);
						if ("".equals(activeIndexesStr))
							activeIndexesStr = "";
						triggerGroup.setValue("" + activeIndexesStr + "");

						if (BaseGrid.singleStep)
							break;
					}

					// reapply triggers
					applyTriggerParams(optionTriggers, context, parameterInitialValues, variableInitialValues);
				}

				if (!BaseGrid.singleStep)
					return;
			}

			// Static options are checked with their own filter expressions; indexes map directly
			// because loadListOptions kept filters aligned with options, empty item included.
			for (TriggerGroup triggerGroup : dataControl.getOptionTriggerGroups()) {
				applyTriggerKeys(optionTriggers, triggerGroup, context);

				String[] activeFilters = new String[listData.getOptionFilters().length];
				for (int i = 0; i < listData.getOptionFilters().length; i++) {
					activeFilters[i] = resolveExpression(listData.getOptionFilters()[i], context);

					if (BaseGrid.singleStep)
						break;
				}

				List activeIndexes = new ArrayList();

				for (int i = 0; i < activeFilters.length; i++) {
					boolean active = false;
					if (activeFilters[i] == null)
						active = true;
					if (!active || BaseGrid.singleStep) {
						Object r = ValueUtil
								.unwrap(createEvaluationContext(context, activeFilters[i], null).evaluate());

						if (r != null && $[4].equalsIgnoreCase(r.toString().trim()))
							active = true;
					}

					// A group's value ends up listing the indexes of its active options, as
					// produced by ValueUtil.asString.
					if (active)
						activeIndexes.add(i);

					if (BaseGrid.singleStep)
						break;
				}

				String activeIndexesStr = ValueUtil.asString(activeIndexes);
				if ("".equals(activeIndexesStr))
					activeIndexesStr = "";
				triggerGroup.setValue("" + activeIndexesStr + "");

				if (BaseGrid.singleStep)
					break;
			}

			// reapply triggers
			applyTriggerParams(optionTriggers, context, parameterInitialValues, variableInitialValues);
		}
	}

	/**
	 * apply trigger keys to their controls.
	 */
	protected static void applyTriggerKeys(List triggers, TriggerGroup triggerGroup, ReportContext context) {
		// Trigger key j is assumed to belong to trigger j, because buildTriggerGroups fills each
		// key array in the same order as the trigger list.
		String[] triggerKeys = triggerGroup.getTriggerKey();
		for (int j = 0; j < triggers.size(); j++) {
			Object obj = triggers.get(j);
			if (obj instanceof ParamControl) {
				IRptParam rptParam = ((ParamControl) triggers.get(j)).getParam();
				if (rptParam instanceof Parameter) {
					Parameter p = (Parameter) rptParam;
					// The parameter type string must parse as an integer, or parseInt throws
					// NumberFormatException; the key is converted to that type and date format
					// before going into the context.
					Object value = ParameterDataType.getProperData(Integer.parseInt(p.getType()), triggerKeys[j],
							p.getDateFormat());
					context.putParam(p.getName(), value);

					if (BaseGrid.singleStep)
						context.putVar(rptParam.getName(), (Object) triggerKeys[j]);
				} else
					context.putVar(rptParam.getName(), (Object) triggerKeys[j]);
			} else if (obj instanceof FExtCell) {
				FExtCell ctrl = (FExtCell) obj;
				// Cell triggers get the key converted to the cell's data type; triggers of any
				// other type are skipped.
				Object value = FillinUtil.convertValue(triggerKeys[j], ctrl, ctrl.getDataType());
				ctrl.setCellValue(value);
			}

			if (BaseGrid.singleStep)
				break;
		}
	}

	/**
	 * refresh the triggers.
	 */
	protected static void applyTriggerParams(List ctrlLinks, ReportContext context, Map parameterInitialValues,
			Map variableInitialValues) {
		// Undoes applyTriggerKeys: parameters and variables get their initial values back, a name
		// missing from the maps gets null, and cells are refreshed.
		for (int i = 0; i < ctrlLinks.size(); i++) {
			Object obj = ctrlLinks.get(i);

			if (obj instanceof ParamControl) {
				IRptParam rptParam = ((ParamControl) ctrlLinks.get(i)).getParam();
				if (rptParam instanceof Parameter) {
					context.putParam(rptParam.getName(), parameterInitialValues.get(rptParam.getName()));

					if (BaseGrid.singleStep)
						context.putVar(rptParam.getName(), variableInitialValues.get(rptParam.getName()));
				} else
					context.putVar(rptParam.getName(), variableInitialValues.get(rptParam.getName()));
			} else if (obj instanceof FExtCell) {
				FExtCell ctrl = (FExtCell) obj;
				ctrl.refresh();
			}

			if (BaseGrid.singleStep)
				break;
		}
	}

	/**
	 * initialize option trigger groups.
	 */
	protected static void buildTriggerGroups(List ctrlLinks, List<TriggerGroup> triggerGroups) {
		// Builds one group for each combination of the linked controls' option values; a control
		// with no options counts as one slot, so it does not zero the product.
		int numGroups = 1;
		String[][] linkedValues = new String[ctrlLinks.size()][];

		for (int i = 0; i < ctrlLinks.size(); i++) {
			Object obj = ctrlLinks.get(i);
			String[] options = null;
			if (obj instanceof ParamControl) {
				options = ((ParamControl) obj).getListData().getOptionValues();
			} else if (obj instanceof FExtCell) {
				options = ((FExtCell) ctrlLinks.get(i)).getControl().getListData().getOptionValues();
			}
			linkedValues[i] = options;

			// For example options [a,b] and [x,y,z] give 2 times 3, that is 6 groups.
			int rowSpan = linkedValues[i].length != 0 ? linkedValues[i].length : 1;
			numGroups *= rowSpan;

			if (BaseGrid.singleStep)
				break;
		}

		String[][] value = new String[numGroups][ctrlLinks.size()];
		String[][] values = value;
		String[][] values2 = values;

		int acc = numGroups;
		for (int i = 0; i < linkedValues.length; i++) {
			int row = 0;
			String[] linkedValueAry = linkedValues[i];
			// An empty option list becomes one null slot, so that column holds null in every
			// group.
			if (linkedValueAry.length == 0)
				linkedValueAry = new String[1];

			// acc is how many consecutive rows repeat each value; with the example, the first
			// control gets acc 3 and one repeat (a,a,a,b,b,b), the second acc 1 and two repeats
			// (x,y,z,x,y,z), giving (a,x) to (b,z).
			int count = linkedValueAry.length;
			acc /= count;
			int repeatTime = numGroups / (acc * count);

			for (int j = 0; j < repeatTime; j++) {
				for (int m = 0; m < count; m++) {
					for (int n = 0; n < acc; n++) {
						values2[row][i] = linkedValueAry[m];

						row++;

						if (BaseGrid.singleStep)
							break;
					}

					if (BaseGrid.singleStep)
						break;
				}

				if (BaseGrid.singleStep)
					break;
			}

			if (BaseGrid.singleStep)
				break;
		}

		// Groups are appended to the given list, so entries already in it stay.
		for (int i = 0; i < values2.length; i++) {
			String[] linkedValueAry = values2[i];

			TriggerGroup triggerGroup = new TriggerGroup();
			triggerGroup.setTriggerKey(linkedValueAry);
			triggerGroups.add(triggerGroup);

			if (BaseGrid.singleStep)
				break;
		}
	}

	/**
	 * Control types 3 and 5 get fixed labels and any other type gets null, which then fills view
	 * slot 0.
	 */
	protected static String getEmptyItemLabel(DataControl dataControl) {
		if (dataControl.getCtrlType() == 3) {
			return "";
		}
		if (dataControl.getCtrlType() == 5) {
			return $[0];
		}

		return null;
	}
}
