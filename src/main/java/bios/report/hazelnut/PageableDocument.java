/*
 * Adapts a report document to Pageable for printing. The constructor works out the layout, page
 * format and page count once. Each page request then returns a new ReportPrintable over that
 * layout.
 */
package bios.report.hazelnut;

import bios.report.engine.ReportDocument;

import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;

public class PageableDocument implements Pageable
{

    public PageableDocument(ReportDocument reportview, PageSetup pagesetup, int i)
    {
        source = reportview;
        layout = PageUtil.applyPageSetup(reportview, pagesetup);
        pageFormat = PageUtil.toPageFormat(layout);
        pageCount = PageUtil.countPages(i, layout);
    }

    @Override
    public int getNumberOfPages()
    {
        return pageCount;
    }

    @Override
    public PageFormat getPageFormat(int i)
        throws IndexOutOfBoundsException
    {
        // Every page index gets the same format, and i is not checked.
        return pageFormat;
    }

    @Override
    public Printable getPrintable(int i)
        throws IndexOutOfBoundsException
    {
        // Page numbers are shifted by the layout's first page index, so with a first index of 3,
        // page 0 prints report page 3.
        return new ReportPrintable(source, i + layout.getFirstPageIndex(), layout);
    }

    private ReportDocument source;
    private PageFormat pageFormat;
    private int pageCount;
    private PageSetup layout;
}
