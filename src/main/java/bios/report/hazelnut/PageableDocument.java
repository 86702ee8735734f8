package bios.report.hazelnut;

import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;

public class PageableDocument implements Pageable
{

    public PageableDocument(ReportView reportview, PageSetup pagesetup, int i)
    {
        source = reportview;
        layout = PageUtil.adjustSetup(reportview, pagesetup);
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
        return pageFormat;
    }

    @Override
    public Printable getPrintable(int i)
        throws IndexOutOfBoundsException
    {
        return new ReportPrintable(source, i + layout.getFirstPageIndex(), layout);
    }

    private ReportView source;
    private PageFormat pageFormat;
    private int pageCount;
    private PageSetup layout;
}
