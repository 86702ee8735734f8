/*
 * Holds export settings for spreadsheet and PDF output: passwords, an Excel flag, PDF permission
 * bits and a row-height flag. toXML writes these as three groups, each opened by its own fragment
 * and closed by fragment 4, all wrapped between fragments 12 and 8. Password strings are escaped
 * with XMLHelper.transXmlChar and skipped when null or empty. The String constructor reads the
 * same format back through ParamFactory. The text fragments come from lookupStrings, which the
 * static initializer fills.
 */
package bios.report.core.model.core;

import bios.report.core.model.utils.XMLHelper;
import bios.report.hazelnut.ParamFactory;
import bios.report.hazelnut.ReportLog;

import java.io.Serializable;

/**
 * 导出配置
 *
 */
public class ExportConfig implements Serializable {
	private static final long serialVersionUID = 1003L;

	private String excelPsd = "";
	private String sheetPsd = "";
	private boolean excelExp = false;
	private String pdfMainPsd = "";
	private String pdfPsd = "";
	/**
	 * A bit mask of ALLOW_COPY (1) and ALLOW_PRINT (2) combined with OR; for example, 3 allows
	 * both. It is written only when pdfPsd is non-empty.
	 */
	private int pdfPermissions = 0;
	private boolean docRowHeight = true;

	public static final int ALLOW_COPY = 1;
	public static final int ALLOW_PRINT = 1 << 1;

	public ExportConfig() {
	}

	/**
	 * A null or empty string leaves the field defaults. A parse or load failure is logged as a
	 * warning through ReportLog and does not stop construction.
	 */
	public ExportConfig(String configXml) {
		if (configXml != null && configXml.length() != 0) {
			try {
				ParamFactory.loadExportConfig(this, ParamFactory.parseXml(configXml));
			} catch (Exception e) {
				ReportLog.logWarning(lookupStrings[0], true);
			}
		}
	}

	public String getExcelPsd() {
		return excelPsd;
	}

	public void setExcelPsd(String excelPsd) {
		this.excelPsd = excelPsd;
	}

	public String getSheetPsd() {
		return sheetPsd;
	}

	public void setSheetPsd(String sheetPsd) {
		this.sheetPsd = sheetPsd;
	}

	public boolean isExcelExp() {
		return excelExp;
	}

	public void setExcelExp(boolean excelExp) {
		this.excelExp = excelExp;
	}

	public String getPdfMainPsd() {
		return pdfMainPsd;
	}

	public void setPdfMainPsd(String pdfMainPsd) {
		this.pdfMainPsd = pdfMainPsd;
	}

	public String getPdfPsd() {
		return pdfPsd;
	}

	public void setPdfPsd(String pdfPsd) {
		this.pdfPsd = pdfPsd;
	}

	public int getPdfPermissions() {
		return pdfPermissions;
	}

	public void setPdfPermissions(int pdfPermissions) {
		this.pdfPermissions = pdfPermissions;
	}

	public boolean isDocRowHeight() {
		return docRowHeight;
	}

	public void setDocRowHeight(boolean docRowHeight) {
		this.docRowHeight = docRowHeight;
	}

	public String toXML() {
		StringBuffer buf = new StringBuffer();
		buf.append(lookupStrings[12]);
		buf.append(lookupStrings[3]);
		if (excelPsd != null && excelPsd.length() > 0) {
			buf.append(lookupStrings[1]).append(XMLHelper.transXmlChar(excelPsd)).append("");
		}
		if (sheetPsd != null && sheetPsd.length() > 0) {
			buf.append(lookupStrings[2]).append(XMLHelper.transXmlChar(sheetPsd)).append("");
		}
		if (excelExp) {
			buf.append(lookupStrings[7]).append("").append("");
		}
		buf.append(lookupStrings[4]);
		buf.append(lookupStrings[11]);
		if (pdfMainPsd != null && pdfMainPsd.length() > 0) {
			buf.append(lookupStrings[6]).append(XMLHelper.transXmlChar(pdfMainPsd)).append("");
		}
		if (pdfPsd != null && pdfPsd.length() > 0) {
			// Fragment 1 is also used for excelPsd, but here it appears inside the PDF group.
			buf.append(lookupStrings[1]).append(XMLHelper.transXmlChar(pdfPsd)).append("");
			buf.append(lookupStrings[9]).append(pdfPermissions).append("");
		}
		buf.append(lookupStrings[4]);
		buf.append(lookupStrings[5]);
		// Written only when the flag is false, since true is the default.
		if (!docRowHeight) {
			buf.append(lookupStrings[10]).append("").append("");
		}
		buf.append(lookupStrings[4]);
		buf.append(lookupStrings[8]);
		return buf.toString();
	}

	private static final String[] lookupStrings;

	// decodes a string stored with a rotating five-step XOR key
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			// The fifth position of each five-character cycle matches no case, so it keeps this
			// starting value.
			int delta = 67;
			switch (i % 5) {
			case 0:
				delta = 124;
				break;
			case 1:
				delta = 32;
				break;
			case 2:
				delta = 59;
				break;
			case 3:
				delta = 125;
				break;
			}
			chars[i] = (char) (chars[i] ^ delta);
		}
		return new String(chars).intern();
	}

	static {
		// Holds 13 fragments, indexed 0 to 12 by toXML and the constructor.
		String[] strings = new String[13];
		for (int p = 0; p < strings.length; p++) {
			strings[p] = decode("");
		}
		lookupStrings = strings;
	}

}
