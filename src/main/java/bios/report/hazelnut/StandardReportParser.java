/*
 * Turns a report configuration element into a ReportDefinition and a SheetGroup, with every
 * element and attribute name looked up in the static STRINGS table through str(int). readReport
 * reads the header child of root: data sets with their options and parameters, parameter
 * definitions and dockets, the query form, a business-model reference and a null-data check.
 * readSheets builds one Sheet per sheet element from a page, a grid and a fill-in set, creating
 * pages, grids, rows, columns and cells through the ElementFactory and only filling in their
 * properties. The gridFlag field is set by readReport and read by readGrid, so readReport has to
 * run first for the flag to reach the sheets.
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

/**
 * 将标准配置Document变成ReportDefinition和Sheet(s)
 */
public class StandardReportParser {
    /**
     * The element both read methods start from: readReport reads its str(10) child and readSheets
     * its str(53) child.
     */
    private Element root;
    /**
     * Creates the page, grid, row, column and cell objects; the parser only sets their properties,
     * spans and borders.
     */
    private ElementFactory builder;
    
    /**
     * Only stores the two references; nothing is read until readReport or readSheets is called.
     */
    public StandardReportParser(Element root, ElementFactory builder) throws Exception {
    	this.root = root;
    	this.builder = builder;
    }
    
    /**
     * Stays false unless readReport finds the count property with value 1; readGrid passes it to
     * buildGrid and to every buildCell, so sheets read before readReport always get false.
     */
    private boolean gridFlag = false;

