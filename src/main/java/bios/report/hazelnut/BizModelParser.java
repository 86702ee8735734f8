/*
 * Builds a BizModel from a DOM element by reading its name and data source text, then its table
 * maps, SQL maps, parameters, variables, parameter controls and links, in that order. All tag and
 * attribute names come from a string table that the static initializer fills once at class load.
 * Later stages depend on earlier ones: parameter controls are resolved against docket containers
 * built from the parameters and variables already added, and links look up table maps that must
 * already be in the model. Every element search uses getElementsByTagName, so matching elements
 * are collected from any depth below the element searched, not only from direct children.
 */
package bios.report.hazelnut;

import bios.report.core.model.bizmodel.BizModel;
import bios.report.core.model.bizmodel.CalcField;
import bios.report.core.model.bizmodel.FieldMap;
import bios.report.core.model.bizmodel.Filter;
import bios.report.core.model.bizmodel.Link;
import bios.report.core.model.bizmodel.SqlMap;
import bios.report.core.model.bizmodel.TableMap;
import bios.report.core.model.docket.Dockets;
import bios.report.core.model.docket.IDockets;
import bios.report.core.model.docket.Parameter;
import bios.report.core.model.docket.Variable;
import bios.report.core.model.form.ParamControl;
import bios.report.core.model.utils.XMLHelper;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class BizModelParser {

	/**
	 * Holds the 33 tag and attribute names used by parseBizModel, filled by the static initializer
	 * and only read afterwards; each index is tied to one use, so reordering entries changes which
	 * XML names are read.
	 */
	private static final String[] decodedStrings;

	// Decodes the XOR-masked string table
	static {
		char[] s = "".toCharArray();
		String[] res;
		String tmp;
		res = new String[33];
		int idx = 0;
		int i = -1;

		// Each pass unmasks the current char array, interns the result and stores it at idx; i
		// acts as a state counter from -1 to 31, giving 33 passes and filling every slot of res.
		decode: while (true) {
			// The XOR key is chosen by position modulo 5, so keys repeat every five chars; for
			// example the char at position 7 uses case 2 (7 % 5 = 2) and is XORed with 83.
			for (int j = 0; s.length > j; j++) {
				switch (j % 5) {
				case 0:
					s[j] = (char) (s[j] ^ 39);
					break;
				case 1:
					s[j] = (char) (s[j] ^ 50);
					break;
				case 2:
					s[j] = (char) (s[j] ^ 83);
					break;
				case 3:
					s[j] = (char) (s[j] ^ 36);
					break;
				default:
					s[j] = (char) (s[j] ^ 123);
				}
			}
			// Interning makes each table entry the canonical instance of its string.
			tmp = new String(s).intern();
			switch (i) {
			case -1: {
				res[idx++] = tmp;
				s = "".toCharArray();
				i = 0;
				break;
			}
			case 0: {
				res[idx++] = tmp;
				s = "".toCharArray();
				i = 1;
				break;
			}

			case 1: {
				res[idx++] = tmp;
				s = "".toCharArray();
				i = 2;
				break;
			}
			case 2: {
				res[idx++] = tmp;
				s = "".toCharArray();
				i = 3;
				break;
			}
			case 3: {
				res[idx++] = tmp;
				s = "".toCharArray();
				i = 4;
				break;
			}
			case 4: {
				res[idx++] = tmp;
				s = "".toCharArray();
				i = 5;
				break;
			}
			case 5: {
				res[idx++] = tmp;
				s = "".toCharArray();
				i = 6;
				break;
			}
			case 6: {
				res[idx++] = tmp;
				s = "".toCharArray();
				i = 7;
				break;
			}
			case 7: {
				res[idx++] = tmp;
				s = "".toCharArray();
				i = 8;
				break;
			}
			case 8: {
				res[idx++] = tmp;
				s = "".toCharArray();
				i = 9;
				break;
			}
			case 9: {
				res[idx++] = tmp;
				s = "".toCharArray();
				i = 10;
				break;
			}
			case 10: {
				res[idx++] = tmp;
				s = "".toCharArray();
				i = 11;
				break;
			}
			case 11: {
				res[idx++] = tmp;
				s = "".toCharArray();
				i = 12;
				break;
			}
			case 12: {
				res[idx++] = tmp;
				s = "".toCharArray();
				i = 13;
				break;
			}
			case 13: {
				res[idx++] = tmp;
				s = "".toCharArray();
				i = 14;
				break;
			}
			case 14: {
				res[idx++] = tmp;
				s = "".toCharArray();
				i = 15;
				break;
			}
			case 15: {
				res[idx++] = tmp;
				s = "".toCharArray();
				i = 16;
				break;
			}
			case 16: {
				res[idx++] = tmp;
				s = "".toCharArray();
				i = 17;
				break;
			}
			case 17: {
				res[idx++] = tmp;
				s = "".toCharArray();
				i = 18;
				break;
			}
			case 18: {
				res[idx++] = tmp;
				s = "".toCharArray();
				i = 19;
				break;
			}
			case 19: {
				res[idx++] = tmp;
				s = "".toCharArray();
				i = 20;
				break;
			}
			case 20: {
				res[idx++] = tmp;
				s = "".toCharArray();
				i = 21;
				break;
			}
			case 21: {
				res[idx++] = tmp;
				s = "".toCharArray();
				i = 22;
				break;
			}
			case 22: {
				res[idx++] = tmp;
				s = "".toCharArray();
				i = 23;
				break;
			}
			case 23: {
				res[idx++] = tmp;
				s = "".toCharArray();
				i = 24;
				break;
			}
			case 24: {
				res[idx++] = tmp;
				s = "".toCharArray();
				i = 25;
				break;
			}
			case 25: {
				res[idx++] = tmp;
				s = "".toCharArray();
				i = 26;
				break;
			}
			case 26: {
				res[idx++] = tmp;
				s = "".toCharArray();
				i = 27;
				break;
			}
			case 27: {
				res[idx++] = tmp;
				s = "".toCharArray();
				i = 28;
				break;
			}
			case 28: {
				res[idx++] = tmp;
				s = "".toCharArray();
				i = 29;
				break;
			}
			case 29: {
				res[idx++] = tmp;
				s = "".toCharArray();
				i = 30;
				break;
			}
			case 30: {
				res[idx++] = tmp;
				s = "".toCharArray();
				i = 31;
				break;
			}
			case 31: {
				res[idx++] = tmp;
				// The last state stores the 33rd entry and leaves the labelled loop; without this
				// labelled break the while (true) would never end.
				break decode;
			}
			default:
			}
		}
		// Assigned once here so the final field is fully populated before any static method can
		// run.
		decodedStrings = res;
	}

	/**
	 * obtener el modelo de negocios del DOM
	 */
	public static void parseBizModel(BizModel model, Element rootElement) {
		/**
		 * Nombre
		 */
		Element nameEl = XMLHelper.getChildByName(rootElement,
				decodedStrings[7]);

		// The name comes from the text of a child element, while table, field and filter names
		// below come from attributes.
		model.setName(XMLHelper.getNodeText(nameEl));

		/**
		 * DataSource
		 */
		Element datasourceEl = XMLHelper.getChildByName(rootElement,
				decodedStrings[8]);
		model.setDataSource(XMLHelper.getNodeText(datasourceEl));

		TableMap tableMap;
		// Collects table map elements at any depth under the root, so a nested element with the
		// same tag would also become a table map.
		NodeList tableMapList = rootElement
				.getElementsByTagName(decodedStrings[10]);

		for (int i = 0; i < tableMapList.getLength(); i++) {

			Element tableMapEl = (Element) tableMapList.item(i);
			tableMap = new TableMap();
			tableMap.setName(tableMapEl.getAttribute(decodedStrings[7]));
			tableMap.setAlias(tableMapEl.getAttribute(decodedStrings[15]));
			// The variable name is set only when the attribute exists, leaving the TableMap
			// default in place otherwise.
			if (tableMapEl.hasAttribute(decodedStrings[30])) {
				tableMap.setVariableName(tableMapEl
						.getAttribute(decodedStrings[30]));
			}

			Element fieldsEl = XMLHelper.getChildByName(tableMapEl,
					decodedStrings[18]);
			if (fieldsEl != null) {
				NodeList fieldList = fieldsEl
						.getElementsByTagName(decodedStrings[1]);
				for (int k = 0; k < fieldList.getLength(); k++) {
					Element fieldEl = (Element) fieldList.item(k);
					FieldMap fieldMap = new FieldMap(
							fieldEl.getAttribute(decodedStrings[7]),
							fieldEl.getAttribute(decodedStrings[15]));

					// DOM getAttribute returns an empty string for a missing attribute, so a field
					// is marked unselected both when the attribute is absent and when it is
					// present but empty.
					if ("".equals(fieldEl
							.getAttribute(decodedStrings[24]))) {
						fieldMap.setSelected(false);
					}

					Element fieldViewsEl = XMLHelper.getChildByName(
							fieldEl, decodedStrings[14]);
					if (fieldViewsEl != null) {
						NodeList fieldViewList = fieldViewsEl
								.getElementsByTagName(decodedStrings[12]);
						for (int m = 0; m < fieldViewList.getLength(); m++) {
							Element fieldViewEl = (Element) fieldViewList
									.item(m);
							// Each view is stored as a two-element array: the attribute at table
							// index 9 first, then the attribute at index 12.
							fieldMap
									.addView(new String[] {
											fieldViewEl
													.getAttribute(decodedStrings[9]),
											fieldViewEl
													.getAttribute(decodedStrings[12]) });
						}
					}
					// Field maps are added in document order, which is also the order getFieldMap
					// sees them when links are resolved later.
					tableMap.addFieldMap(fieldMap);
				}
			}

			Element calcFieldsEl = XMLHelper.getChildByName(
					tableMapEl, decodedStrings[25]);
			if (calcFieldsEl != null) {
				NodeList calcFields = calcFieldsEl
						.getElementsByTagName(decodedStrings[6]);
				for (int k = 0; k < calcFields.getLength(); k++) {
					Element calcEl = (Element) calcFields.item(k);
					CalcField calcField = new CalcField(calcEl
							.getAttribute(decodedStrings[15]), calcEl
							.getAttribute(decodedStrings[20]));
					// Aggregate is true only when the attribute matches table entry 26 ignoring
					// case; any other value, including a missing attribute, gives false.
					calcField.setAggregate(decodedStrings[26]
							.equalsIgnoreCase(calcEl
									.getAttribute(decodedStrings[29])));

					Element fieldViewsEl = XMLHelper.getChildByName(
							calcEl, decodedStrings[14]);
					if (fieldViewsEl != null) {
						NodeList fieldViewList = fieldViewsEl
								.getElementsByTagName(decodedStrings[12]);
						for (int m = 0; m < fieldViewList.getLength(); m++) {
							Element fieldViewEl = (Element) fieldViewList
									.item(m);
							calcField.addView(new String[] {
									fieldViewEl
											.getAttribute(decodedStrings[9]),
									fieldViewEl
											.getAttribute(decodedStrings[12]) });
						}
					}
					tableMap.addCalcField(calcField);
				}
			}

			Element filtersEl = XMLHelper.getChildByName(tableMapEl,
					decodedStrings[19]);
			if (filtersEl != null) {
				NodeList filterList = filtersEl
						.getElementsByTagName(decodedStrings[22]);
				for (int k = 0; k < filterList.getLength(); k++) {
					Element filterEl = (Element) filterList.item(k);
					Filter filter = new Filter(filterEl
							.getAttribute(decodedStrings[7]), filterEl
							.getAttribute(decodedStrings[20]));

					// Filter parameters are read straight from the filter element with no wrapper
					// element, at any depth below it.
					NodeList paramList = filterEl
							.getElementsByTagName(decodedStrings[16]);
					for (int m = 0; m < paramList.getLength(); m++) {
						Element param = (Element) paramList.item(m);
						filter.addParam(param.getAttribute(decodedStrings[7]));
					}
					tableMap.addFilter(filter);
				}
			}

			// The table map is added only after all its fields, calculated fields and filters are
			// attached.
			model.addTableMap(tableMap);
			
		}

		SqlMap sqlMap;
		// SQL maps are parsed like table maps, but with an SQL text child and a parameter list and
		// no calculated fields.
		NodeList sqlMapList = rootElement
				.getElementsByTagName(decodedStrings[3]);
		for (int i = 0; i < sqlMapList.getLength(); i++) {

			Element sqlMapEl = (Element) sqlMapList.item(i);
			sqlMap = new SqlMap();
			sqlMap.setName(sqlMapEl.getAttribute(decodedStrings[7]));

			Element sqlEl = XMLHelper.getChildByName(sqlMapEl,
					decodedStrings[2]);
			// The SQL text is the text of a single child element, found with getChildByName.
			sqlMap.setSql(XMLHelper.getNodeText(sqlEl));

			Element fieldsEl = XMLHelper.getChildByName(sqlMapEl,
					decodedStrings[18]);
			if (fieldsEl != null) {
				NodeList fieldList = fieldsEl
						.getElementsByTagName(decodedStrings[1]);
				for (int k = 0; k < fieldList.getLength(); k++) {
					Element fieldEl = (Element) fieldList.item(k);
					FieldMap fieldMap = new FieldMap(
							fieldEl.getAttribute(decodedStrings[7]),
							fieldEl.getAttribute(decodedStrings[15]));

					if ("".equals(fieldEl
							.getAttribute(decodedStrings[24]))) {
						fieldMap.setSelected(false);
					}

					Element fieldViewsEl = XMLHelper.getChildByName(
							fieldEl, decodedStrings[14]);
					if (fieldViewsEl != null) {
						NodeList fieldViewList = fieldViewsEl
								.getElementsByTagName(decodedStrings[12]);
						for (int m = 0; m < fieldViewList.getLength(); m++) {
							Element fieldViewEl = (Element) fieldViewList
									.item(m);
							fieldMap
									.addView(new String[] {
											fieldViewEl
													.getAttribute(decodedStrings[9]),
											fieldViewEl
													.getAttribute(decodedStrings[12]) });
						}
					}
					sqlMap.addFieldMap(fieldMap);
				}
			}

			// Unlike filter parameters, SQL map parameters sit under a wrapper element and are
			// skipped when that wrapper is absent.
			Element paramsEl = XMLHelper.getChildByName(sqlMapEl,
					decodedStrings[5]);
			if (paramsEl != null) {
				NodeList paramList = paramsEl
						.getElementsByTagName(decodedStrings[16]);
				for (int k = 0; k < paramList.getLength(); k++) {
					Element param = (Element) paramList.item(k);
					sqlMap.addParam(param.getAttribute(decodedStrings[7]));
				}
			}

			Element filtersEl = XMLHelper.getChildByName(sqlMapEl,
					decodedStrings[19]);
			if (filtersEl != null) {
				NodeList filterList = filtersEl
						.getElementsByTagName(decodedStrings[22]);
				for (int k = 0; k < filterList.getLength(); k++) {
					Element filterEl = (Element) filterList.item(k);
					Filter filter = new Filter(filterEl
							.getAttribute(decodedStrings[7]), filterEl
							.getAttribute(decodedStrings[20]));

					NodeList paramList = filterEl
							.getElementsByTagName(decodedStrings[16]);
					for (int m = 0; m < paramList.getLength(); m++) {
						Element param = (Element) paramList.item(m);
						filter.addParam(param.getAttribute(decodedStrings[7]));
					}
					
					sqlMap.addFilter(filter);
				}
			}
			model.addSqlMap(sqlMap);
		}

		/**
		 * Se obtienen los parámetros
		 */
		NodeList paramsEl = rootElement
				.getElementsByTagName(decodedStrings[28]);
		for (int i = 0; i < paramsEl.getLength(); i++) {
			Element param = (Element) paramsEl.item(i);
			// Parameter definitions must be added before the docket containers below are built, or
			// controls could not resolve them.
			model.addParam(ParamFactory.readParamDef(param));
		}
		/**
		 * Se obtienen las variables del modelo
		 */
		NodeList varsEl = rootElement
				.getElementsByTagName(decodedStrings[21]);
		for (int i = 0; i < varsEl.getLength(); i++) {
			Element var = (Element) varsEl.item(i);
			// Variables use readParamDocket rather than readParamDef, so they are read by a
			// different routine than parameters.
			model.addVar(ParamFactory.readParamDocket(var));
		}

		/**
		 * Parsear los controles de parámetros
		 */
		NodeList paramCtrlEl = rootElement
				.getElementsByTagName(decodedStrings[11]);
		// Two named docket containers gather the model's parameters and variables so readControl
		// can look up what a control refers to.
		IDockets dckParams = new Dockets(decodedStrings[23]);
		IDockets dckVars = new Dockets(decodedStrings[0]);
		// The casts throw ClassCastException if any parameter entry is not a Parameter, or any
		// variable entry is not a Variable.
		for (int i = 0; i < model.getParams().size(); i++) {
			dckParams.addChild((Parameter) model.getParams().get(i));
		}
		for (int i = 0; i < model.getVars().size(); i++) {
			dckVars.addChild((Variable) model.getVars().get(i));
		}
		for (int i = 0; i < paramCtrlEl.getLength(); i++) {
			Element pCtrl = (Element) paramCtrlEl.item(i);

			ParamControl paramControl = ParamFactory.readControl(
					pCtrl, dckParams, dckVars);

			// A control for which readControl returns null is skipped; the others are keyed by the
			// parameter they report.
			if (paramControl != null) {
				model.addParamCtrl(paramControl.getParam(), paramControl);
			}

		}

		/**
		 * Obtener las cadenas que indican los links
		 */
		NodeList linkList = rootElement
				.getElementsByTagName(decodedStrings[17]);
		// Links are parsed last because they refer to table maps by attribute value, and
		// getTableMap can only find maps added above.
		for (int i = 0; i < linkList.getLength(); i++) {
			Element linkEl = (Element) linkList.item(i);

			FieldMap fieldMap1 = null;
			FieldMap fieldMap2 = null;

			// When no table map matches the attribute, fieldMap1 stays null and the link is still
			// created with that side empty; the second side below behaves the same way.
			TableMap tableMap1 = model.getTableMap(linkEl
					.getAttribute(decodedStrings[27]));
			if (tableMap1 != null) {
				fieldMap1 = tableMap1.getFieldMap(linkEl
						.getAttribute(decodedStrings[4]));
			}
			TableMap tableMap2 = model.getTableMap(linkEl
					.getAttribute(decodedStrings[31]));
			if (tableMap2 != null) {
				fieldMap2 = tableMap2.getFieldMap(linkEl
						.getAttribute(decodedStrings[13]));
			}

			// The third Link argument is read from the link element's own attribute at table index
			// 32, not from either table map.
			model.addLink(new Link(fieldMap1, fieldMap2, linkEl
					.getAttribute(decodedStrings[32])));
		}
	}
}
