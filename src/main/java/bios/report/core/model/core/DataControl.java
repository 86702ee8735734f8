/*
 * Describes an input control for a report field: a type code from the TYPE_* constants, option or
 * tree data, behaviour flags and a custom window size and URL. getDataCtrlXml writes the type
 * code, then list or tree data depending on the type, then the attribute element built by
 * buildXmlAttributes. buildXmlAttributes first clears every flag that does not apply to the
 * current type, so writing XML changes the object's fields. loadDataCtrlXml reads the same format
 * back through ParamFactory. The trigger group lists stay null until initForLink runs, and the
 * static initializer fills the type names and the lookupStrings fragments before any method can
 * use them.
 */
package bios.report.core.model.core;

import bios.report.core.model.form.TriggerGroup;
import bios.report.core.model.utils.XMLHelper;
import bios.report.hazelnut.ParamFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据控制组件
 *
 */
public class DataControl implements Serializable {
	private static final long serialVersionUID = 10010L;

	/**
	 * Each int code from 0 to 12 has a matching *_NAME string assigned in the static block;
	 * getType and getName convert between the two.
	 */
	public static final int TYPE_NONE = 0;
	public static final String TYPE_NONE_NAME;
	public static final int TYPE_TEXT = 1;
	public static final String TYPE_TEXT_NAME;
	public static final int TYPE_TEXTAREA = 2;
	public static final String TYPE_TEXTAREA_NAME;
	public static final int TYPE_COMBO = 3;
	public static final String TYPE_COMBO_NAME;
	public static final int TYPE_TREE = 4;
	public static final String TYPE_TREE_NAME;
	public static final int TYPE_RADIO = 5;
	public static final String TYPE_RADIO_NAME;
	public static final int TYPE_CHECKBOX = 6;
	public static final String TYPE_CHECKBOX_NAME;
	public static final int TYPE_DATE = 7;
	public static final String TYPE_DATE_NAME;
	public static final int TYPE_TIME = 8;
	public static final String TYPE_TIME_NAME;
	public static final int TYPE_DATETIME = 9;
	public static final String TYPE_DATETIME_NAME;
	public static final int TYPE_HIDDEN = 10;
	public static final String TYPE_HIDDEN_NAME;
	public static final int TYPE_CUSTOM = 11;
	public static final String TYPE_CUSTOM_NAME;
	public static final int TYPE_FILE = 12;
	public static final String TYPE_FILE_NAME;

	/**
	 * Starts at 0, which is TYPE_NONE.
	 */
	protected int ctrlType;
	protected CtrlListData listData;
	protected CtrlTreeData treeData;
	protected CtrlLink ctrlLink;
	protected boolean supportCheck;
	protected boolean supportBatch;
	protected boolean addEmptyItem;
	protected boolean leafMode;
	/**
	 * Written to XML only when it differs from 1, and reset to 1 for any type other than
	 * TYPE_TREE.
	 */
	protected int expandLevel = 1;
	protected boolean password;
	protected boolean supportSearch;
	protected boolean pinyinSearch;
	/**
	 * 800 and 600 are the defaults, so buildXmlAttributes writes the width or height only when it
	 * differs from them.
	 */
	protected int customW = 800;
	protected int customH = 600;
	protected String customUrl = "";

	/**
	 * These four lists are null until initForLink runs, so their getters return null before that.
	 */
	protected List<TriggerGroup> optionTriggerGroups;
	protected List<TriggerGroup> assignTriggerGroups;
	protected List<TriggerGroup> visibleTriggerGroups;
	protected List<TriggerGroup> readonlyTriggerGroups;

	/**
	 * Neither visible nor readonly is written by getDataCtrlXml.
	 */
	protected boolean visible = true;
	protected boolean readonly = false;

	public int getCtrlType() {
		return ctrlType;
	}

	public void setCtrlType(int ctrlType) {
		this.ctrlType = ctrlType;
	}

	public CtrlLink getCtrlLink() {
		return ctrlLink;
	}

	public void setCtrlLink(CtrlLink ctrlLink) {
		this.ctrlLink = ctrlLink;
	}

	/**
	 * Creates an empty CtrlListData on first access, so this getter does not return null.
	 * getDataCtrlXml reads the field directly, so list data is written only if it was set or
	 * created here.
	 */
	public CtrlListData getListData() {
		if (listData == null) {
			listData = new CtrlListData();
		}
		return listData;
	}

