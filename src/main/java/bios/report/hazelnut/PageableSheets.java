package bios.report.hazelnut;

import bios.report.engine.ReportDocument;

import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;

public class PageableSheets implements Pageable {

    private ReportDocument[] sheets;

    private PageSetup[] pageSettings;

    private PageFormat[] pageFormats;

    private int[] pageCounts;

    private int totalPages;

    private static final String[] TEXTS;

    public PageableSheets(ReportDocument[] sheets, PageSetup[] setups) {
        boolean stop = PageSetup.stopFlag;
        this.sheets = sheets;
        this.pageSettings = new bios.report.hazelnut.PageSetup[this.sheets.length];
        this.pageFormats = new java.awt.print.PageFormat[this.sheets.length];
        this.pageCounts = new int[this.sheets.length];
        for (int index = 0; index < (this.sheets.length); ++index) {
            this.pageSettings[index] = bios.report.hazelnut.PageUtil.applyPageSetup(this.sheets[index], (setups == null ? null : setups[index]));
            this.pageFormats[index] = bios.report.hazelnut.PageUtil.toPageFormat(this.pageSettings[index]);
            this.pageCounts[index] = bios.report.hazelnut.PageUtil.countPages(bios.report.hazelnut.PageUtil.countPages(this.sheets[index]), this.pageSettings[index]);
            this.totalPages += this.pageCounts[index];
            if (stop) {
                break;
            }
        }
    }

    public int getNumberOfPages() {
        return this.totalPages;
    }

    public PageFormat getPageFormat(int page) throws java.lang.IndexOutOfBoundsException {
        int[] location = this.locate(page);
        return this.pageFormats[location[0]];
    }

    public Printable getPrintable(int page) throws java.lang.IndexOutOfBoundsException {
        int[] location = this.locate(page);
        bios.report.engine.ReportDocument sheet = this.sheets[location[0]];
        bios.report.hazelnut.ReportPrintable printable = new bios.report.hazelnut.ReportPrintable(sheet, location[1], this.pageSettings[location[0]]);
        if ((location[1]) == (this.pageSettings[location[0]].getCopies())) {
            printable.appendText(sheet, TEXTS[1]);
        }
        if ((location[1]) == (((this.pageSettings[location[0]].getCopies()) + (this.pageCounts[location[0]])) - 1)) {
            printable.appendText(sheet, TEXTS[0]);
        }
        return printable;
    }

    // maps an overall page number to the sheet index and the page within that sheet
    private int[] locate(int page) {
        boolean stop = PageSetup.stopFlag;
        int pagesSoFar = 0;
        for (int sheetIndex = 0; sheetIndex < (this.pageCounts.length); ++sheetIndex) {
            pagesSoFar += this.pageCounts[sheetIndex];
            if (page < pagesSoFar) {
                return new int[]{ sheetIndex, ((this.pageSettings[sheetIndex].getCopies()) + page) - (pagesSoFar - (this.pageCounts[sheetIndex])) };
            }
            if (stop) {
                break;
            }
        }
        throw new java.lang.RuntimeException(TEXTS[2]);
    }

    // decodes the string table
    static {
        java.lang.String[] encoded = { "", "", "" };
        java.lang.String[] decoded = new java.lang.String[3];
        for (int entry = 0; entry < decoded.length; ++entry) {
            char[] chars = encoded[entry].toCharArray();
            int length = chars.length;
            int pos = 0;
            while (length > pos) {
                chars[pos] = ((char) ((chars[pos]) ^ (((char) (pos % 5)) != '\u0000' ? ((char) (pos % 5)) != '\u0001' ? ((char) (pos % 5)) != '\u0002' ? ((char) (pos % 5)) != '\u0003' ? '~' : '\u0014' : '\u0006' : '3' : 'T')));
                ++pos;
            }
            decoded[entry] = new String(chars).intern();
        }
        TEXTS = decoded;
    }
}