    /**
     * When root has no header child, every part keeps its default: count 0, empty title, empty
     * docket collections, and null form, business-model reference and checker. A non-integer
     * count, page size or pitch text makes Integer.parseInt throw NumberFormatException and aborts
     * the whole read.
     */
    public ReportDefinition readReport() {
        int vCount = 0;
        String title = "";
        // The three collections are created even without a header, so the ReportDefinition always
        // receives non-null data-set, parameter-definition and parameter-docket collections.
        IDockets rds = new Dockets(str(24));
        IDockets pds = new Dockets(str(16));
        IDockets pdds = new Dockets(str(15));        
        ParamForm form = null;
        BizModelRef bizModelRef = null;
        ReportChecker checker = null;
        
        Element header = XMLHelper.getChildByName(root, str(10));
        if(header!=null) {
            Element titleE = XMLHelper.getChildByName(header, str(29));
            if(titleE!=null) {
                title = XMLHelper.getNodeText(titleE);
            }
            // getElementsByTagName searches all descendants, not only direct children, so matching
            // property elements nested deeper inside the header are scanned as well.
            NodeList props = header.getElementsByTagName(str(31));
            for(int i=0;i<props.getLength();i++) {
                Element e = (Element)props.item(i);
                // When several properties match, the last one wins for both vCount and gridFlag.
                if(str(11).equals(e.getAttribute(str(29)))) {
                    vCount = Integer.parseInt(XMLHelper.getNodeText(e));
                    gridFlag = (vCount==1);
                }
            }
            Element dockets = XMLHelper.getChildByName(header, str(13));
            if(dockets!=null) {
                // Each docket element becomes one DataSet; its options are first collected into
                // locals with defaults, so an absent option leaves an empty string, 0, false or
                // null.
                NodeList docketList = dockets.getElementsByTagName(str(27));
                if(docketList!=null&&docketList.getLength()>0) {
                    for(int i=0;i<docketList.getLength();i++) {
                        Element docket = (Element)docketList.item(i);
                        String id = docket.getAttribute(str(29));
                        String docketType = docket.getAttribute(str(11));
                        String sqlOdps = "";
                        String sqlAlt = "";
                        String sqlGds = "";
                        String xmlDef = "";
                        String soapOp = "";
                        String soapReq = "";
                        String evt = null;
                        int pageSize = 0;
                        int pitch = 0;
                        boolean query = false;
                        boolean cache = false;
                        List plcsList = new ArrayList();
                        // Options are matched by their name attribute; an unknown name is ignored
                        // and a repeated name overwrites the earlier value.
                        NodeList optionList = docket.getElementsByTagName(str(31));
                        for(int j=0;j<optionList.getLength();j++) {
                            Element option = (Element)optionList.item(j);
                            String optionName = option.getAttribute(str(29));
                            if(str(6).equals(optionName)) {
                                sqlOdps = XMLHelper.getNodeText(option);
                            }
                            else if(str(5).equals(optionName)) {
                                sqlGds = XMLHelper.getNodeText(option);
                            }
                            else if(str(22).equals(optionName)) {
                                sqlAlt = XMLHelper.getNodeText(option);
                            }
                            else if(str(9).equals(optionName)) {
                                pageSize = Integer.parseInt(XMLHelper.getNodeText(option));
                            }
                            else if(str(17).equals(optionName)) {
                                pitch = Integer.parseInt(XMLHelper.getNodeText(option));
                            }
                            else if(str(23).equals(optionName)) {
                                evt = XMLHelper.getNodeText(option);
                            }
                            else if(str(14).equals(optionName)) {
                                // query and cache become true only when the option text equals
                                // str(21) ignoring case; any other text gives false.
                                query = str(21).equalsIgnoreCase(XMLHelper.getNodeText(option));
                            }
                            else if(str(1).equals(optionName)) {
                                cache = str(21).equalsIgnoreCase(XMLHelper.getNodeText(option));
                            }
                            else if(str(7).equals(optionName)) {
                                xmlDef = XMLHelper.getNodeText(option);
                            }
                            else if(str(12).equals(optionName)) {
                                soapOp = XMLHelper.getNodeText(option);
                            }
                            else if(str(4).equals(optionName)) {
                                soapReq = XMLHelper.getNodeText(option);
                            }
                        }
                        
                        // Each parameter element yields a two-element array, its name attribute
                        // and the str(30) attribute, with null instead of getAttribute's result
                        // when that attribute is absent.
                        NodeList params = docket.getElementsByTagName(str(26));
                        for(int j=0;j<params.getLength();j++) {
                            Element param = (Element)params.item(j);
                            plcsList.add(new String[] {param.getAttribute(str(29)), param.hasAttribute(str(30))? param.getAttribute(str(30)):null});
                        }
                        DataSet rs = new DataSet(id, docketType, sqlOdps, sqlGds, sqlAlt, pageSize, pitch, plcsList);
                        // Only the type equal to str(0) takes the xmlDef option, and only the type
                        // equal to str(2) takes the two SOAP options; for other types those values
                        // are read and then dropped.
                        if(str(0).equals(docketType)) {
                            rs.setXmlDefName(xmlDef);
                        }
                        else if(str(2).equals(docketType)) {
                            rs.setOperation(soapOp);
                            rs.setSoapRequest(soapReq);
                        }
                        rs.setQueryMain(query);
                        rs.setCache(cache);
                        rs.setEventCls(evt);
                        rds.addChild(rs);
                    }
                }
            }
            // Parameter definitions and dockets are both read before readForm, which hands these
            // collections on to ParamFactory.readControl for each control cell.
            Element params = XMLHelper.getChildByName(header, str(20));
            if(params!=null) {
                NodeList pdList = params.getElementsByTagName(str(19));
                for(int j=0;j<pdList.getLength();j++) {
                    Element pd = (Element)pdList.item(j);
                    pds.addChild(ParamFactory.readParamDef(pd));
                }
            }
            Element plcs = XMLHelper.getChildByName(header, str(18));
            if(plcs!=null) {
                NodeList pdList = plcs.getElementsByTagName(str(25));
                for(int j=0;j<pdList.getLength();j++) {
                    Element pd = (Element)pdList.item(j);
                    pdds.addChild(ParamFactory.readParamDocket(pd));
                }
            }
            form = readForm(header, pds, pdds);
            bizModelRef = readBizModelRef(header);
            
            // A checker is created whenever the header exists, but its data set is set only when
            // the check element has the str(3) attribute; that value is looked up as a child id in
            // rds, so the data sets must already be read at this point.
            checker = new ReportChecker();
            Element nullCheckE = XMLHelper.getChildByName(header, str(28));
            if(nullCheckE!=null && nullCheckE.hasAttribute(str(3))) {
                checker.setCheckNullDs((DataSet)rds.getChild(nullCheckE.getAttribute(str(3))));
                checker.setDsNullInfo(nullCheckE.getAttribute(str(8)));
            }
        }
        
        return new ReportDefinition(vCount, title, rds, pds, pdds, form, bizModelRef, checker);
    }