	public void setListData(CtrlListData listData) {
		this.listData = listData;
	}

	public CtrlTreeData getTreeData() {
		if (treeData == null) {
			treeData = new CtrlTreeData();
		}
		return treeData;
	}

	public void setTreeData(CtrlTreeData treeData) {
		this.treeData = treeData;
	}

	public boolean isSupportCheck() {
		return supportCheck;
	}

	public void setSupportCheck(boolean supportCheck) {
		this.supportCheck = supportCheck;
	}

	public boolean isSupportBatch() {
		return supportBatch;
	}

	public void setSupportBatch(boolean supportBatch) {
		this.supportBatch = supportBatch;
	}

	public boolean isAddEmptyItem() {
		return addEmptyItem;
	}

	public void setAddEmptyItem(boolean addEmptyItem) {
		this.addEmptyItem = addEmptyItem;
	}

	public boolean isLeafMode() {
		return leafMode;
	}

	public void setLeafMode(boolean leafMode) {
		this.leafMode = leafMode;
	}

	public int getExpandLevel() {
		return expandLevel;
	}

	public void setExpandLevel(int expandLevel) {
		this.expandLevel = expandLevel;
	}

	public boolean isPassword() {
		return password;
	}

	public void setPassword(boolean password) {
		this.password = password;
	}

	public boolean isSupportSearch() {
		return supportSearch;
	}

	public void setSupportSearch(boolean supportSearch) {
		this.supportSearch = supportSearch;
	}

	public boolean isPinyinSearch() {
		return pinyinSearch;
	}

	public void setPinyinSearch(boolean pinyinSearch) {
		this.pinyinSearch = pinyinSearch;
	}

	/**
	 * Normalizes before writing: supportCheck applies only to combo or tree, supportBatch only
	 * with supportCheck or a checkbox, addEmptyItem only to a single-select combo or a radio, and
	 * leafMode and expandLevel only to a tree. For example, a combo with supportCheck and
	 * addEmptyItem both true loses addEmptyItem, and that change stays in the field.
	 */
	private String buildXmlAttributes() {
		if (!(ctrlType == TYPE_COMBO || ctrlType == TYPE_TREE)) {
			supportCheck = false;
		}
		// Runs after supportCheck has been cleared, so a radio that had both supportCheck and
		// supportBatch set loses both.
		if (!(supportCheck || ctrlType == TYPE_CHECKBOX)) {
			supportBatch = false;
		}
		if (!((ctrlType == TYPE_COMBO && !supportCheck) || ctrlType == TYPE_RADIO)) {
			addEmptyItem = false;
		}
		if (ctrlType != TYPE_TREE) {
			leafMode = false;
			expandLevel = 1;
		}
		password = (ctrlType == TYPE_TEXT) && password;
		supportSearch = (ctrlType == TYPE_COMBO) && supportSearch;
		// Fragment 11 opens the element and fragment 13 closes it; each surviving option appends
		// its fragment, its value and a closing quote.
		StringBuffer buf = new StringBuffer();
		buf.append(lookupStrings[11]);
		if (supportCheck) {
			buf.append(lookupStrings[14]).append("").append('"');
		}
		if (supportBatch) {
			buf.append(lookupStrings[4]).append("").append('"');
		}
		if (addEmptyItem) {
			buf.append(lookupStrings[3]).append("")
					.append('"');
		}
		if (leafMode) {
			buf.append(lookupStrings[6]).append("")
					.append('"');
		}
		if (expandLevel != 1) {
			buf.append(lookupStrings[5]).append(expandLevel)
					.append('"');
		}
		if (password) {
			buf.append(lookupStrings[7]).append("").append('"');
		}
		if (supportSearch) {
			buf.append(lookupStrings[8]).append("").append('"');
			// pinyinSearch is written only when supportSearch survived, but the pinyinSearch field
			// itself is never cleared.
			if (pinyinSearch) {
				buf.append(lookupStrings[12]).append("").append('"');
			}
		}
		if (customW != 800) {
			buf.append(lookupStrings[9]).append(customW).append('"');
		}
		if (customH != 600) {
			buf.append(lookupStrings[15]).append(customH).append('"');
		}
		// customUrl must not be null here, because it is trimmed. The trimmed value is escaped
		// with XMLHelper.transXmlChar.
		if (customUrl.trim().length() > 0) {
			buf.append(lookupStrings[10]).append(XMLHelper.transXmlChar(customUrl.trim())).append('"');
		}
		buf.append(lookupStrings[13]);
		return buf.toString();
	}

