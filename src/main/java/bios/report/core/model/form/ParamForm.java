/*
 * Holds the styling and grid layout of a report's query form and ties its controls to the report's
 * parameters, variables and data sets. The grid is built lazily by getQueryGrid and walked cell by
 * cell by getSelectedParams and removeParam; getDataSets builds on getSelectedParams. The report
 * set through setRpt is read by the data-set, parameter and variable lookups, so it must be set
 * before they are called. toXML writes style attributes only where they differ from the class-wide
 * defaults, then appends the grid's own XML.
 */
package bios.report.core.model.form;

import bios.report.core.model.Report;
import bios.report.core.model.Saveable;
import bios.report.core.model.core.CtrlTreeData;
import bios.report.core.model.docket.DataSet;
import bios.report.core.model.docket.Dockets;
import bios.report.core.model.docket.IDocket;
import bios.report.core.model.docket.IDockets;
import bios.report.core.model.docket.IRptParam;
import bios.report.core.model.docket.Parameter;
import bios.report.core.model.docket.Variable;
import bios.report.core.model.utils.XMLHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ParamForm implements Saveable {
	/**
	 * Class-wide defaults assigned by the static block below; each form copies them when built,
	 * and toXML compares against them.
	 */
	public static String defaultFont;
	public static String defaultColor;
	public static String defaultBgColor;
	/**
	 * This initializer runs before the static block, which then assigns the field again.
	 */
	public static String notNullMarkLabel = "";
	/**
	 * Assigned in the static block from the first string that block produces.
	 */
	public static final String QUERY_EVENT_HANDLER;
	
	private Report rpt;
	
	/**
	 * Copied once per form, so a later change to the static default does not reach existing forms,
	 * although toXML then sees a difference and writes the attribute.
	 */
	private String font = defaultFont;
	private String color = defaultColor;
	private String bgColor = defaultBgColor;
	private boolean notNullMark = false;
	private String queryEvent;
	
	private QueryFormGrid queryGrid;
	/**
	 * Appended by getDataSets after the data sets the controls reference, without the duplicate
	 * check those get.
	 */
	private List<DataSet> extraDataSets = new ArrayList<DataSet>();
	/**
	 * Instance initializers run after class initialization, so strings is already filled when this
	 * reads it.
	 */
	private IDockets paramDockets = new Dockets(strings[13]);
	private IDockets variableDockets = new Dockets(strings[12]);
	
	private List<ParamControl> linkOrderList = new ArrayList<ParamControl>();
	
	public Report getRpt() {
		return rpt;
	}
	
	public void setRpt(Report rpt) {
		this.rpt = rpt;
	}
	
	public String getFont() {
		return font;
	}

	public void setFont(String font) {
		this.font = font;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}
	
	public String getBgColor() {
		return bgColor;
	}

	public void setBgColor(String bgColor) {
		this.bgColor = bgColor;
	}

	public boolean isNotNullMark() {
		return notNullMark;
	}

	public void setNotNullMark(boolean notNullMark) {
		this.notNullMark = notNullMark;
	}
	
	public String getQueryEvent() {
		return queryEvent;
	}

	public void setQueryEvent(String queryEvent) {
		this.queryEvent = queryEvent;
	}

	/**
	 * Walks the placed controls in grid order, resolving each data-set name against the report and
	 * keeping the first occurrence of each data set. Calling it builds the grid if none exists
	 * yet.
	 */
	public List getDataSets() {
		List list = new ArrayList();
		
		for (Iterator it = getSelectedParams().iterator(); it.hasNext(); ) {
			ParamControl ctrl = (ParamControl) it.next();
			if (ParamControl.needOptions(ctrl.getCtrlType()) && ctrl.getListData().isDs()) {
				// A name that matches no data set in the report yields null and is skipped.
				IDocket ds = rpt.getDataSets().getChild(ctrl.getListData().getDataSetName());
				if (ds != null && !list.contains(ds)) {
					list.add(ds);
				}
			}
			else if (ctrl.getCtrlType() == 4) {
				// Controls of type 4 hold their data-set references per tree node, so the whole
				// tree is searched.
				collectTreeDataSets(ctrl.getTreeData().getTreeItems(), list);
			}
		}
		
		list.addAll(extraDataSets);
		
		return list;
	}
	
	/**
	 * Depth-first walk of tree items; a null or empty level ends that branch. A node's own data
	 * set is added before its children's.
	 */
	private void collectTreeDataSets(List lst, List list) {
		if (lst == null || lst.size() == 0) {
			return;
		}
		
		for (Iterator it = lst.iterator(); it.hasNext(); ) {
			CtrlTreeData.TreeItem item = (CtrlTreeData.TreeItem) it.next();
			if (item.isDs()) {
				IDocket ds = rpt.getDataSets().getChild(item.getDataSetName());
				if (ds != null && !list.contains(ds)) {
					list.add(ds);
				}
			}
			// Recursion happens for every item, whether or not it referenced a data set itself.
			collectTreeDataSets(item.getChildren(), list);
		}
	}
	
	/**
	 * Builds and lays out the grid on first call only; later calls return the same instance.
	 */
	public QueryFormGrid getQueryGrid() {
		if (queryGrid == null) {
			queryGrid = new QueryFormGrid(this);
			queryGrid.layoutParams();
		}
		return queryGrid;
	}
	
	/**
	 * Installs a grid as given, without calling layoutParams.
	 */
	public void setQueryGrid(QueryFormGrid queryGrid) {
		this.queryGrid = queryGrid;
	}
	
	/**
	 * Accepts a Parameter or Variable that is the very object in the report's matching list or
	 * shares a name with an entry there; any other object, including other IRptParam types, gives
	 * false.
	 */
	public boolean isValidRptParam(Object obj) {
		if (obj instanceof IRptParam) {
			IDocket[] children = null;
			if (obj instanceof Parameter) {
				children = rpt.getParameters().getChildren();
			}
			else if (obj instanceof Variable) {
				children = rpt.getVariables().getChildren();
			}
			else {
				return false;
			}
			for (int i = 0; i < children.length; i++) {
				if (children[i] == obj || children[i].getName().equals(((IDocket) obj).getName())) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Returns all parameters, then all variables, in their report order; with the flag set,
	 * entries that have a session parameter are left out. Every child is cast, so each list must
	 * hold only its own type.
	 */
	public List<IRptParam> getReportParams(boolean excludingSessionParam) {
		ArrayList<IRptParam> list = new ArrayList<IRptParam>();
		IDocket[] children = rpt.getParameters().getChildren();
		for (int i = 0; i < children.length; i++) {
			Parameter p = (Parameter)children[i];
			if (!excludingSessionParam || p.getSessionParam() == null) {
				list.add(p);
			}
		}
		children = rpt.getVariables().getChildren();
		for (int i = 0; i < children.length; i++) {
			Variable v = (Variable)children[i];
			if (!excludingSessionParam || v.getSessionParam() == null) {
				list.add(v);
			}
		}
		return list;
	}
	
	/**
	 * Lists controls in row-major order, one per merged region, because only a region's top-left
	 * cell is read.
	 */
	public List<ParamControl> getSelectedParams() {
		List<ParamControl> list = new ArrayList<ParamControl>();
		if (queryGrid == null) {
			getQueryGrid();
		}
    	// Row and column indexes run from 1 up to and including the counts.
    	for (int i = 1; i <= queryGrid.getRowCount(); i++) {
    		for (int j = 1; j <= queryGrid.getColCount(); j++) {
				if (queryGrid.isTopLeft(i, j)) {
					QueryFormCell gc = queryGrid.getCell(i, j);
					if (gc.getCtrl() != null) {
						list.add(gc.getCtrl());
					}
				}
    		}
    	}
		return list;
	}
	
	/**
	 * Matches by identity, not name, and clears every cell holding that parameter. Does nothing if
	 * no grid has been built, and never builds one.
	 */
	public void removeParam(IDocket param) {
		if (queryGrid == null) {
			return;
		}
    	for (int i = 1; i <= queryGrid.getRowCount(); i++) {
    		for (int j = 1; j <= queryGrid.getColCount(); j++) {
				if (queryGrid.isTopLeft(i, j)) {
					QueryFormCell gc = queryGrid.getCell(i, j);
					if (gc.getCtrl() != null && gc.getCtrl().getParam() == param) {
						// clearCell leaves autoFill alone, so it is set here to mark the freed
						// cell.
						gc.clearCell();
						gc.setAutoFill(true);
					}
				}
    		}
    	}
	}

	public IDockets getDefaultParams() {
		return rpt.getParameters();
	}

	public IDockets getDefaultVariables() {
		return rpt.getVariables();
	}

	/**
	 * Same result as getSelectedParams.
	 */
	public List getParamList() {
		return getSelectedParams();
	}

	public List<ParamControl> getLinkOrderList() {
		return linkOrderList;
	}
	
	public void setLinkOrderList(List<ParamControl> linkOrderList) {
		this.linkOrderList = linkOrderList;
	}

	/**
	 * Returns an empty string when no grid has been built; otherwise opens the element, adds only
	 * non-default attributes, then nests the grid's XML.
	 */
	public String toXML() {
		if (queryGrid == null) {
			return "";
		}
		
		StringBuffer sb = new StringBuffer("");
		sb.append(strings[5]).append(strings[4]);
		sb.append(strings[2]).append(strings[3]);

		if (!defaultFont.equals(font)) {
			sb.append(strings[6]).append(font).append(strings[11]);
		}
		if (!defaultColor.equals(color)) {
			sb.append(strings[8]).append(color).append(strings[11]);
		}
		if (!defaultBgColor.equals(bgColor)) {
			sb.append(strings[7]).append(bgColor).append(strings[11]);
		}
		if (notNullMark) {
			sb.append(strings[1]).append(notNullMark ? "" : "").append(strings[11]);
		}
		if (queryEvent != null) {
			// The event text is passed through XMLHelper so it can sit inside an attribute.
			sb.append(strings[10]).append(XMLHelper.transXmlChar(queryEvent)).append(strings[11]);
		}
		sb.append(strings[9]);
		sb.append(queryGrid.toXML());
		sb.append(strings[5]).append(strings[0]);
		return sb.toString();
	}

    /**
     * Table of text pieces read by toXML and the dockets; filled once at class load.
     */
    private static final String[] strings;
    static {
        String strArray[] = new String[14];
        String queryEventHandler = null;
        String str = "";
        // The state n sets where each produced string goes: 13 goes to the handler, then the
        // default branch fills slot 0, states 0 to 12 fill slots 1 to 13, and states 14 to 16 fill
        // the three style defaults before the loop ends.
        int n = 13;
        
        while (true) {
            int nLoopCount = 5;
            char chars[] = str.toCharArray();
            for (int nLc = 0, nLen = chars.length; nLc < nLen; nLc++) {
                char c = chars[nLc];
                int nKey = -1;
                switch (nLc % nLoopCount) {
                    case 0: nKey = 13; break;
                    case 1: nKey = 95; break;
                    case 2: nKey = 115; break;
                    case 3: nKey = 6; break;
                    case 4: nKey = 13; break;
                }
                // Each character is XORed with one of five key values, chosen by its position
                // modulo five.
                chars[nLc] = (char) (c ^ nKey);
            }
            str = new String(chars);
            str = str.intern();
            
            switch (n) {
                case  0: strArray[1] = str; n = 1; str = ""; continue;
                case  1: strArray[2] = str; n = 2; str = ""; continue;
                case  2: strArray[3] = str; n = 3; str = ""; continue;
                case  3: strArray[4] = str; n = 4; str = ""; continue;
                case  4: strArray[5] = str; n = 5; str = ""; continue;
                case  5: strArray[6] = str; n = 6; str = ""; continue;
                case  6: strArray[7] = str; n = 7; str = ""; continue;
                case  7: strArray[8] = str; n = 8; str = ""; continue;
                case  8: strArray[9] = str; n = 9; str = ""; continue;
                case  9: strArray[10] = str; n = 10; str = ""; continue;
                case 10: strArray[11] = str; n = 11; str = ""; continue;
                case 11: strArray[12] = str; n = 12; str = ""; continue;
                case 12: strArray[13] = str; n = 14; str = ""; continue;
                case 13: queryEventHandler = str; n = -1; str = ""; continue;
                case 14: defaultFont = str; n = 15; str = ""; continue;
                case 15: defaultColor = str; n = 16; str = ""; continue;
                // Last state: sets the remaining defaults and falls through to the break that ends
                // the loop.
                case 16: defaultBgColor = str; notNullMarkLabel = ""; break;
                default: strArray[0] = str; n = 0; str = ""; continue;
            }
            break;
        }
        strings = strArray;
        QUERY_EVENT_HANDLER = queryEventHandler;
    }
	

}