    /**
     * Reads the sheet elements under root's str(53) child in document order. When there are none,
     * the array stays null and SheetGroup receives null rather than an empty array.
     */
    public SheetGroup readSheets() {
        Element doc = XMLHelper.getChildByName(this.root, str(53));

        Sheet[] ss = null;
        NodeList sheetList = doc.getElementsByTagName(str(52));
        if(sheetList!=null && sheetList.getLength()>0) {
            ss = new Sheet[sheetList.getLength()];
            for(int i=0;i<sheetList.getLength();i++) {
                Element sheetE = (Element)sheetList.item(i);
                String sheetName = sheetE.getAttribute(str(42));
                IPage page = this.readPage(sheetE);
                IGrid grid = this.readGrid(sheetE);
                FillinSet fillinSet = this.readFillinSet(sheetE);
                ss[i] = new Sheet(sheetName, page, grid, fillinSet);
            }
        }

        return new SheetGroup(ss);
    }

    /**
     * The page is always built, so a sheet without a page element gets the builder's page with no
     * properties applied.
     */
    private IPage readPage(Element sheetE) {
        IPage p = this.builder.buildPage();
        Element pageE = XMLHelper.getChildByName(sheetE, str(54));
        if(pageE!=null) {
            NodeList propList = pageE.getElementsByTagName(str(31));
            this.readProps(propList, p);
        }
        return p;
    }

