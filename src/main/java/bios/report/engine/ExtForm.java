/*
 * Prepares a parameter form from the report context. It loads any data set not yet loaded, records
 * current parameter and variable values, and copies context values back as string defaults for
 * value-calculated entries. It then orders the selected controls so each comes after all of its
 * link triggers, and registers each control with its triggers. Each control in that order that
 * needs options gets its values and views, either by evaluating expressions over a data set or by
 * filtering its fixed options. Controls with option triggers get one option group per combination
 * of trigger values; the triggers are set in the context for that work and restored afterwards.
 */
package bios.report.engine;

import bios.report.core.model.docket.IDocket;
import bios.report.core.model.docket.Parameter;
import bios.report.core.model.docket.Variable;
import bios.report.core.model.form.ParamControl;
import bios.report.core.model.form.ParamForm;
import bios.report.core.model.utils.ParameterDataType;
import bios.report.engine.dataset.DataSetEntity;
import bios.report.hazelnut.ExpressionParser;
import bios.report.hazelnut.ReportControlHelper;
import bios.report.hazelnut.ValueUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * <p>Title: ExtForm</p>
 * <p>Description: 解析参数和变量</p>
 * 控制逻辑
 */
public class ExtForm {

	/**
	 * Public entry point; all work happens in prepareForm, which changes both the form's controls
	 * and the context's data sets, parameters and variables.
	 */
	public static void calculate(ParamForm form, ReportContext context) {
		prepareForm(form, context);
	}