	/**
	 * The type code sits between fragments 2 and 1. List XML is added only for option types with a
	 * non-null listData field, and tree XML only for TYPE_TREE with a non-null treeData field.
	 * Every path finishes with the attribute element and then fragment 0.
	 */
	public String getDataCtrlXml() {
		StringBuffer buf = new StringBuffer();
		buf.append(lookupStrings[2]).append(ctrlType).append(lookupStrings[1]);
		if (needOptions(ctrlType)) {
			if (listData != null) {
				buf.append(listData.toXML());
				if (earlyExit) {
					if (ctrlType == TYPE_TREE && treeData != null) {
						buf.append(treeData.toXML());
					}
				} else {
					buf.append(buildXmlAttributes());
					buf.append(lookupStrings[0]);
					return buf.toString();
				}
			} else {
				buf.append(buildXmlAttributes());
				buf.append(lookupStrings[0]);
				return buf.toString();
			}
		} else if (ctrlType == TYPE_TREE && treeData != null) {
			buf.append(treeData.toXML());
		}
		buf.append(buildXmlAttributes());
		buf.append(lookupStrings[0]);
		return buf.toString();
	}

	/**
	 * Any exception from parsing or loading is discarded, and the caller gets no signal that it
	 * happened.
	 */
	public void loadDataCtrlXml(String xml) {
		try {
			ParamFactory.loadDataControl(ParamFactory.parseXml(xml), this);
		} catch (Exception exp) {
			// doNothing
		}
	}

	/**
	 * With otherType true, only a single-select combo or a radio qualifies. With otherType false,
	 * the result matches needOptions.
	 */
	public boolean supportOptionsLink(boolean otherType) {
		if (otherType) {
			return (ctrlType == TYPE_COMBO && !supportCheck) || ctrlType == TYPE_RADIO;
		} else {
			return ctrlType == TYPE_COMBO || ctrlType == TYPE_RADIO || ctrlType == TYPE_CHECKBOX;
		}
	}

	public int getCustomW() {
		return customW;
	}

	public void setCustomW(int customW) {
		this.customW = customW;
	}

	public int getCustomH() {
		return customH;
	}

	public void setCustomH(int customH) {
		this.customH = customH;
	}

	public String getCustomUrl() {
		return customUrl;
	}

	public void setCustomUrl(String customUrl) {
		this.customUrl = customUrl;
	}

	public static boolean needOptions(int ctrlType) {
		return ctrlType == TYPE_COMBO || ctrlType == TYPE_RADIO || ctrlType == TYPE_CHECKBOX;
	}

	/**
	 * Compares with equals against each name constant. A null or unknown name falls through to
	 * TYPE_TEXT.
	 */
	public static int getType(String name) {
		if (TYPE_NONE_NAME.equals(name)) {
			return TYPE_NONE;
		} else if (TYPE_TEXT_NAME.equals(name)) {
			return TYPE_TEXT;
		} else if (TYPE_TEXTAREA_NAME.equals(name)) {
			return TYPE_TEXTAREA;
		} else if (TYPE_COMBO_NAME.equals(name)) {
			return TYPE_COMBO;
		} else if (TYPE_TREE_NAME.equals(name)) {
			return TYPE_TREE;
		} else if (TYPE_RADIO_NAME.equals(name)) {
			return TYPE_RADIO;
		} else if (TYPE_CHECKBOX_NAME.equals(name)) {
			return TYPE_CHECKBOX;
		} else if (TYPE_DATE_NAME.equals(name)) {
			return TYPE_DATE;
		} else if (TYPE_TIME_NAME.equals(name)) {
			return TYPE_TIME;
		} else if (TYPE_DATETIME_NAME.equals(name)) {
			return TYPE_DATETIME;
		} else if (TYPE_HIDDEN_NAME.equals(name)) {
			return TYPE_HIDDEN;
		} else if (TYPE_CUSTOM_NAME.equals(name)) {
			return TYPE_CUSTOM;
		} else if (TYPE_FILE_NAME.equals(name)) {
			return TYPE_FILE;
		} else {
			return TYPE_TEXT;
		}
	}