    /**
     * Builds the grid from the column and row count attributes, then applies grid properties,
     * per-row and per-column properties, and finally the cells. Rows and columns are placed by
     * their index attribute, not by document order.
     */
    private IGrid readGrid(Element sheetE) {
        Element gridE = XMLHelper.getChildByName(sheetE, str(38));
        int colCount = Integer.parseInt(gridE.getAttribute(str(47)));
        int rowCount = Integer.parseInt(gridE.getAttribute(str(45)));

        IGrid g = this.builder.buildGrid(rowCount, colCount, gridFlag);
        
        Element gridPropsE = XMLHelper.getChildByName(gridE, str(50));
        if(gridPropsE!=null) {
            NodeList propList = gridPropsE.getElementsByTagName(str(31));
            
            this.readProps(propList, g);
        }

        Element rowsE = XMLHelper.getChildByName(gridE, str(41));
        if(rowsE!=null) {
            NodeList rowList = rowsE.getElementsByTagName(str(45));
            if(rowList!=null&&rowList.getLength()>0) {
                for(int i=0;i<rowList.getLength();i++) {
                    Element rowE = (Element)rowList.item(i);
                    int index = Integer.parseInt(rowE.getAttribute(str(42)));
                    IRow row = this.builder.buildRow();
                    g.setRow(index, row);
                    // Because the search is over this row's descendants only, each row reads its
                    // own prop elements and none of another row's.
                    NodeList propList = rowE.getElementsByTagName(str(31));
                    this.readProps(propList, row);
                }
            }
        }
        Element colsE = XMLHelper.getChildByName(gridE, str(49));
        if(colsE!=null) {
            NodeList colList = colsE.getElementsByTagName(str(37));
            if(colList!=null&&colList.getLength()>0) {
                for(int i=0;i<colList.getLength();i++) {
                    Element colE = (Element)colList.item(i);
                    int index = Integer.parseInt(colE.getAttribute(str(42)));
                    IColumn col = this.builder.buildCol();
                    g.setCol(index, col);
                    NodeList propList = colE.getElementsByTagName(str(31));
                    this.readProps(propList, col);
                }
            }
        }

        Element cellsE = XMLHelper.getChildByName(gridE, str(51));
        if(cellsE!=null) {
            NodeList cellList = cellsE.getElementsByTagName(str(48));
            if(cellList!=null&&cellList.getLength()>0) {
                for(int i=0;i<cellList.getLength();i++) {
                    Element cellE = (Element)cellList.item(i);
                    // The position attribute is split into two parts, the first parsed as the row
                    // and the second as the column; a non-integer part throws
                    // NumberFormatException.
                    int type = Integer.parseInt(cellE.getAttribute(str(11)));
                    String rc = cellE.getAttribute(str(42));
                    String[] rcarr = rc.split("");
                    int row = Integer.parseInt(rcarr[0]);
                    int col = Integer.parseInt(rcarr[1]);
                    // Properties are read before the layer and border steps, since both steps
                    // rework property values 38 and 32 that readProps has just set.
                    ICell cell = this.builder.buildCell(gridFlag);
                    cell.setType(type);
                    if(cellE.hasAttribute(str(44))) {
                        cell.setRowSpan(Integer.parseInt(cellE.getAttribute(str(44))));
                    }
                    if(cellE.hasAttribute(str(43))) {
                        cell.setColSpan(Integer.parseInt(cellE.getAttribute(str(43))));
                    }
                    NodeList propList = cellE.getElementsByTagName(str(31));
                    this.readProps(propList, cell);
                    // Property 38 holds layer data; in the converting branch only type-3 cells
                    // keep it, rebuilt through CellLayer.buildLayer and stored back as XML, while
                    // other cell types get it overwritten.
                    String layersStr = cell.getPropValue(38);
                    if("".equals(layersStr)) {
                        cell.setPropValue(38, "");
                    }
                    else if("".equals(layersStr) || "".equals(layersStr)) {
                        if(cell.getType()==3) {
                            cell.setPropValue(38, CellLayer.buildLayer(layersStr, cell).toXML());
                        }
                        else {
                            cell.setPropValue(38, "");
                        }
                    }
                    //升级border 格式
                    String border = cell.getPropValue(32);
                    // The rewrite runs only when the border text is shorter than two characters or
                    // its second character is a comma, as in "1,x"; longer values are left as they
                    // are.
                    if(border.length()<2 || border.charAt(1)==',') {
                    	String[] vals = border.split("");
                    	
                    	// The new value keeps the first part of the old one, the second part when
                    	// there is one, and inserts table entries 46, 36 and 40 between them.
                    	border = vals[0]+str(46)+(vals.length>1?vals[1]:"")+""+str(36)+""+str(40)+""+"";
                    	cell.setPropValue(32, border);
                    }
                    
                    // One slot per side, four in all, filled by each specific-border element's
                    // type attribute; a side with no element stays null, and a type outside 0 to 3
                    // throws ArrayIndexOutOfBoundsException.
                    List[] borders = new List[4];
                    NodeList specBorders = cellE.getElementsByTagName(str(39));
                    if(specBorders!=null&&specBorders.getLength()>0) {
                        for(int j=0;j<specBorders.getLength();j++) {
                            Element borderE = (Element)specBorders.item(j);
                            int pos = Integer.parseInt(borderE.getAttribute(str(11)));
                            borders[pos] = parseBorders(XMLHelper.getNodeText(borderE));
                        }
                    }
                    cell.setSelfBorders(borders);
                    // The cell is placed only after its spans, properties, layer data and borders
                    // are all set.
                    g.setCell(row, col, cell);
                }
            }
        }
        
        return g;
    }
    
    /**
     * Builds one list entry per part of the border text: the str(35) marker gives a null entry,
     * and any other part is split into width, style and transparency, parsed as int, string and
     * int, into a BorderPiece. Part order is kept, so null entries hold their positions.
     */
    private List parseBorders(String borderStr) {
        String[] barr = borderStr.split("");
        
        List pieces = new ArrayList(barr.length);
        for(int i=0;i<barr.length;i++) {
            if(str(35).equals(barr[i])) {
                pieces.add(null);
                continue;
            }
            
            String[] sub = barr[i].split("");
            int width = Integer.parseInt(sub[0]);
            String style = sub[1];
            int transp = Integer.parseInt(sub[2]);
            BorderPiece piece = new BorderPiece(width,style,transp);
            pieces.add(piece);
        }
        return pieces;
    }
    
