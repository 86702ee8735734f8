/*
 * Holds one report definition read from a URL, a file or a stream: each loading constructor passes
 * the stream to load, which takes header data from the ReportXmlLoader's ReportDefinition and the
 * sheets from its SheetGroup. Index-based accessors reach sheets, grids, pages, cells, rows,
 * columns and fill-in sets, and the forms without an index use sheet 0; they return null when the
 * sheet or grid is missing. toXML runs the reverse path through ReportConverter and frames the
 * output with strings from a table that the static block builds when the class loads.
 */
package bios.report.core.model;

import bios.report.core.model.bizmodel.BizModelRef;
import bios.report.core.model.core.ICell;
import bios.report.core.model.core.IColumn;
import bios.report.core.model.core.IGrid;
import bios.report.core.model.core.IPage;
import bios.report.core.model.core.IRow;
import bios.report.core.model.docket.IDockets;
import bios.report.core.model.fillin.FillinSet;
import bios.report.core.model.form.ParamForm;
import bios.report.hazelnut.ElementFactory;
import bios.report.hazelnut.ReportConverter;
import bios.report.hazelnut.ReportDefinition;
import bios.report.hazelnut.ReportXmlLoader;
import bios.report.hazelnut.ReportLog;
import bios.report.hazelnut.SheetGroup;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

public class Report implements IReport {
	private static final long serialVersionUID = 1013L;
	protected int reportType;
	protected String name;
	protected String description;
	protected IDockets dataSets;
	protected IDockets parameters;
	protected IDockets variables;
	protected IDockets subReports;
	protected Sheet sheets[];
	/**
	 * The three transient fields are skipped by Java serialization, so a deserialized Report has
	 * paramForm, bizModelRef and rptChecker as null.
	 */
	protected transient ParamForm paramForm;
	protected transient BizModelRef bizModelRef;
	protected transient ReportChecker rptChecker;
	/**
	 * Created lazily by setData; because it is not transient, serializing a Report also serializes
	 * every stored value.
	 */
	protected HashMap data;

	public static boolean verbose = false;

	/**
	 * Leaves every field at its default (null or 0), so sheet lookups need setSheets to be called
	 * first.
	 */
	protected Report() {

	}