	/**
	 * Unknown codes map to the TYPE_TEXT name; for example, getName(99) returns TYPE_TEXT_NAME.
	 */
	public static String getName(int type) {
		if (type == TYPE_NONE) {
			return TYPE_NONE_NAME;
		} else if (type == TYPE_TEXT) {
			return TYPE_TEXT_NAME;
		} else if (type == TYPE_TEXTAREA) {
			return TYPE_TEXTAREA_NAME;
		} else if (type == TYPE_COMBO) {
			return TYPE_COMBO_NAME;
		} else if (type == TYPE_TREE) {
			return TYPE_TREE_NAME;
		} else if (type == TYPE_RADIO) {
			return TYPE_RADIO_NAME;
		} else if (type == TYPE_CHECKBOX) {
			return TYPE_CHECKBOX_NAME;
		} else if (type == TYPE_DATE) {
			return TYPE_DATE_NAME;
		} else if (type == TYPE_TIME) {
			return TYPE_TIME_NAME;
		} else if (type == TYPE_DATETIME) {
			return TYPE_DATETIME_NAME;
		} else if (type == TYPE_HIDDEN) {
			return TYPE_HIDDEN_NAME;
		} else if (type == TYPE_CUSTOM) {
			return TYPE_CUSTOM_NAME;
		} else if (type == TYPE_FILE) {
			return TYPE_FILE_NAME;
		} else {
			return TYPE_TEXT_NAME;
		}
	}

	/**
	 * Appends each element of source that target does not already contain, using equals through
	 * contains, so duplicates are skipped. If earlyExit is true, the loop stops after the first
	 * element.
	 */
	protected void mergeUnique(List target, List source) {
		for (int i = 0; i < source.size(); i++) {
			Object obj = source.get(i);
			if (!target.contains(obj)) {
				target.add(obj);
			}
			if (earlyExit) {
				break;
			}
		}
	}

	public List<TriggerGroup> getOptionTriggerGroups() {
		return optionTriggerGroups;
	}

	public List<TriggerGroup> getAssignTriggerGroups() {
		return assignTriggerGroups;
	}

	public List<TriggerGroup> getVisibleTriggerGroups() {
		return visibleTriggerGroups;
	}

	public List<TriggerGroup> getReadonlyTriggerGroups() {
		return readonlyTriggerGroups;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isReadonly() {
		return readonly;
	}

	public void setReadonly(boolean readonly) {
		this.readonly = readonly;
	}

	/**
	 * Replaces all four lists with new empty ones, which drops any earlier contents.
	 */
	public void initForLink() {
		optionTriggerGroups = new ArrayList<TriggerGroup>();
		assignTriggerGroups = new ArrayList<TriggerGroup>();
		visibleTriggerGroups = new ArrayList<TriggerGroup>();
		readonlyTriggerGroups = new ArrayList<TriggerGroup>();
	}

	/**
	 * Public, static and mutable, so a change affects every instance; it alters the paths taken in
	 * getDataCtrlXml and mergeUnique.
	 */
	public static boolean earlyExit = false;

	// decodes a string stored with a rotating five-step XOR key
	private static String decode(String encoded) {
		// Applying the same XOR key again gives back the input. intern makes equal results share
		// one instance.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int delta;
			switch (i % 5) {
			case 0:
				delta = 2;
				break;
			case 1:
				delta = 59;
				break;
			case 2:
				delta = 23;
				break;
			case 3:
				delta = 12;
				break;
			default:
				delta = 125;
			}
			chars[i] = (char) (chars[i] ^ delta);
		}
		return new String(chars).intern();
	}

	static {
		// The names are assigned in the static block because they are blank finals; each must be
		// set exactly once here.
		TYPE_DATETIME_NAME = decode("");
		TYPE_DATE_NAME = decode("");
		TYPE_RADIO_NAME = decode("");
		TYPE_TREE_NAME = decode("");
		TYPE_TIME_NAME = decode("");
		TYPE_CUSTOM_NAME = decode("");
		TYPE_HIDDEN_NAME = decode("");
		TYPE_NONE_NAME = decode("");
		TYPE_CHECKBOX_NAME = decode("");
		TYPE_COMBO_NAME = decode("");
		TYPE_TEXTAREA_NAME = decode("");
		TYPE_FILE_NAME = decode("");
		TYPE_TEXT_NAME = decode("");
		// Holds 16 fragments, indexed 0 to 15 by getDataCtrlXml and buildXmlAttributes.
		String[] strings = new String[16];
		for (int p = 0; p < strings.length; p++) {
			strings[p] = decode("");
		}
		lookupStrings = strings;
	}
	private static final String[] lookupStrings;

}