    /**
     * Copies each prop element's text into the target at the index found for its name attribute;
     * names that match nothing, or indexes outside getProps(), are skipped instead of failing.
     */
    private void readProps(NodeList propList, IPropSource target) {
        if(propList!=null&&propList.getLength()>0) {
            for(int i=0;i<propList.getLength();i++) {
                Element propE = (Element)propList.item(i);
                int pos = this.findPropIndex(target, propE.getAttribute(str(29)));
                if(pos<0||pos>=target.getProps().length) continue;
                String value = XMLHelper.getNodeText(propE);
                target.setPropValue(pos, value);
            }
        }
    }
    
    /**
     * Returns the first index whose name equals the given one, so with duplicate names the earlier
     * index wins; -1 means no match.
     */
    private int findPropIndex(IPropSource target,String name) {
        for(int i=0;i<target.getPropNames().length;i++) {
            if(target.getPropNames()[i].equals(name))return i;
        }
        //特殊修正
        if(target instanceof ICell && str(81).equals(name)) {
            // Cells accept the str(81) name as another name for property 38, the layer property
            // readGrid reworks; this is tried only after no regular name matched.
            return 38;
        }
        return -1;
    }
    
    /**
     * Always returns a ParamForm, left empty when the header has no form element. Style attributes
     * are copied only when present; then the query grid is sized from its row and column count
     * attributes, row and column sizes are read, and each cell gets spans, auto-fill, alignment
     * and one kind of content.
     */
    private ParamForm readForm(Element header,IDockets pds,IDockets pdds) {
        ParamForm form = new ParamForm();
        Element formE = XMLHelper.getChildByName(header, str(60));
        if(formE!=null) {
            Element props = XMLHelper.getChildByName(formE, str(59));
            if(props!=null && props.hasAttribute(str(63))) {
                form.setFont(props.getAttribute(str(63)));
            }
            if(props!=null && props.hasAttribute(str(62))) {
                form.setColor(props.getAttribute(str(62)));
            }
            if(props!=null && props.hasAttribute(str(64))) {
                form.setBgColor(props.getAttribute(str(64)));
            }
            if(props!=null && props.hasAttribute(str(56))) {
            	form.setNotNullMark("".equals(props.getAttribute(str(56))));
            }
            if(props!=null && props.hasAttribute(str(61))) {
            	form.setQueryEvent(props.getAttribute(str(61)));
            }
            
            Element gridE = XMLHelper.getChildByName(formE, str(69));
            if(gridE!=null) {
                QueryFormGrid grid = new QueryFormGrid(form,
                        Integer.parseInt(gridE.getAttribute(str(45))),
                        Integer.parseInt(gridE.getAttribute(str(47))));
                form.setQueryGrid(grid);
                Element rowsE = XMLHelper.getChildByName(gridE, str(41));
                // Row sizes come from the str(41) child and column sizes from the str(57) child,
                // through readQueryRcs with isRow true and then false.
                readQueryRcs(rowsE, grid, true);
                Element colsE = XMLHelper.getChildByName(gridE, str(57));
                readQueryRcs(colsE, grid, false);
                
                Element cellsE = XMLHelper.getChildByName(gridE, str(51));
                NodeList cellList = cellsE.getElementsByTagName(str(48));
                if(cellList!=null&&cellList.getLength()>0) {
                    for(int i=0;i<cellList.getLength();i++) {
                        Element cellE = (Element)cellList.item(i);
                        QueryFormCell cell = new QueryFormCell();
                        if(cellE.hasAttribute(str(44))) {
                            cell.setRowSpan(Integer.parseInt(cellE.getAttribute(str(44))));
                        }
                        if(cellE.hasAttribute(str(43))) {
                            cell.setColSpan(Integer.parseInt(cellE.getAttribute(str(43))));
                        }
                        if(cellE.hasAttribute(str(68))) {
                            cell.setAutoFill("".equals(cellE.getAttribute(str(68))));
                        }
                        if(cellE.hasAttribute(str(65))) {
                            cell.setAlign(cellE.getAttribute(str(65)));
                        }
                        int row = Integer.parseInt(cellE.getAttribute(""));
                        int col = Integer.parseInt(cellE.getAttribute(""));
                        grid.setCell(row, col, cell);
                        Element ctrlE = XMLHelper.getChildByName(cellE, str(70));
                        Element btnE = XMLHelper.getChildByName(cellE, str(58));
                        Element textE = XMLHelper.getChildByName(cellE, str(66));
                        // A cell takes at most one kind of content: a control wins over a button
                        // and a button over plain text when several of these children are present.
                        if(ctrlE!=null) {
                            // Controls are built against the parameter definitions and dockets
                            // that readReport read just before calling this method.
                            ParamControl ctrl = ParamFactory.readControl(ctrlE, pds, pdds);
                            cell.setCtrl(ctrl);
                        }
                        else if(btnE!=null) {
                            ActionButton btn = new ActionButton();
                            btn.setAction(Integer.parseInt(btnE.getAttribute(str(67))));
                            btn.setText(btnE.getAttribute(str(66)));
                            // Only action 2 reads the custom-action child; for other actions that
                            // child is ignored.
                            if(btn.getAction()==2) {
                                Element caE = XMLHelper.getChildByName(btnE, str(71));
                                if(caE!=null) {
                                    btn.setCustomAction(XMLHelper.getNodeText(caE));
                                }
                            }
                            cell.setBtn(btn);
                        }
                        else if(textE!=null) {
                            cell.setText(XMLHelper.getNodeText(textE));
                        }
                        
                        Element underE = XMLHelper.getChildByName(cellE, str(55));
                        if(underE!=null) {
                            // The underground text is split into pairs, each parsed as row then
                            // column and added to the cell in document order.
                            String underStr = XMLHelper.getNodeText(underE);
                            String[] underArr = underStr.split("");
                            for(int k=0;k<underArr.length;k++) {
                                String[] rcs = underArr[k].split("");
                                cell.addUndergroundPoint(new int[]{Integer.parseInt(rcs[0]),Integer.parseInt(rcs[1])});
                            }
                        }
                    }
                }

                // Linking runs only after every cell has been read, so each control is passed the
                // complete list from getSelectedParams; every entry is cast to ParamControl.
                List params = form.getSelectedParams();
                for(int i=0;i<params.size();i++) {
                    ParamControl ctrl = (ParamControl)params.get(i);
                    ParamFactory.linkControls(ctrl, params);
                }
            }
        }
        return form;
    }
    