	private static void prepareForm(ParamForm form, ReportContext context) {

		// Data sets are loaded before anything else because the option expressions evaluated later
		// read from them; a data set that already holds data is not reloaded.
		HashMap<String, DataSetEntity> dataSets = context.getDataSetsMap();
		if (dataSets != null) {
			for (DataSetEntity ds : dataSets.values()) {
				if (ds != null) {
					if (ds.getData() == null) {
						ds.setData(ds.loadData());
					}
				}
			}
		}

		/**
		 * 处理参数并保存参数原始值
		 */
		HashMap<String, Object> oldParamValues = new HashMap<String, Object>();
		// Snapshots of the context values before any trigger is overwritten; the option-group
		// loops below restore triggers from these maps, so they must be filled before those loops
		// run.
		HashMap<String, Object> oldVarValues = new HashMap<String, Object>();
		for (int i = 0; i < form.getParamList().size(); i++) {
			ParamControl pc = (ParamControl) form.getParamList().get(i);
			IDocket dao = pc.getParam();
			if (dao instanceof Parameter) {
				Parameter param = (Parameter) dao;
				oldParamValues.put(param.getName(), context.getParam(param.getName()));
				// 控制过程中的参数值
				if (param.isValueCalc()) {
					Object defaultVal = param.getDefaultVal();
					// 默认值带有前缀时，改用上下文中的参数值
					if (((String) defaultVal).startsWith("")) {
						// The context value replaces the default and is stored as a string: a Date
						// goes through ValueUtil.format with the parameter's date format, or
						// strings[0] when that format is null or empty, and anything else goes
						// through ValueUtil.asString.
						defaultVal = context.getParam(param.getName());
						if (defaultVal instanceof Date) {
							String dateFormat = param.getDateFormat();
							if (dateFormat == null || dateFormat.equals("")) {
								dateFormat = strings[0];
							}
							// 取值为日期时，按日期格式转换为字符串
							param.setDefaultVal(ValueUtil.format(defaultVal,
									dateFormat));
						} else {
							// 默认初始值的类型强制转换为字符串
							param.setDefaultVal(ValueUtil.asString(defaultVal));
						}
					}
				}
			} else if (dao instanceof Variable) {
				Variable var = (Variable) dao;
				oldVarValues.put(var.getName(), context.getVarsMap().get(
						var.getName()));
				// 控制过程中的变量值
				if (var.isValueCalc()) {
					// 默认值带有前缀时，改用上下文中的变量值
					if (var.getDefaultVal().startsWith("")) {
						// Variables take the context value as their default directly, with a cast
						// to String rather than a conversion.
						var.setDefaultVal((String) context.getVarsMap().get(
								var.getName()));
					}
				}
			}
		}

		/**
		 * 处理联动的控制
		 */
		LinkedList<ParamControl> selectedList = new LinkedList<ParamControl>( form.getSelectedParams());
		ArrayList<ParamControl> fromLinkOrderList = new ArrayList<ParamControl>();
		int i=0;
		// A control moves to fromLinkOrderList only when every link trigger is already there;
		// otherwise it goes to the back of the queue. Example: selected [B, A] with A triggering
		// B: B is requeued giving [A, B], then A is added, then B, so the order is [A, B].
		while (selectedList.size() > 0) {
			// 超过循环次数上限时中止
			if(i>1000){
				throw new RuntimeException(strings[3]);
			}
			i++;
			ParamControl control = selectedList.removeFirst();
			// Starts true so a control with a null trigger array is accepted at once; the & keeps
			// it true only if every trigger is contained.
			boolean triggerChanged = true;// 触发器是否在列表中
			ParamControl[] triggers = control.getLinkTriggers();
			if (triggers != null) {
				for (int j = 0; j < triggers.length; j++) {
					// 目前是所有的触发器都要包含在联动控制列表中才算入列
					boolean contained = fromLinkOrderList.contains(triggers[j]);
					triggerChanged = triggerChanged & contained;
				}
			}
			if (triggerChanged) {
				fromLinkOrderList.add(control);
			} else {
				// 向后移
				selectedList.addLast(control);
			}
		}
		// The option pass below follows this order, so each trigger's options are computed before
		// the controls that depend on it.
		form.setLinkOrderList(fromLinkOrderList);

		/**
		 * 以下是根据ParamControl控制类型和值来级联控制变量和参数的流程
		 */
		ParamControl mControl = null;
		for (i = 0; i < fromLinkOrderList.size(); i++) {
			mControl = fromLinkOrderList.get(i);
			// A control link whose notNull() is false is dropped, so later checks treat the
			// control as having no option triggers.
			if (mControl.getCtrlLink() != null&&!mControl.getCtrlLink().notNull()) {
				mControl.setCtrlLink(null);
			}

			// Each control adds itself to the link-control list of each of its triggers; the
			// data-set branch below checks that list to decide whether a trigger also needs its
			// full, unfiltered options.
			ParamControl[] myBackups = mControl.getLinkTriggers();
			if (myBackups != null) {
				for (int j = 0; j < myBackups.length; j++) {
					// 将本控件登记到触发器控件的联动控件中
					myBackups[j].addLinkCtrl(mControl);
				}
			}
		}

		for (i = 0; i < fromLinkOrderList.size(); i++) {
			mControl = fromLinkOrderList.get(i);
			if (ParamControl.needOptions(mControl.getCtrlType())) {
				// Multiple selection applies only to control type 3 whose validator is absent or
				// allows an empty value; markOptions receives this flag.
				boolean isMulti = mControl.getCtrlType() == 3 && (mControl.getValidator() == null || !mControl.getValidator().canNotBeNull());

				// With option triggers the control builds one option list per combination of
				// trigger values instead of one flat list; cartesianProduct reads each trigger's
				// current option values, which the link order has already filled.
				boolean hasOptionTrigger = mControl.getCtrlLink() != null && mControl.getCtrlLink().getOptionTriggers().size() > 0;
				List<ParamControl> mControlTriggers = null;
				String[][] mcAllCombos = null;
				if(hasOptionTrigger){
					mControlTriggers = mControl.getCtrlLink().getOptionTriggers();
					mcAllCombos = cartesianProduct(mControlTriggers);
					mControl.initOptionsGroup();
				}

				if(mControl.getDataSetName()!=null){
					String txtValue = mControl.getValueCol();
					// Only the part after the first '.' is kept, e.g. "ds.code" becomes "code";
					// with no '.', indexOf returns -1 and the whole name is kept.
					txtValue = txtValue.substring(txtValue.indexOf('.') + 1);
					String txtView = mControl.getViewCol();
					txtView = txtView.substring(txtView.indexOf('.') + 1);

					if (hasOptionTrigger) {
						// 设置所有的Option组合
						for (int ii = 0; ii < mcAllCombos.length; ii++) {
							String[] thisCombo = mcAllCombos[ii];
							// groupOptionKeys, groupOptionVals and groupOptionViews each get one
							// entry per combo in the same order, so index ii links a combo to its
							// options.
							mControl.getGroupOptionKeys().add(thisCombo);
							for (int j = 0; j < mControlTriggers.size(); j++) {
								// 计算时要给触发器赋值
								IDocket triggerDao = mControlTriggers.get(j).getParam();
								if (triggerDao instanceof Parameter) {
									Parameter tParam = (Parameter) triggerDao;
									// Parameter triggers get the combo string converted to the
									// parameter's declared type, parsed from its type code, before
									// it goes into the context; variables get the raw string.
									Object pValue = ParameterDataType.getProperData(Integer.parseInt(tParam.getType()), thisCombo[j], tParam.getDateFormat());
									context.putParam(triggerDao.getName(), pValue);
								} else {
									context.putVar(triggerDao.getName(),thisCombo[j]);
								}
							}

							// The condition is built from the trigger values just placed in the
							// context. Each expression joins the data set name, strings[1], the
							// column and the condition. Values and views are evaluated with the
							// same condition so their arrays line up.
							String dataSetExpression = ControlUtils.buildCondition(mControl, context);
							String mcValueExpression = mControl.getDataSetName()+ strings[1] + txtValue + dataSetExpression + "" ;
							String mcViewExpression = mControl.getDataSetName()+ strings[1] + txtView + dataSetExpression + "" ;
							Object valuesObj = new ExpressionParser(context,null,
									mcValueExpression).evaluate();
							String[] allDataValueList = ValueUtil.toStringArray(valuesObj);
							mControl.getGroupOptionVals().add(ControlUtils.markOptions(allDataValueList,
									isMulti));
							Object viewsObj = new ExpressionParser(context,null,
									mcViewExpression).evaluate();
							String[] allDataViewList = ValueUtil.toStringArray(viewsObj );
							mControl.getGroupOptionViews().add(ControlUtils.markOptions(allDataViewList,
									isMulti));
						}
						// 恢复触发器原来的值
						for (int j = 0; j < mControlTriggers.size(); j++) {
							IDocket triggerDao = mControlTriggers.get(j).getParam();
							if (triggerDao instanceof Parameter) {
								// Values come from the snapshot taken at the start, not from the
								// previous combo, so the context ends as it was before this
								// control.
								context.putParam(triggerDao.getName(),oldParamValues.get(triggerDao.getName()));
							} else {
								context.putVar(triggerDao.getName(),oldVarValues.get(triggerDao.getName()));
							}
						}
						// A control that other controls link to also gets its full, unfiltered
						// options, because cartesianProduct for those dependents reads these
						// option values.
						if (mControl.getLinkCtrls().size() > 0) {
							// 存在联动控件时，不带过滤条件取全部选项
							String mcValueExpression = mControl.getDataSetName()+ strings[1] + txtValue+ "";
							String mcViewExpression = mControl.getDataSetName()+ strings[1] + txtView+ "";
							Object valuesObj = new ExpressionParser(context,
									null, mcValueExpression).evaluate();
							String[] allDataValueList = ValueUtil.toStringArray(valuesObj);
							String[] markedValueList = ControlUtils.markOptions(
									allDataValueList, isMulti);
							if (markedValueList != null) {
								mControl.setOptionValues(markedValueList);
							}
							Object viewsObj = new ExpressionParser(context,
									null, mcViewExpression).evaluate();
							String[] allDataViewList = ValueUtil.toStringArray(viewsObj
									);
							String[] markedViewList = ControlUtils.markOptions(
									allDataViewList, isMulti);
							if (markedViewList != null) {
								mControl.setOptionViews(markedViewList);
							}
						}
					} else {
						// 不存在option group
						String dataSetExpression = ControlUtils.buildCondition(mControl, context);
						// Without option triggers the condition uses the context as it stands, and
						// the results replace the control's options; a null result from
						// markOptions keeps the previous array.
						String mcValueExpression = mControl.getDataSetName()+ strings[1] + txtValue+ dataSetExpression + "";
						String mcViewExpression = mControl.getDataSetName()+ strings[1] + txtView+ dataSetExpression + "";
						Object valuesObj = new ExpressionParser(context,
								null, mcValueExpression).evaluate();
						String[] allDataValueList = ValueUtil.toStringArray(valuesObj);
						String[] markedValueList = ControlUtils.markOptions(
								allDataValueList, isMulti);
						if (markedValueList != null) {
							mControl.setOptionValues(markedValueList);
						}
						Object viewsObj = new ExpressionParser(context,
								null, mcViewExpression).evaluate();
						String[] allDataViewList = ValueUtil.toStringArray(viewsObj);
						String[] markedViewList = ControlUtils.markOptions(
								allDataViewList, isMulti);
						if (markedViewList != null) {
							mControl.setOptionViews(markedViewList);
						}
					}
				}else{

					if (hasOptionTrigger) {
						// 设置所有的Option组合
						for (int ii = 0; ii < mcAllCombos.length; ii++) {
							String[] thisCombo = mcAllCombos[ii];
							mControl.getGroupOptionKeys().add(thisCombo);
							for (int j = 0; j < mControlTriggers.size(); j++) {
								// 计算时要给触发器赋值
								IDocket triggerDao = mControlTriggers.get(j).getParam();
								if (triggerDao instanceof Parameter) {
									Parameter tParam = (Parameter) triggerDao;
									Object pValue = ParameterDataType.getProperData(Integer.parseInt(tParam.getType()), thisCombo[j], tParam.getDateFormat());
									context.putParam(triggerDao.getName(), pValue);
								} else {
									context.putVar(triggerDao.getName(),thisCombo[j]);
								}
							}

							List<String> valuesList = new ArrayList<String>();
							List<String> viewsList = new ArrayList<String>();
								// Fixed options are filtered by index: optionFilters[m] decides
								// whether optionValues[m] and optionViews[m] are kept, so the
								// filters array must not be longer than the option arrays.
								String[] filContitions = new String[mControl.getOptionFilters().length];
								for (int m = 0; m < mControl.getOptionFilters().length; m++){
									filContitions[m] = ControlUtils.resolveFilter(mControl
											.getOptionFilters()[m],context);

								}

								// 按过滤条件筛选选项，没有条件的选项保留
								for (int m = 0; m < filContitions.length; m++) {
									boolean filConditionOk = false;
									if (filContitions[m] == null) {
										filConditionOk = true;
									} else {
										Object allowObj = ValueUtil.unwrap(new ExpressionParser(context,null,
												filContitions[m]).evaluate());
										if (allowObj != null) {
											// An option is kept only when the trimmed, unwrapped
											// result of its filter expression equals strings[2],
											// ignoring case; a null result drops it.
											filConditionOk = strings[2].equalsIgnoreCase(allowObj.toString().trim());
										}
									}
									if (filConditionOk) {
										valuesList.add(mControl
												.getOptionValues()[m]);
										viewsList.add(mControl
												.getOptionViews()[m]);
									}
								}


							// The fixed option arrays are left unchanged here; each combo gets its
							// own filtered copy.
							mControl.getGroupOptionVals().add(valuesList.toArray(new String[valuesList.size()]));
							mControl.getGroupOptionViews().add(viewsList.toArray(new String[viewsList.size()]));
						}
						// 恢复触发器原来的值
						for (int j = 0; j < mControlTriggers.size(); j++) {
							IDocket triggerDao = mControlTriggers.get(j).getParam();
							if (triggerDao instanceof Parameter) {
								context.putParam(triggerDao.getName(),oldParamValues.get(triggerDao.getName()));
							} else {
								context.putVar(triggerDao.getName(),oldVarValues.get(triggerDao.getName()));
							}
						}
					} else {
						List<String> valuesList = new ArrayList<String>();
						List<String> viewsList = new ArrayList<String>();
							String[] filContitions = new String[mControl.getOptionFilters().length];
							for (int m = 0; m < mControl.getOptionFilters().length; m++){
								filContitions[m] = ControlUtils.resolveFilter(mControl
										.getOptionFilters()[m],context);

							}

							// 按过滤条件筛选选项，没有条件的选项保留
							for (int m = 0; m < filContitions.length; m++) {
								boolean filConditionOk = false;
								if (filContitions[m] == null) {
									filConditionOk = true;
								} else {
									Object allowObj = ValueUtil.unwrap(new ExpressionParser(context,null,
											filContitions[m]).evaluate());
									if (allowObj != null) {
										filConditionOk = strings[2].equalsIgnoreCase(allowObj.toString().trim());
									}
								}
								if (filConditionOk) {
									valuesList.add(mControl
											.getOptionValues()[m]);
									viewsList.add(mControl
											.getOptionViews()[m]);
								}
							}


						// Without option triggers the filtered lists replace the control's
						// options.
						mControl.setOptionValues(valuesList.toArray(new String[valuesList.size()]));
						mControl.setOptionViews(viewsList.toArray(new String[viewsList.size()]));
					}
				}
			} else if (mControl.getCtrlType() == ParamControl.TYPE_TREE) {
				// a tree control: its nodes from its tree items
				ReportControlHelper.loadTreeOptions(context, mControl.getTreeData());
			}

		}

	}

