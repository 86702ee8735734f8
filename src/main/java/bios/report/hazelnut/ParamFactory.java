package bios.report.hazelnut;

import bios.report.core.model.core.AttachFile;
import bios.report.core.model.core.CellLayer;
import bios.report.core.model.core.CtrlLink;
import bios.report.core.model.core.CtrlListData;
import bios.report.core.model.core.CtrlTreeData;
import bios.report.core.model.core.DataControl;
import bios.report.core.model.core.ExportConfig;
import bios.report.core.model.docket.IDocket;
import bios.report.core.model.docket.IDockets;
import bios.report.core.model.docket.IRptParam;
import bios.report.core.model.docket.Parameter;
import bios.report.core.model.docket.Variable;
import bios.report.core.model.form.ParamControl;
import bios.report.core.model.utils.XMLHelper;

import java.io.StringReader;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Reads parameters, variables, controls and the settings objects of a template from XML, in the
 * layout their writers (toXML) use. The element and attribute names are the hidden template
 * vocabulary and stay empty, as in the writers: no element or attribute of a document has an empty
 * name, so the readers find none and every value keeps its default.
 */
public class ParamFactory {

	private ParamFactory() {
	}

	/**
	 * Parses an XML text (external entities and DTDs off) and returns its root element.
	 */
	public static Element parseXml(String xml) throws Exception {
		DocumentBuilderFactory bf = DocumentBuilderFactory.newInstance();
		bf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		bf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		bf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return bf.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
	}

	/**
	 * Same as {@link #parseXml(String)}.
	 */
	public static Element parse(String xml) throws Exception {
		return parseXml(xml);
	}

	/**
	 * Sets the properties of a settings object (AttachFile, CellLayer) from its element, in the
	 * layout their toXML writes. Other objects are left as they are.
	 */
	public static void populate(Object target, Element e) {
		if (target instanceof CellLayer) {
			CellLayer layer = (CellLayer) target;
			layer.setType(number(e, TYPE, layer.getType()));
			layer.setImgPath(text(e, IMAGE, layer.getImgPath()));
			layer.setFitCell(flag(e, FIT, layer.isFitCell()));
			layer.setOpacity(number(e, OPACITY, layer.getOpacity()));
		} else if (target instanceof AttachFile) {
			AttachFile file = (AttachFile) target;
			Element down = XMLHelper.getChildByName(e, DOWNLOAD);
			if (down != null) {
				file.setDownFile(text(down, FILE, file.getDownFile()));
				file.setDownPathRelative(flag(down, RELATIVE, file.isDownPathRelative()));
				file.setDownViewTxt(text(down, VIEW, file.getDownViewTxt()));
				file.setDownFileName(text(down, FILE_NAME, file.getDownFileName()));
			}
			Element up = XMLHelper.getChildByName(e, UPLOAD);
			if (up != null) {
				file.setUpDir(text(up, DIR, file.getUpDir()));
				file.setUpDirRelative(flag(up, RELATIVE, file.isUpDirRelative()));
				file.setUpFileName(text(up, FILE_NAME, file.getUpFileName()));
				if (text(up, FILE_TYPE, null) != null) {
					file.setUpFileType(text(up, FILE_TYPE, null));
				}
				file.setCanUpload(text(up, CAN_UPLOAD, file.getCanUpload()));
				file.setMaxSize(text(up, MAX_SIZE, file.getMaxSize()));
			}
		}
	}

	/**
	 * Reads a control's type, options (list or tree) and settings, in the layout
	 * DataControl.getDataCtrlXml writes.
	 */
	public static void loadDataControl(Element e, DataControl control) {
		control.setCtrlType(number(e, TYPE, control.getCtrlType()));
		Element list = XMLHelper.getChildByName(e, LIST);
		if (list != null) {
			CtrlListData data = control.getListData();
			data.setDs(flag(list, DS, data.isDs()));
			data.setDataSetName(text(list, DATA_SET, data.getDataSetName()));
			data.setValueCol(text(list, VALUE, data.getValueCol()));
			data.setViewCol(text(list, VIEW, data.getViewCol()));
			data.setFilterExp(text(list, FILTER, data.getFilterExp()));
			data.setOrderExp(text(list, ORDER, data.getOrderExp()));
			data.setOrderDesc(flag(list, DESC, data.isOrderDesc()));
			NodeList options = list.getElementsByTagName(OPTION);
			if (!data.isDs()) {
				String[][] columns = new String[3][options.getLength()];
				for (int i = 0; i < options.getLength(); i++) {
					Element option = (Element) options.item(i);
					columns[0][i] = text(option, VALUE, "");
					columns[1][i] = text(option, VIEW, "");
					columns[2][i] = text(option, FILTER, "");
				}
				data.setOptionValues(columns[0]);
				data.setOptionViews(columns[1]);
				data.setOptionFilters(columns[2]);
			}
		}
		Element tree = XMLHelper.getChildByName(e, TREE);
		if (tree != null) {
			readTreeItems(tree, control.getTreeData());
		}
		control.setSupportCheck(flag(e, CHECK, control.isSupportCheck()));
		control.setSupportBatch(flag(e, BATCH, control.isSupportBatch()));
		control.setAddEmptyItem(flag(e, EMPTY_ITEM, control.isAddEmptyItem()));
		control.setLeafMode(flag(e, LEAF, control.isLeafMode()));
		control.setExpandLevel(number(e, EXPAND, control.getExpandLevel()));
		control.setPassword(flag(e, PASSWORD, control.isPassword()));
		control.setSupportSearch(flag(e, SEARCH, control.isSupportSearch()));
		control.setPinyinSearch(flag(e, PINYIN, control.isPinyinSearch()));
		control.setCustomW(number(e, WIDTH, control.getCustomW()));
		control.setCustomH(number(e, HEIGHT, control.getCustomH()));
		control.setCustomUrl(text(e, URL, control.getCustomUrl()));
	}