	/**
	 * Any failure is logged with the location and rethrown wrapped in a RuntimeException; the
	 * finally block closes the stream either way, and a failure to close is only printed.
	 */
	protected Report(URL rptLocation, ElementFactory factory) {
		BufferedInputStream bis = null;
		try {
			bis = new BufferedInputStream(rptLocation.openStream());
			load(factory, bis);
		} catch (Exception e) {
			ReportLog.logError(strings[6] + rptLocation + strings[5], e);
			throw new RuntimeException(e);
		} finally {
			try {
				if (bis != null)
					bis.close();
				bis = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same flow as the URL form, but here a failure to close the file is dropped without any
	 * output.
	 */
	protected Report(String fileName, ElementFactory factory) {
		BufferedInputStream bis = null;
		try {
			bis = new BufferedInputStream(new FileInputStream(fileName));
			load(factory, bis);
		} catch (Exception e) {
			ReportLog.logError(strings[8] + fileName + strings[5], e);
			throw new RuntimeException(e);
		} finally {
			try {
				if (bis != null)
					bis.close();
				bis = null;
			} catch (Exception e) {
				bis = null;
			}
		}
	}

	/**
	 * The stream is closed in every case, on success too, so the caller must not read from it
	 * after construction.
	 */
	protected Report(InputStream is, ElementFactory factory) {
		try {
			load(factory, is);
		} catch (Exception e) {
			ReportLog.logError(strings[7], e);
			throw new RuntimeException(e);
		} finally {
			try {
				if (is != null)
					is.close();
				is = null;
			} catch (Exception e) {
			}
		}
	}

	// isChinese: the language the caller works in; loading does not depend on it.
	protected Report(URL rptLocation, ElementFactory factory, boolean isChinese) {
		this(rptLocation, factory);
	}

	protected Report(String fileName, ElementFactory factory, boolean isChinese) {
		this(fileName, factory);
	}

	protected Report(InputStream is, ElementFactory factory, boolean isChinese) {
		this(is, factory);
	}

	/**
	 * Order matters: the loader parses the stream before either getter runs, and sheets come last
	 * from the same reader; load never assigns subReports or description, so those stay null.
	 */
	private void load(ElementFactory factory, InputStream is) throws Exception {
		ReportXmlLoader reader = new ReportXmlLoader(is, factory);
		ReportDefinition rp = reader.getDefinition();
		try {
			reportType = rp.getLevel();
			name = rp.getName();
			dataSets = rp.getDataSets();
			parameters = rp.getParameters();
			variables = rp.getVariables();
			paramForm = rp.getParamForm();
			// Gives the form a back-reference to this report.
			if (paramForm != null)
				paramForm.setRpt(this);
		} catch (Exception e) {
			// Rethrows the same exception unchanged; the constructors then wrap it.
			throw e;
		}
		bizModelRef = rp.getBizModel();
		rptChecker = rp.getChecker();
		SheetGroup sp = reader.getSheets();
		sheets = sp.getSheets();
	}

	@Override
	public int getReportType() {
		return reportType;
	}

	public void setReportType(int reportType) {
		this.reportType = reportType;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public IDockets getDataSets() {
		return dataSets;
	}

	public void setDataSets(IDockets dataSets) {
		this.dataSets = dataSets;
	}

	public void setParameters(IDockets parameters) {
		this.parameters = parameters;
	}

	public void setVariables(IDockets variables) {
		this.variables = variables;
	}

	public void setSheets(Sheet[] sheets) {
		this.sheets = sheets;
	}

	@Override
	public IDockets getParameters() {
		return parameters;
	}

	@Override
	public IDockets getVariables() {
		return variables;
	}

	@Override
	public IDockets getSubReports() {
		return subReports;
	}

	public ParamForm getParamForm() {
		return paramForm;
	}

	@Override
	public Sheet[] getSheets() {
		return sheets;
	}

	/**
	 * @return id为sheetId或者id不存在就null
	 */
	public Sheet getSheet(String sheetId) {
		for (int i = 0, len = sheets.length; i < len; i++) {
			if (sheets[i].getId().equals(sheetId)) {
				return sheets[i];
			}
		}
		return null;
	}

	public Sheet getSheet(int no) {
		// With 3 sheets: no=3 or no=-1 give null and no=2 gives sheets[2]; with 0 sheets every no
		// gives null.
		if (no > sheets.length - 1 || no < 0) {
			return null;
		} else {
			return sheets[no];
		}
	}

	/**
	 * Each sheet-indexed accessor below chains through getSheet and returns null at the first
	 * missing level instead of throwing.
	 */
	public IGrid getGrid(int sheetNo) {
		Sheet sheet = getSheet(sheetNo);
		if (sheet != null) {
			return sheet.getGrid();
		}
		return null;
	}

	public IPage getPage(int sheetNo) {
		Sheet sheet = getSheet(sheetNo);
		if (sheet != null) {
			return sheet.getPage();
		}
		return null;
	}

	public ICell getCell(int sheetNo, int row, int col) {
		IGrid grid = getGrid(sheetNo);
		if (grid != null) {
			return grid.getCell(row, col);
		}
		return null;
	}

	public IRow getRow(int sheetNo, int row) {
		IGrid grid = getGrid(sheetNo);
		if (grid != null) {
			return grid.getRow(row);
		}
		return null;
	}

	public IColumn getColumn(int sheetNo, int col) {
		IGrid grid = getGrid(sheetNo);
		if (grid != null) {
			return grid.getCol(col);
		}
		return null;
	}

	/**
	 * Shortcuts that fix the sheet index at 0 and delegate to the indexed versions.
	 */
	public IGrid getGrid() {
		return getGrid(0);
	}

	public IPage getPage() {
		return getPage(0);
	}

	public ICell getCell(int row, int col) {
		return getCell(0, row, col);
	}

	public IRow getRow(int row) {
		return getRow(0, row);
	}

	public IColumn getColumn(int col) {
		return getColumn(0, col);
	}

	public BizModelRef getBizModelRef() {
		return bizModelRef;
	}

	public void setBizModelRef(BizModelRef bizModelRef) {
		this.bizModelRef = bizModelRef;
	}

	public ReportChecker getRptChecker() {
		return rptChecker;
	}

	public void setRptChecker(ReportChecker checker) {
		this.rptChecker = checker;
	}

	public FillinSet getFillinSet(int sheetNo) {
		Sheet sheet = getSheet(sheetNo);
		if (sheet != null) {
			return sheet.getFillinSet();
		}
		return null;
	}

	public FillinSet getFillinSet() {
		return getFillinSet(0);
	}

	/**
	 * Touches only sheet 0, and does nothing when the report has no sheets.
	 */
	public void setFillinSet(FillinSet fillinSet) {
		Sheet sheet = getSheet(0);
		if (sheet != null) {
			sheet.setFillinSet(fillinSet);
		}
	}

	/**
	 * Putting an existing key again replaces its earlier value.
	 */
	public void setData(String key, Object data) {
		if (this.data == null) {
			this.data = new HashMap();
		}
		this.data.put(key, data);
	}

	/**
	 * Returns null both when no value was ever stored and when the key is absent.
	 */
	public Object getData(String key) {
		if (this.data == null) {
			return null;
		}
		return this.data.get(key);
	}

	/**
	 * Converts the current field values, so changes made through the setters show up in the
	 * output.
	 */
	@Override
	public String toXML() {
		ReportConverter conv = new ReportConverter(this);
		ReportDefinition rp = conv.toReportModel();
		SheetGroup sp = conv.toSheetModel();

		// The header is built from strings[1], the encoding, strings[0], strings[4], VERSION and
		// strings[2], in that order; strings[3] closes the document after the body.
		StringBuffer sBuf = new StringBuffer(strings[1]);
		sBuf.append(brtEncoding).append(strings[0]);
		sBuf.append(strings[4]).append(VERSION).append(strings[2]);

		// 报表主体
		sBuf.append(rp.toXML());
		sBuf.append(sp.toXML());

		sBuf.append(strings[3]);

		String ret = sBuf.toString();
		return ret;
	}

	/**
	 * These finals get their values only at the end of the static block below.
	 */
	public static final String brtEncoding;

	public static final String REPORT_ERROR;
	public static final String REPORT_INFO;
	public static final String VERSION;

	/**
	 * Nine entries, read by index in the constructors' log messages and in toXML.
	 */
	private static final String[] strings;
	// Decodes the string table and the public constants.
	static {
		// Each loop pass XORs the chars of toDecrypt and then stores the result in the slot chosen
		// by currentIndex.
		String[] decryptedStrings = new String[9];
		String encoding = null;
		String reportError = null;
		String version = null;
		String reportInfo = null;
		String toDecrypt = "";
		int index = 0;
		int currentIndex = 8;
		while (true) {
			char[] toDecryptArray = toDecrypt.toCharArray();
			int decryptedStart = toDecryptArray.length;
			String decryptedString = "";
			// The key depends on the position modulo 5: positions 0 to 3 use 114, 42, 1 and 24,
			// and position 4 uses 57; because XOR undoes itself, the same keys serve both ways.
			for (int i2 = 0; i2 < decryptedStart; i2++) {
				int i4 = i2 % 5;
				int cItem = 57;
				int key = toDecryptArray[i2];
				if (i4 == 0) {
					cItem = 114;
				} else if (i4 == 1) {
					cItem = 42;
				} else if (i4 == 2) {
					cItem = 1;
				} else if (i4 == 3) {
					cItem = 24;
				}
				toDecryptArray[i2] = (char) (key ^ cItem);
			}
			decryptedString = new String(toDecryptArray);
			decryptedString = decryptedString.intern();
			// currentIndex starts at 8, so cases 8 to 11 fill the four constants first; setting it
			// to -1 sends the next pass to default, which fills strings[0]; cases 0 to 7 then fill
			// strings[1] through strings[8] in order.
			switch (currentIndex) {
			case 0:
				decryptedStrings[index] = decryptedString;
				index = 2;
				toDecrypt = "";
				currentIndex = 1;
				continue;
			case 1:
				decryptedStrings[index] = decryptedString;
				index = 3;
				toDecrypt = "";
				currentIndex = 2;
				continue;
			case 2:
				decryptedStrings[index] = decryptedString;
				index = 4;
				toDecrypt = "";
				currentIndex = 3;
				continue;
			case 3:
				decryptedStrings[index] = decryptedString;
				index = 5;
				toDecrypt = "";
				currentIndex = 4;
				continue;
			case 4:
				decryptedStrings[index] = decryptedString;
				index = 6;
				toDecrypt = "";
				currentIndex = 5;
				continue;
			case 5:
				decryptedStrings[index] = decryptedString;
				index = 7;
				toDecrypt = "";
				currentIndex = 6;
				continue;
			case 6:
				decryptedStrings[index] = decryptedString;
				index = 8;
				toDecrypt = "";
				currentIndex = 7;
				continue;
			case 7:
				decryptedStrings[index] = decryptedString;
				// Only this case leaves the switch without continue, so it is the only path to the
				// loop-ending break below.
				break;
			case 8:
				encoding = decryptedString;
				toDecrypt = "";
				currentIndex = 9;
				continue;
			case 9:
				reportError = decryptedString;
				toDecrypt = "";
				currentIndex = 10;
				continue;
			case 10:
				version = decryptedString;
				toDecrypt = "";
				currentIndex = 11;
				continue;
			case 11:
				reportInfo = decryptedString;
				toDecrypt = "";
				currentIndex = -1;
				continue;
			default:
				decryptedStrings[index] = decryptedString;
				index = 1;
				toDecrypt = "";
				currentIndex = 0;
				continue;
			}
			break;
		}
		// All five finals are assigned once, after the loop, so any earlier read of them would see
		// nothing set.
		strings = decryptedStrings;
		brtEncoding = encoding;
		REPORT_ERROR = reportError;
		VERSION = version;
		REPORT_INFO = reportInfo;
	}
}
