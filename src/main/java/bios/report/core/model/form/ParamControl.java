package bios.report.core.model.form;

import bios.report.core.model.Saveable;
import bios.report.core.model.core.DataControl;
import bios.report.core.model.docket.IRptParam;
import bios.report.core.model.utils.XMLHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The input control of a parameter or variable on the query form.
 */
public class ParamControl extends DataControl implements Saveable {
	private static final long serialVersionUID = 1L;

	private IRptParam param;
	private Validator validator;

	// controls whose options or values follow this one (filled while the form is prepared)
	private List linkCtrls = new ArrayList();

	// per combination of trigger values: the keys, and the option values and views
	private List groupOptionKeys;
	private List groupOptionVals;
	private List groupOptionViews;

	public ParamControl(IRptParam param) {
		this.param = param;
		this.ctrlType = TYPE_TEXT;
	}

	public IRptParam getParam() {
		return param;
	}

	public void setParam(IRptParam param) {
		this.param = param;
	}

	/**
	 * The id by which link triggers name this control: its parameter's name.
	 */
	public String getParamId() {
		return param.getName();
	}

	public Validator getValidator() {
		return validator;
	}

	public void setValidator(Validator validator) {
		this.validator = validator;
	}

	/**
	 * @return the controls among this control's option and assign triggers
	 */
	public ParamControl[] getLinkTriggers() {
		List list = new ArrayList();
		if (ctrlLink != null) {
			mergeUnique(list, ctrlLink.getOptionTriggers());
			mergeUnique(list, ctrlLink.getAssignTriggers());
		}
		List ctrls = new ArrayList();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i) instanceof ParamControl) {
				ctrls.add(list.get(i));
			}
		}
		return (ParamControl[]) ctrls.toArray(new ParamControl[ctrls.size()]);
	}

	public List getLinkCtrls() {
		return linkCtrls;
	}

	public void addLinkCtrl(ParamControl ctrl) {
		if (!linkCtrls.contains(ctrl)) {
			linkCtrls.add(ctrl);
		}
	}

	public String getDataSetName() {
		return getListData().isDs() ? getListData().getDataSetName() : null;
	}

	public String getValueCol() {
		return getListData().getValueCol();
	}

	public String getViewCol() {
		return getListData().getViewCol();
	}

	public String[] getOptionValues() {
		return getListData().getOptionValues();
	}

	public void setOptionValues(String[] values) {
		getListData().setOptionValues(values);
	}

	public String[] getOptionViews() {
		return getListData().getOptionViews();
	}

	public void setOptionViews(String[] views) {
		getListData().setOptionViews(views);
	}

	public String[] getOptionFilters() {
		return getListData().getOptionFilters();
	}

	public void initOptionsGroup() {
		groupOptionKeys = new ArrayList();
		groupOptionVals = new ArrayList();
		groupOptionViews = new ArrayList();
	}

	public List getGroupOptionKeys() {
		return groupOptionKeys;
	}

	public List getGroupOptionVals() {
		return groupOptionVals;
	}

	public List getGroupOptionViews() {
		return groupOptionViews;
	}

	// Element and attribute names belong to the hidden template vocabulary and stay empty.
	public String toXML() {
		StringBuffer sb = new StringBuffer("");
		sb.append("").append(XMLHelper.transXmlChar(getParamId())).append("");
		if (validator != null && validator.canNotBeNull()) {
			sb.append("").append(true).append("");
		}
		if (!visible) {
			sb.append("").append(visible).append("");
		}
		if (readonly) {
			sb.append("").append(readonly).append("");
		}
		sb.append("");
		sb.append(getDataCtrlXml());
		if (ctrlLink != null) {
			sb.append(ctrlLink.toXML());
		}
		sb.append("");
		return sb.toString();
	}

	/**
	 * The checks made on the value entered in a control.
	 */
	public static class Validator implements Serializable {
		private static final long serialVersionUID = 1L;

		private boolean notNull;

		public Validator(boolean notNull) {
			this.notNull = notNull;
		}

		public boolean canNotBeNull() {
			return notNull;
		}

		public void setNotNull(boolean notNull) {
			this.notNull = notNull;
		}
	}
}