	/**
	 * Builds every combination of the triggers' option values: one row per combination, one column
	 * per trigger in list order, with the last trigger varying fastest. Example: option counts 2
	 * and 3 give cnt 6. For column 0, seq is 3 and cycleCount is 1, so rows 0-2 get a0 and rows
	 * 3-5 get a1. For column 1, seq is 1 and cycleCount is 2, giving b0, b1, b2, b0, b1, b2.
	 */
	private static String[][] cartesianProduct(List list) {
		int cnt = 1;
		String[][] raw  = new String[list.size()][];
		for (int i = 0; i < list.size(); i++) {
			raw[i] = ((ParamControl) list.get(i)).getOptionValues();
			// A trigger with no options counts as one, so it does not make the product zero.
			cnt *= (raw[i].length==0?1:raw[i].length);
		}
		String[][] ret = new String[cnt][list
				.size()];
		int seq = cnt;
		for (int i = 0; i < raw.length; i++) {
			int currIndex = 0;
			String[] currArray = raw[i];
			// 没有选项的触发器按一个空值参与组合
			if(currArray.length==0){
				// The one-slot array holds null, so such a trigger contributes a null value to
				// every row.
				currArray = new String[1];
			}
			int cycleSize = currArray.length;
			seq = seq / cycleSize;
			// seq is how many consecutive rows repeat one value of this column, and cycleCount is
			// how many times the whole value list repeats down the rows.
			int cycleCount = cnt / (seq * cycleSize);
			for (int cycleIndex = 0; cycleIndex < cycleCount; cycleIndex++) {
				for (int currArrayIndex = 0; currArrayIndex < cycleSize; currArrayIndex++) {
					for (int toFill = 0; toFill < seq; toFill++)
						ret[currIndex++][i] = currArray[currArrayIndex];
				}
			}
		}
		return ret;
	}