    /**
     * Each row-or-column element gives a position from str(33) and a size from str(32), both
     * parsed as int, and isRow chooses setRow or setCol. rcE must not be null.
     */
    private void readQueryRcs(Element rcE, QueryFormGrid grid, boolean isRow) {
        NodeList rcList = rcE.getElementsByTagName(str(34));
        for(int i=0;i<rcList.getLength();i++) {
            Element prop = (Element)rcList.item(i);
            int pos = Integer.parseInt(prop.getAttribute(str(33)));
            int size = Integer.parseInt(prop.getAttribute(str(32)));
            if(isRow) {
                grid.setRow(pos, new QueryFormRC(size));
            }
            else {
                grid.setCol(pos, new QueryFormRC(size));
            }
        }
    }

    /**
     * Returns null when the header has no reference element; otherwise a BizModelRef named by the
     * element's name attribute, with one FilterRef per filter element in document order, built
     * from its name and str(78) attributes.
     */
    private BizModelRef readBizModelRef(Element header) {
        Element ref = XMLHelper.getChildByName(header, str(80));
        if(ref!=null) {
            BizModelRef r = new BizModelRef();
            r.setBizModelName(ref.getAttribute(str(29)));
            NodeList filterRefs = ref.getElementsByTagName(str(79));
            if(filterRefs!=null) {
                for(int i=0;i<filterRefs.getLength();i++) {
                    Element fref = (Element)filterRefs.item(i);
                    r.addFilterRef(new FilterRef(fref.getAttribute(str(29)), fref.getAttribute(str(78))));
                }
            }
            return r;
        }
        else {
            return null;
        }
    }