	// the tree items that are children of parentE, added to parent (CtrlTreeData or TreeItem)
	private static void readTreeItems(Element parentE, Object parent) {
		for (Node n = parentE.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element) || !ITEM.equals(n.getNodeName())) {
				continue;
			}
			Element e = (Element) n;
			CtrlTreeData.TreeItem item = new CtrlTreeData.TreeItem();
			item.setDesc(text(e, DESC_TEXT, null));
			item.setDs(flag(e, DS, item.isDs()));
			item.setDataSetName(text(e, DATA_SET, null));
			item.setValueCol(text(e, VALUE, null));
			item.setViewCol(text(e, VIEW, null));
			item.setFilterExp(text(e, FILTER, item.getFilterExp()));
			item.setOrderExp(text(e, ORDER, item.getOrderExp()));
			item.setOrderDesc(flag(e, DESC, item.isOrderDesc()));
			item.setRecursiveLoad(flag(e, RECURSIVE, item.isRecursiveLoad()));
			item.setRecursiveFilterExp(text(e, RECURSIVE_FILTER, item.getRecursiveFilterExp()));
			item.setValExp(text(e, VALUE_EXP, null));
			item.setViewExp(text(e, VIEW_EXP, null));
			item.addToParent(parent);
			readTreeItems(e, item);
		}
	}

	/**
	 * Reads the Excel, PDF and document settings, in the layout ExportConfig.toXML writes.
	 */
	public static void loadExportConfig(ExportConfig config, Element e) {
		Element excel = XMLHelper.getChildByName(e, EXCEL);
		if (excel != null) {
			config.setExcelPsd(text(excel, PASSWORD, config.getExcelPsd()));
			config.setSheetPsd(text(excel, SHEET_PASSWORD, config.getSheetPsd()));
			config.setExcelExp(flag(excel, EXPRESSIONS, config.isExcelExp()));
		}
		Element pdf = XMLHelper.getChildByName(e, PDF);
		if (pdf != null) {
			config.setPdfMainPsd(text(pdf, MAIN_PASSWORD, config.getPdfMainPsd()));
			config.setPdfPsd(text(pdf, PASSWORD, config.getPdfPsd()));
			config.setPdfPermissions(number(pdf, PERMISSIONS, config.getPdfPermissions()));
		}
		Element doc = XMLHelper.getChildByName(e, DOC);
		if (doc != null) {
			config.setDocRowHeight(flag(doc, ROW_HEIGHT, config.isDocRowHeight()));
		}
	}

	/**
	 * A parameter, in the layout Parameter.toXML writes. Without a type it is a text parameter ("0").
	 */
	public static Parameter readParamDef(Element e) {
		Parameter param = new Parameter(text(e, NAME, ""), text(e, TYPE, "0"), text(e, DATE_FORMAT, null),
				text(e, DEFAULT, null), text(e, DESC_TEXT, null));
		param.setValueCalc(Boolean.parseBoolean(text(e, CALC, "false")));
		param.setSessionParam(text(e, SESSION, null));
		param.setSessionOnly(Boolean.parseBoolean(text(e, SESSION_ONLY, "false")));
		return param;
	}

	/**
	 * A variable, in the layout Variable.toXML writes.
	 */
	public static Variable readParamDocket(Element e) {
		Variable var = new Variable(text(e, NAME, ""), text(e, DEFAULT, null));
		var.setValueCalc(Boolean.parseBoolean(text(e, CALC, "false")));
		var.setSessionParam(text(e, SESSION, null));
		var.setSessionOnly(Boolean.parseBoolean(text(e, SESSION_ONLY, "false")));
		return var;
	}

	/**
	 * The control of the parameter or variable the element names, in the layout ParamControl.toXML
	 * writes; null when it names neither. Its triggers are the ids read (linkControls replaces them
	 * by the form's controls).
	 */
	public static ParamControl readControl(Element e, IDockets params, IDockets variables) {
		String id = text(e, NAME, null);
		IDocket docket = id == null ? null : params == null ? null : params.getChild(id);
		if (docket == null && id != null && variables != null) {
			docket = variables.getChild(id);
		}
		if (!(docket instanceof IRptParam)) {
			return null;
		}
		ParamControl ctrl = new ParamControl((IRptParam) docket);
		if (text(e, NOT_NULL, null) != null) {
			ctrl.setValidator(new ParamControl.Validator(Boolean.parseBoolean(text(e, NOT_NULL, null))));
		}
		ctrl.setVisible(Boolean.parseBoolean(text(e, VISIBLE, "true")));
		ctrl.setReadonly(Boolean.parseBoolean(text(e, READONLY, "false")));
		Element data = XMLHelper.getChildByName(e, DATA_CONTROL);
		if (data != null) {
			loadDataControl(data, ctrl);
		}
		Element linkE = XMLHelper.getChildByName(e, LINK);
		if (linkE != null) {
			CtrlLink link = new CtrlLink();
			Element options = XMLHelper.getChildByName(linkE, OPTION_LINK);
			if (options != null) {
				link.setOptionFilterExp(text(options, EXPRESSION, ""));
				readTriggers(options, link.getOptionTriggers());
			}
			Element assign = XMLHelper.getChildByName(linkE, ASSIGN_LINK);
			if (assign != null) {
				link.setAssignExp(text(assign, EXPRESSION, ""));
				readTriggers(assign, link.getAssignTriggers());
			}
			ctrl.setCtrlLink(link);
		}
		return ctrl;
	}

	private static void readTriggers(Element e, List triggers) {
		NodeList list = e.getElementsByTagName(TRIGGER);
		for (int i = 0; i < list.getLength(); i++) {
			triggers.add(XMLHelper.getNodeText(list.item(i)));
		}
	}

	/**
	 * Converts a property value of the legacy template format (ReportParser). The rules of the
	 * conversion are not in the tree: the value is taken as it is.
	 */
	public static String convertValue(String value) {
		return value;
	}

	/**
	 * Replaces the option and assign triggers of a control, as read (a parameter id or a
	 * parameter), by the controls of the form that stand for them. A trigger with no control
	 * on the form stays as it is.
	 */
	public static void linkControls(ParamControl ctrl, List controls) {
		if (ctrl.getCtrlLink() == null) {
			return;
		}
		link(ctrl.getCtrlLink().getOptionTriggers(), controls);
		link(ctrl.getCtrlLink().getAssignTriggers(), controls);
	}

	private static void link(List triggers, List controls) {
		for (int i = 0; i < triggers.size(); i++) {
			Object trigger = triggers.get(i);
			for (int k = 0; k < controls.size(); k++) {
				ParamControl other = (ParamControl) controls.get(k);
				if ((trigger instanceof String && trigger.equals(other.getParamId()))
						|| (trigger instanceof IRptParam && trigger == other.getParam())) {
					triggers.set(i, other);
					break;
				}
			}
		}
	}

	// An attribute of e, or else the text of its child element of that name; fallback when neither.
	private static String text(Element e, String name, String fallback) {
		if (e.hasAttribute(name)) {
			return e.getAttribute(name);
		}
		Element child = XMLHelper.getChildByName(e, name);
		return child == null ? fallback : XMLHelper.getNodeText(child);
	}

	// A flag the writers write as the hidden literal for true (or for false).
	private static boolean flag(Element e, String name, boolean fallback) {
		String value = text(e, name, null);
		return value == null ? fallback : TRUE.equals(value);
	}

	private static int number(Element e, String name, int fallback) {
		String value = text(e, name, null);
		return value == null || value.trim().length() == 0 ? fallback : Integer.parseInt(value.trim());
	}

	// The template vocabulary the writers (toXML) use: element and attribute names and the text of
	// true. It is hidden, so every entry is empty, as in the writers.
	private static final String TRUE = "";
	private static final String NAME = "", TYPE = "", DATE_FORMAT = "", DEFAULT = "", DESC_TEXT = "", CALC = "",
			SESSION = "", SESSION_ONLY = "", NOT_NULL = "", VISIBLE = "", READONLY = "", DATA_CONTROL = "",
			LINK = "", OPTION_LINK = "", ASSIGN_LINK = "", EXPRESSION = "", TRIGGER = "", LIST = "", DS = "",
			DATA_SET = "", VALUE = "", VIEW = "", FILTER = "", ORDER = "", DESC = "", OPTION = "", TREE = "",
			ITEM = "", RECURSIVE = "", RECURSIVE_FILTER = "", VALUE_EXP = "", VIEW_EXP = "", CHECK = "",
			BATCH = "", EMPTY_ITEM = "", LEAF = "", EXPAND = "", PASSWORD = "", SEARCH = "", PINYIN = "",
			WIDTH = "", HEIGHT = "", URL = "", IMAGE = "", FIT = "", OPACITY = "", DOWNLOAD = "", UPLOAD = "",
			FILE = "", RELATIVE = "", FILE_NAME = "", DIR = "", FILE_TYPE = "", CAN_UPLOAD = "", MAX_SIZE = "",
			EXCEL = "", SHEET_PASSWORD = "", EXPRESSIONS = "", PDF = "", MAIN_PASSWORD = "", PERMISSIONS = "",
			DOC = "", ROW_HEIGHT = "";
}