	/**
	 * Four strings built once when the class loads and read by index in prepareForm: a date-format
	 * fallback, the expression separator, the word a filter must yield, and the loop-limit
	 * message.
	 */
	private static String[] strings ;

	// 解码字符串常量
	static {
		// Each character of a source string is XORed with one of five fixed values chosen by its
		// position modulo 5; the same steps run four times and fill strArray[0] to strArray[3] in
		// order.
		String[] strArray = new String[4];
		String s = "";
		String deString = "";
		char[] buf = s.toCharArray();
		for (int i = 0, l = buf.length; i < l; i++) {
			char p;
			switch( i % 5 ) {
			case  0:{ 
				p = 121;
				break;
			}
			case 1: {
				p = 20;
				break;
			}
			case 2:  {
				p = 49;
				break;
			}
			case 3: {
				p = 63;
				break;
			}
			default: 
				p=39;
			}
			buf[i] ^= p;
		}
		 deString = new String(buf);
		strArray[0] = deString.intern();
		s = "";
		buf = s.toCharArray();
		for (int i = 0, l = buf.length; i < l; i++) {
			char p;
			switch( i % 5 ) {
			case  0:{ 
				p = 121;
				break;
			}
			case 1: {
				p = 20;
				break;
			}
			case 2:  {
				p = 49;
				break;
			}
			case 3: {
				p = 63;
				break;
			}
			default: 
				p=39;
			}
			buf[i] ^= p;
		}
		strArray[1] = new String(buf).intern();
		s = "";
		buf = s.toCharArray();
		for (int i = 0, l = buf.length; i < l; i++) {
			char p;
			switch( i % 5 ) {
			case  0:{ 
				p = 121;
				break;
			}
			case 1: {
				p = 20;
				break;
			}
			case 2:  {
				p = 49;
				break;
			}
			case 3: {
				p = 63;
				break;
			}
			default: 
				p=39;
			}
			buf[i] ^= p;
		}
		strArray[2] = new String(buf).intern();
		s = "";
		buf = s.toCharArray();
		for (int i = 0, l = buf.length; i < l; i++) {
			char p;
			switch( i % 5 ) {
			case  0:{ 
				p = 121;
				break;
			}
			case 1: {
				p = 20;
				break;
			}
			case 2:  {
				p = 49;
				break;
			}
			case 3: {
				p = 63;
				break;
			}
			default: 
				p=39;
			}
			buf[i] ^= p;
		}
		strArray[3] = new String(buf).intern();

		// The field is assigned only after all four entries are filled.
		strings = strArray;
	}
	}