    /**
     * Returns null without a fill-in element. With the str(77) attribute the set is marked custom,
     * takes that attribute as its class and returns at once, so operation elements are then
     * ignored. Otherwise each operation element becomes a FillinOperation, added in document
     * order.
     */
    private FillinSet readFillinSet(Element sheetE) {
        Element fillinE = XMLHelper.getChildByName(sheetE, str(73));
        if(fillinE==null) {
            return null;
        }
        else {
            FillinSet fs = new FillinSet();
            if(fillinE.hasAttribute(str(77))) {
                fs.setCustom(true);
                fs.setCustomClass(fillinE.getAttribute(str(77)));
                return fs;
            }
            else {
                NodeList fops = fillinE.getElementsByTagName(str(12));
                if(fops!=null) {
                    for(int i=0;i<fops.getLength();i++) {
                        Element e = (Element)fops.item(i);
                        FillinOperation fop = new FillinOperation(e.getAttribute(str(29)),e.getAttribute(str(6)));
                        // An operation uses its SQL child when there is one; only without it are
                        // the target table and the field mappings read.
                        Element fsqlE = XMLHelper.getChildByName(e, str(74));
                        if(fsqlE!=null) {
                            String fsql = XMLHelper.getNodeText(fsqlE);
                            fop.setFillinSql(fsql);
                        }
                        else {
                            Element ttE = XMLHelper.getChildByName(e, str(72));
                            String tableName = XMLHelper.getNodeText(ttE);
                            fop.setFillinTable(tableName);
                            NodeList mappings = e.getElementsByTagName(str(76));
                            for(int j=0;j<mappings.getLength();j++) {
                                Element m = (Element)mappings.item(j);
                                // Each mapping passes its name and str(48) attributes, plus true
                                // only when its str(75) attribute equals str(21) ignoring case.
                                fop.addFillinField(m.getAttribute(str(29)),
                                        m.getAttribute(str(48)),
                                        (str(21).equalsIgnoreCase(m.getAttribute(str(75)))));
                            }
                        }
                        fs.addOperation(fop);
                    }
                }
            }
            return fs;
        }
    }
    
    /**
     * Holds every element and attribute name the parser uses, filled once by the static
     * initializer; the table has 82 entries, so valid indexes run from 0 to 81.
     */
    private static final String[] STRINGS;

    // string table, each entry XOR-decoded with a five-character key
    static {
        // Each entry is replaced in place by decode before the array is assigned to STRINGS, so
        // str never returns an entry that has not been through decode.
        String[] table = {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", ""
        };
        for(int i=0;i<table.length;i++) {
            table[i] = decode(table[i]);
        }
        STRINGS = table;
    }
    
    /**
     * XORs each character with a key picked by its index modulo 5, so the key sequence repeats
     * every five characters; for example index 7 gives 7 % 5 = 2 and key 49. The result is
     * interned, so equal names share one String instance.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for(int i=0;i<chars.length;i++) {
            int key;
            switch(i%5) {
                case 0:
                    key = 36;
                    break;
                case 1:
                    key = 51;
                    break;
                case 2:
                    key = 49;
                    break;
                case 3:
                    key = 76;
                    break;
                default:
                    key = 14;
                    break;
            }
            chars[i] = (char)(chars[i]^key);
        }
        return new String(chars).intern();
    }
    
    /**
     * Plain lookup into STRINGS; an index outside the table throws ArrayIndexOutOfBoundsException.
     */
    static private String str(int i) {
        return STRINGS[i];
    }
}
