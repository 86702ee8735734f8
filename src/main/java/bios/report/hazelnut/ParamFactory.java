package bios.report.hazelnut;

import bios.report.core.model.core.DataControl;
import bios.report.core.model.core.ExportConfig;
import bios.report.core.model.docket.IDockets;
import bios.report.core.model.docket.IRptParam;
import bios.report.core.model.docket.Parameter;
import bios.report.core.model.docket.Variable;
import bios.report.core.model.form.ParamControl;

import java.io.StringReader;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * Reads parameters, variables, controls and the settings objects of a template from XML.
 * The element and attribute names are part of the hidden template vocabulary, so the readers
 * that depend on them are not written yet.
 */
public class ParamFactory {

	private static final String TEMPLATES = "Query form, fill-in, templates and the business model";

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
	 * Sets the properties of a settings object (AttachFile, CellLayer) from its element.
	 */
	public static void populate(Object target, Element e) {
		throw new UnsupportedOperationException(TEMPLATES);
	}

	public static void loadDataControl(Element e, DataControl control) {
		throw new UnsupportedOperationException(TEMPLATES);
	}

	public static void loadExportConfig(ExportConfig config, Element e) {
		throw new UnsupportedOperationException(TEMPLATES);
	}

	public static Parameter readParamDef(Element e) {
		throw new UnsupportedOperationException(TEMPLATES);
	}

	public static Variable readParamDocket(Element e) {
		throw new UnsupportedOperationException(TEMPLATES);
	}

	public static ParamControl readControl(Element e, IDockets params, IDockets variables) {
		throw new UnsupportedOperationException(TEMPLATES);
	}

	/**
	 * Converts a property value of the legacy template format.
	 */
	public static String convertValue(String value) {
		throw new UnsupportedOperationException(TEMPLATES);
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
}
