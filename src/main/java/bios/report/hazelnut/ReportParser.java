/*
 * Builds a report model from a DOM element: parseDefinition reads the report header (name, cell
 * mode, data-set dockets, parameter and variable dockets, query form, business-model reference),
 * and parseSheets turns each sheet element into a Sheet holding page settings, a grid of rows,
 * columns and cells, and a fill-in set. Tag and attribute names come from a static string table
 * filled when the class loads. The parser keeps three pieces of state: the root element, the
 * factory that creates page, grid, row, column and cell objects, and a mode flag. parseDefinition
 * sets that flag and parseGrid passes it to the factory, so parseDefinition must run before
 * parseSheets for the flag to take effect.
 */
package bios.report.hazelnut;

import bios.report.core.model.ReportChecker;
import bios.report.core.model.Sheet;
import bios.report.core.model.bizmodel.BizModelRef;
import bios.report.core.model.bizmodel.FilterRef;
import bios.report.core.model.core.BorderPiece;
import bios.report.core.model.core.CellLayer;
import bios.report.core.model.core.ICell;
import bios.report.core.model.core.IColumn;
import bios.report.core.model.core.IGrid;
import bios.report.core.model.core.IPage;
import bios.report.core.model.core.IPropSource;
import bios.report.core.model.core.IRow;
import bios.report.core.model.docket.DataSet;
import bios.report.core.model.docket.Dockets;
import bios.report.core.model.docket.IDockets;
import bios.report.core.model.fillin.FillinOperation;
import bios.report.core.model.fillin.FillinSet;
import bios.report.core.model.form.ActionButton;
import bios.report.core.model.form.ParamControl;
import bios.report.core.model.form.ParamForm;
import bios.report.core.model.form.QueryFormCell;
import bios.report.core.model.form.QueryFormGrid;
import bios.report.core.model.form.QueryFormRC;
import bios.report.core.model.utils.XMLHelper;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ReportParser {
	private Element element;
	private ElementFactory factory;
	/**
	 * Becomes true only when parseDefinition reads a mode value of 1. parseGrid hands it to
	 * buildGrid and buildCell, so if parseSheets is called first it stays false.
	 */
	private boolean flag = false;
	
	//string table, each entry XOR-decoded when the class is loaded
	private static final String[] STRINGS = new String[59];
	
	static {
		// Every one of the 59 slots is filled during class initialization, before any parser
		// method can run. An index above 58 throws ArrayIndexOutOfBoundsException.
		for(int i=0; i<STRINGS.length; i++) {
			STRINGS[i] = decode("");
		}
	}
	
	/**
	 * Each character is XORed with one of five keys picked by its index modulo 5, so indices 0 and
	 * 5 share a key, as do 1 and 6, and so on. The result is interned, so equal names share one
	 * String instance.
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for(int i=0; i<chars.length; i++) {
			int key;
			switch(i % 5) {
				case 0:
					key = 29;
					break;
				case 1:
					key = 74;
					break;
				case 2:
					key = 15;
					break;
				case 3:
					key = 84;
					break;
				default:
					key = 54;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	/**
	 * Only stores the root element and the factory; no parsing happens until parseDefinition or
	 * parseSheets is called.
	 */
	public ReportParser(Element element, ElementFactory factory) throws Exception {
		this.element = element;
		this.factory = factory; 
	}
	
	/**
	 * Still returns a ReportDefinition when the report root child is missing, carrying an empty
	 * name, mode 0, empty dockets and a null form, model reference and checker.
	 */
	public ReportDefinition parseDefinition() {
		String reportName = "";
		int cellBasedMode = 0;
		IDockets dockets = new Dockets(STRINGS[5]);
		IDockets repParamDockets = new Dockets(STRINGS[20]);
		IDockets repVariableDockets = new Dockets(STRINGS[19]);
		ParamForm pf = null;
		BizModelRef bmr = null;
		ReportChecker rc = null;
		Element repRootNode = XMLHelper.getChildByName(element, STRINGS[15]);
		if(repRootNode != null) {
			Element reportNameNode = XMLHelper.getChildByName(repRootNode, STRINGS[1]);
			if(reportNameNode != null) {
				reportName = XMLHelper.getNodeText(reportNameNode);
			}
			// getElementsByTagName searches all descendants, so property elements nested deeper,
			// such as those inside data-set elements, are scanned here too. Only those whose name
			// attribute matches entry 6 set the mode, and the last match wins; non-numeric text
			// throws NumberFormatException.
			NodeList debugNodes = repRootNode.getElementsByTagName(STRINGS[17]);
			for(int i=0; i<debugNodes.getLength(); i++) {
				Element debugNode = (Element)debugNodes.item(i);
				if(STRINGS[6].equals(
						debugNode.getAttribute(STRINGS[1]))) {
					cellBasedMode = Integer.parseInt(XMLHelper.getNodeText(debugNode));
					// For example, a mode text of "1" gives true and "2" gives false.
					flag = cellBasedMode == 1 ? true : false;
				}
			}
			//parse report docket
			Element sqlRootNode = XMLHelper.getChildByName(repRootNode, STRINGS[25]);
			if(sqlRootNode != null) {
				NodeList sqlNodes = sqlRootNode.getElementsByTagName(STRINGS[8]);
				if(sqlNodes != null && sqlNodes.getLength() > 0) {
					for(int i=0; i<sqlNodes.getLength(); i++) {
						Element sqlNode = (Element)sqlNodes.item(i);
						String sqlDocketName = sqlNode.getAttribute(STRINGS[1]);
						String sqlDocketType =  sqlNode.getAttribute(STRINGS[6]);
	
						String sqlDesc = "";
						String sqlDataClass = "";
						String sqlDatabaseName = "";
						int sqlType = 0;
						int sqlOrder = 0;
						boolean sqlQueryMain = false;
						boolean cacheEnable = false;
						String xmlDocketName = "";
						String operation = "";
						String crmTable = "";
						
						List params = new ArrayList();
						
						// Properties are matched by their name attribute. Unknown names are
						// ignored, a repeated name overwrites the earlier value, and values for
						// absent names keep the defaults declared above.
						NodeList properties = sqlNode.getElementsByTagName(STRINGS[17]);
						for(int j=0; j<properties.getLength(); j++) {
							Element property = (Element)properties.item(j);
							String propName = property.getAttribute(STRINGS[1]);
							if(STRINGS[26].equals(propName)) {
								sqlDesc = XMLHelper.getNodeText(property);
							} else if(STRINGS[27].equals(propName)) {
								sqlDataClass = XMLHelper.getNodeText(property);
							} else if(STRINGS[9].equals(propName)) {
								sqlDatabaseName = XMLHelper.getNodeText(property);
							} else if(STRINGS[21].equals(propName)) {
								sqlType = Integer.parseInt(XMLHelper.getNodeText(property));
							} else if(STRINGS[30].equals(propName)) {
								sqlOrder = Integer.parseInt(XMLHelper.getNodeText(property));
							} else if(STRINGS[13].equals(propName)) {
								// The comparison with entry 29 ignores case, so any other text,
								// including empty text, yields false.
								sqlQueryMain = STRINGS[29].equalsIgnoreCase(XMLHelper.getNodeText(property));
							} else if(STRINGS[7].equals(propName)) {
								cacheEnable = STRINGS[29].equalsIgnoreCase(XMLHelper.getNodeText(property));
							} else if(STRINGS[22].equals(propName)) {
							    xmlDocketName = XMLHelper.getNodeText(property);
							} else if(STRINGS[10].equals(propName)) {
								operation = XMLHelper.getNodeText(property);
							} else if(STRINGS[23].equals(propName)) {
							    crmTable = XMLHelper.getNodeText(property);
							}
						}
						//params
						NodeList paramNodes = sqlNode.getElementsByTagName(STRINGS[24]);
						for(int k=0; k<paramNodes.getLength(); k++) {
							Element paramNode = (Element)paramNodes.item(k);
							String paramDocketName = paramNode.getAttribute(STRINGS[1]);
							// Stays null when the attribute is absent, because DOM getAttribute
							// would return an empty string in that case; this keeps a missing
							// value distinct from an empty one.
							String paramDocketValue = null;
							if (paramNode.hasAttribute(STRINGS[28])) {
								paramDocketValue = paramNode.getAttribute(STRINGS[28]);
							}
							// Each parameter is stored as a two-element array {name, value}, in
							// document order.
							params.add(new String[] { paramDocketName, paramDocketValue });
						}		
						DataSet sql = new DataSet(sqlDocketName, sqlDocketType, sqlDesc,
								sqlDataClass, sqlDatabaseName, sqlType, sqlOrder, params);
						
						// The xml definition name is applied only for the type at entry 12, and
						// operation and crmTable (passed as the SOAP request) only for the type at
						// entry 4. For any other type these parsed values are dropped.
						if(STRINGS[12].equals(sqlDocketType)) {
						    sql.setXmlDefName(xmlDocketName);
						} else if(STRINGS[4].equals(sqlDocketType)) {
							sql.setOperation(operation);
							sql.setSoapRequest(crmTable);
						}
						sql.setQueryMain(sqlQueryMain);
						sql.setCache(cacheEnable);
						dockets.addChild(sql);
					}
				}
			}
			//parse report params
			Element repParamRootNode = XMLHelper.getChildByName(repRootNode, STRINGS[11]);
			if(repParamRootNode != null) {
				NodeList paramNodes = repParamRootNode.getElementsByTagName(STRINGS[14]);
				// Parameter and variable definitions are built by ParamFactory and added in
				// document order.
				for(int i=0; i<paramNodes.getLength(); i++) {
					Element paramNode = (Element)paramNodes.item(i);
					repParamDockets.addChild(ParamFactory.readParamDef(paramNode));
				}
			}
			//parse report variables
			Element repVariableRootNode = XMLHelper.getChildByName(repRootNode, STRINGS[18]);
			if(repVariableRootNode != null) {
				NodeList variableNodes = repVariableRootNode.getElementsByTagName(STRINGS[16]);
				for(int i=0; i<variableNodes.getLength(); i++) {
					Element variableNode = (Element)variableNodes.item(i);
					repVariableDockets.addChild(ParamFactory.readParamDocket(variableNode));
				}
			}
		
			// Runs after the parameter and variable dockets are filled, because parseQueryForm
			// resolves each control against them.
			pf = parseQueryForm(repParamDockets, repVariableDockets);
			bmr = parseBizModelRef();
			
			rc = new ReportChecker();
		}
		return new ReportDefinition(cellBasedMode, reportName, dockets, repParamDockets, repVariableDockets, pf, bmr, rc);
	}
	
	/**
	 * Requires the sheets child to exist, since getElementsByTagName is called on it directly.
	 * When it holds no sheet elements, the array stays null and the SheetGroup receives null.
	 */
	public SheetGroup parseSheets() {
		Element sheetsRootNode = XMLHelper.getChildByName(element, STRINGS[58]);
		
		Sheet[] sheets = null;
		NodeList sheetNodes = sheetsRootNode.getElementsByTagName(STRINGS[57]);
		if(sheetNodes != null && sheetNodes.getLength() > 0) {
			sheets = new Sheet[sheetNodes.getLength()];
			for(int i=0; i<sheetNodes.getLength(); i++) {
				Element sheetNode = (Element)sheetNodes.item(i);
				String sheetName = sheetNode.getAttribute(STRINGS[32]);
				
				// Page and grid are read from this sheet element, but parseFillinSet reads from
				// the root element. Each sheet therefore gets its own FillinSet object built from
				// the same content.
				sheets[i] = new Sheet(sheetName, parsePage(sheetNode), parseGrid(sheetNode), parseFillinSet());
			}
		}
		SheetGroup sg = new SheetGroup(sheets);
		
		return sg;
	}
	
	private IPage parsePage(Element sheetNode) {
		// The factory supplies a page with its defaults; only properties present under the page
		// child override them.
		IPage page = factory.buildPage();
		Element pageNode = XMLHelper.getChildByName(sheetNode, STRINGS[31]);
		if(pageNode != null) {
			NodeList properties = pageNode.getElementsByTagName(STRINGS[17]);
			applyProperties(properties, page);	
		}
		return page;
	}
	
	private IGrid parseGrid(Element sheetNode) {
		Element gridNode = XMLHelper.getChildByName(sheetNode, STRINGS[44]);
		
		// Both size attributes are required: a missing attribute yields an empty string and
		// parseInt throws NumberFormatException.
		int maxColumn = Integer.parseInt(gridNode.getAttribute(STRINGS[34]));
		int maxRow = Integer.parseInt(gridNode.getAttribute(STRINGS[38]));
		IGrid grid = factory.buildGrid(maxRow, maxColumn, flag);
		
		Element styleNode = XMLHelper.getChildByName(gridNode, STRINGS[43]);
		if(styleNode != null) {
			NodeList properties = styleNode.getElementsByTagName(STRINGS[17]);
			applyProperties(properties, grid);	
		}
		
		Element rowsNode = XMLHelper.getChildByName(gridNode, STRINGS[33]);
		if(rowsNode != null) {		
			NodeList rowNodes = rowsNode.getElementsByTagName(STRINGS[38]);
			if(rowNodes != null && rowNodes.getLength() > 0) {
				for(int i=0; i<rowNodes.getLength(); i++) {
					Element rowNode = (Element)rowNodes.item(i);
					int rowIdx = Integer.parseInt(rowNode.getAttribute(STRINGS[32]));
					// The row is placed in the grid before its properties are applied, so the grid
					// must keep this same object for the properties to show up in it.
					IRow row = factory.buildRow();
					grid.setRow(rowIdx, row);
					NodeList properties = rowNode.getElementsByTagName(STRINGS[17]);
					applyProperties(properties, row);
				}
			}
		}	
		
		Element colsNode = XMLHelper.getChildByName(gridNode, STRINGS[37]);
		if(colsNode != null) {
			NodeList colNodes = colsNode.getElementsByTagName(STRINGS[40]);
			if(colNodes != null && colNodes.getLength() > 0) {
				for(int i=0; i<colNodes.getLength(); i++) {
					Element colNode = (Element)colNodes.item(i);
					int colIdx = Integer.parseInt(colNode.getAttribute(STRINGS[32]));
					// Columns follow the same pattern as rows: placed by their index attribute,
					// then configured from their property children.
					IColumn column = factory.buildCol();
					grid.setCol(colIdx, column);
					NodeList properties = colNode.getElementsByTagName(STRINGS[17]);
					applyProperties(properties, column);
				}
			}
		}	
		
		//cells
		Element cellsNode = XMLHelper.getChildByName(gridNode, STRINGS[42]);
		if(cellsNode != null) {
			NodeList cellNodes = cellsNode.getElementsByTagName(STRINGS[41]);
			if(cellNodes != null && cellNodes.getLength() > 0) {
				for(int i=0; i<cellNodes.getLength(); i++) {
					Element cellNode = (Element)cellNodes.item(i);
					int cellType = Integer.parseInt(cellNode.getAttribute(STRINGS[6]));
					String[] indices = cellNode.getAttribute(STRINGS[32]).split("");
					// The position attribute yields two integers; the first is passed to setCell
					// as x and the second as y.
					int indx = Integer.parseInt(indices[0]);
					int indy = Integer.parseInt(indices[1]);
					
					ICell cell = factory.buildCell(flag);
					cell.setType(cellType);
					
					// Spans given as attributes are set first. applyProperties may set them again
					// from property children with the same names, and because it runs later those
					// values win.
					if(cellNode.hasAttribute(STRINGS[35])) {
						cell.setRowSpan(Integer.parseInt(cellNode.getAttribute(STRINGS[35])));	
					}
					
					if(cellNode.hasAttribute(STRINGS[36])) {
						cell.setColSpan(Integer.parseInt(cellNode.getAttribute(STRINGS[36])));	
					}
					
					NodeList properties = cellNode.getElementsByTagName(STRINGS[17]);
					applyProperties(properties, cell);
					
					// Property slot 38 is post-processed according to its text: it is either
					// reset, or, for cells of type 3, rebuilt through CellLayer and stored back as
					// that layer's XML.
					String reExpr = cell.getPropValue(38);
					if("".equals(reExpr)) {
						cell.setPropValue(38, "");
					}
					else if("".equals(reExpr) || "".equals(reExpr)) {
						if(cell.getType() == 3) {
							CellLayer layer = CellLayer.buildLayer(reExpr, cell);
							cell.setPropValue(38, layer.toXML());
						} else {
							cell.setPropValue(38, "");
						}
					}
			
					//Borders
					NodeList bordersNode = cellNode.getElementsByTagName(STRINGS[39]);
					// Holds four slots, one per border index, taken from each border element's
					// type attribute. Slots with no matching element stay null, and an index
					// outside 0 to 3 throws ArrayIndexOutOfBoundsException.
					List[] borders_target = new List[4];
					if(bordersNode != null && bordersNode.getLength() > 0) {
						for(int j=0; j<bordersNode.getLength(); j++) {
							Element borderNode = (Element)bordersNode.item(j);
							int borderIndex = Integer.parseInt(borderNode.getAttribute(STRINGS[6]));
							List borders = parseBorders(XMLHelper.getNodeText(borderNode));
							borders_target[borderIndex] = borders;
						}
					}
					cell.setSelfBorders(borders_target);
					
					//set cell to grid
					grid.setCell(indx, indy, cell);
				}
			}
		}
		return grid;
	}
	
	/**
	 * Produces one list entry per piece, in order. A piece equal to entry 50 becomes null; any
	 * other piece must supply an int, a string and an int for BorderPiece, or parsing throws.
	 */
	private List parseBorders(String nodeText) {
		String[] borderDesc = nodeText.split("");
		List borders = new ArrayList(borderDesc.length);
		for(int i=0; i<borderDesc.length; i++) {
			if(STRINGS[50].equals(borderDesc[i])) {
				borders.add(null);
			} else {
				String[] bps = borderDesc[i].split("");
				borders.add(new BorderPiece(Integer.parseInt(bps[0]), 
						bps[1], Integer.parseInt(bps[2])));
			}
		}
		return borders;
	}
	
	/**
	 * Span names are handled before the index lookup and cast the host to ICell, so on a page,
	 * grid, row or column they throw ClassCastException. Other names are mapped to a slot index;
	 * names with no valid index are ignored, except that on a cell the name at entry 45 writes
	 * slot 38.
	 */
	private void applyProperties(NodeList properties, IPropSource host) {
		if(properties != null && properties.getLength() > 0) {
			for(int i=0; i<properties.getLength(); i++) {
				Element property = (Element)properties.item(i);
				String propName = property.getAttribute(STRINGS[1]);
				if(STRINGS[35].equals(propName)) {
					((ICell)host).setRowSpan(Integer.parseInt(XMLHelper.getNodeText(property)));
					continue;
				}
				if(STRINGS[36].equals(propName)) {
					((ICell)host).setColSpan(Integer.parseInt(XMLHelper.getNodeText(property)));
					continue;
				}
				int propIndex = findPropIndex(host, propName);
				if(propIndex >= 0 && propIndex < host.getProps().length) {
					String value = XMLHelper.getNodeText(property);
					if(STRINGS[46].equals(propName)) {
						// Only the property at entry 46 has its text converted through
						// ParamFactory before it is stored.
						value = ParamFactory.convertValue(value);
					}
					host.setPropValue(propIndex, value);
				} else if(host instanceof ICell) {
					if(STRINGS[45].equals(propName)) {
						host.setPropValue(38, XMLHelper.getNodeText(property));
					}
				}
			}
		}
	}
	
	/**
	 * Does a linear search that returns the first matching index, or -1 when no name matches.
	 */
	private int findPropIndex(IPropSource host, String propName) {
		for(int i=0; i<host.getPropNames().length; i++) {
			if(host.getPropNames()[i].equals(propName)) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Always returns a ParamForm; its grid is set up only when the form child exists. The grid has
	 * a fixed 20 rows and takes its column count from an attribute, falling back to 2 when the
	 * attribute is missing or not a number.
	 */
	private ParamForm parseQueryForm(IDockets params, IDockets variables) {
		ParamForm pf = new ParamForm();
		Element formNode = XMLHelper.getChildByName(element, STRINGS[48]);
		if(formNode != null) {
			int rows = 20;
			int cols = 2;
			try { cols = Integer.parseInt(formNode.getAttribute(STRINGS[34])); } catch(Exception e) {} 
			QueryFormGrid qfg = new QueryFormGrid(pf, rows, cols);
			pf.setQueryGrid(qfg);	
			// Rows and columns are numbered from 1, so with the default sizes rows 1 to 20 and
			// columns 1 to 2 get their default height and width.
			for (int i = 1; i <= rows; i++) {
				qfg.setRow(i, new QueryFormRC(QueryFormGrid.defaultRowHeight));
			}
			for (int j = 1; j <= cols; j++) {
				qfg.setCol(j, new QueryFormRC(QueryFormGrid.defaultColWidth));
			}
			NodeList ctrlNodes = formNode.getElementsByTagName(STRINGS[47]);
			List cells = new ArrayList();
			for(int i=0; i<ctrlNodes.getLength(); i++) {
				Element ctrlNode = (Element)ctrlNodes.item(i);
				ParamControl ctrl = ParamFactory.readControl(ctrlNode, 
						params, variables);
				// Controls for which readControl returns null are skipped. A column span that is
				// not a number throws here, unlike the column count above.
				if(ctrl != null) {
					QueryFormCell cell = new QueryFormCell();
					try {
						if(ctrlNode.hasAttribute(STRINGS[49])) {
							cell.setColSpan(Integer.parseInt(ctrlNode.getAttribute(STRINGS[49])));	
						}
					} catch (Exception e) {
						throw e;
					}
					cell.setCtrl(ctrl);
					cells.add(cell);
				}
			}
			// The query button cell is appended after all control cells, with zero right space,
			// before rebuild lays out every cell across the grid's column count.
			ActionButton queryBtn = new ActionButton(0);
			QueryFormCell cell = new QueryFormCell();
			cell.setBtn(queryBtn);
			cell.setRightSpace(0);
			cells.add(cell);
			qfg.rebuild(cells, qfg.getColCount());
			// Each linked control's option triggers are rewritten in place: a trigger that is the
			// very same object as some control's parameter (compared with ==, not equals) is
			// replaced by that control, and unmatched triggers stay as they are.
			List allParamControls = pf.getSelectedParams();
			for(int i=0; i<allParamControls.size(); i++) {
				ParamControl ctrl = (ParamControl)allParamControls.get(i);
				if(ctrl.getCtrlLink() != null) {
					List options = ctrl.getCtrlLink().getOptionTriggers();
					for(int j=0; j<options.size(); j++) {
						Object option = options.get(j);
						for(int k=0; k<allParamControls.size(); k++) {
							ParamControl optCtrl = (ParamControl)allParamControls.get(k);
							if(optCtrl.getParam() == option) {
								options.set(j, optCtrl);
								break;
							}
						}
					}
				}
			}
		}
		return pf;
	}
	
	/**
	 * Returns null when the model child is absent. Otherwise each filter element adds a FilterRef
	 * built from two attributes, in document order.
	 */
	private BizModelRef parseBizModelRef() {
		Element modelNode = XMLHelper.getChildByName(element, STRINGS[2]);
		BizModelRef bmr = null;
		if(modelNode != null) {
			bmr = new BizModelRef();
			bmr.setBizModelName(modelNode.getAttribute(STRINGS[1]));
			NodeList filterNodes = modelNode.getElementsByTagName(STRINGS[3]);
			if(filterNodes != null) {
				for(int i=0; i<filterNodes.getLength(); i++) {
					Element filterNode = (Element)filterNodes.item(i);
					bmr.addFilterRef(new FilterRef(
							filterNode.getAttribute(STRINGS[1]),
							filterNode.getAttribute(STRINGS[0])));
				}
			}
		}
		return bmr;
	}
	
	/**
	 * Returns null when the fill-in child is absent. When the custom-class attribute is present,
	 * the set is marked custom and returned at once, so any operation elements are not read.
	 */
	private FillinSet parseFillinSet() {
		FillinSet fis = new FillinSet();
		Element fillinSetNode = XMLHelper.getChildByName(element, STRINGS[56]);
		if(fillinSetNode == null) {
			return null;
		}
		if(fillinSetNode.hasAttribute(STRINGS[54])) {
			fis.setCustom(true);
			fis.setCustomClass(fillinSetNode.getAttribute(STRINGS[54]));
			return fis;
		}
		NodeList operationNodes = fillinSetNode.getElementsByTagName(STRINGS[10]);
		if(operationNodes != null) {
			for(int i=0; i<operationNodes.getLength(); i++) {
				Element operationNode = (Element)operationNodes.item(i);
				FillinOperation operation = new FillinOperation(
						operationNode.getAttribute(STRINGS[1]),
						operationNode.getAttribute(STRINGS[26]));
				//SQL
				Element sqlNode = XMLHelper.getChildByName(operationNode, STRINGS[55]);
				// An operation uses either its SQL child text or, if there is none, a table name
				// plus field entries.
				if(sqlNode != null) {
					operation.setFillinSql(XMLHelper.getNodeText(sqlNode));
				} else {
					Element fillinTableNode = XMLHelper.getChildByName(operationNode, 
							STRINGS[51]);
					operation.setFillinTable(XMLHelper.getNodeText(fillinTableNode));
					NodeList fillinFieldNodes = operationNode.getElementsByTagName(
							STRINGS[53]);
					for(int j=0; j<fillinFieldNodes.getLength(); j++) {
						Element fillinFieldNode = (Element)fillinFieldNodes.item(j);
						// The third argument is true only when the attribute equals entry 29
						// ignoring case; a missing attribute gives an empty string and so false.
						operation.addFillinField(fillinFieldNode.getAttribute(STRINGS[1]), 
								fillinFieldNode.getAttribute(STRINGS[41]), 
								STRINGS[29].equalsIgnoreCase(
										fillinFieldNode.getAttribute(STRINGS[52])));
					}
				}
				fis.addOperation(operation);
			}
		}
		return fis;
	}
}
