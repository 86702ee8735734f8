/*
 * Loads a report through ReportLoader from a file, stream or URL, calculates the first grid, and
 * splits it into pages. The print mode of the first page chooses the pager set up by paginate.
 * Other pagers keyed by a column index or a row and column pair are built on demand and cached,
 * all over the first sheet's grid. paginate must run before any page count or paged grid is
 * requested.
 */
package bios.report.engine;

import bios.report.core.model.Report;
import bios.report.core.model.core.IGrid;
import bios.report.engine.pager.FitPager;
import bios.report.engine.pager.Pager;
import bios.report.engine.pager.RepeatPager;
import bios.report.engine.pager.RowPager;
import bios.report.engine.pager.TabPager;
import bios.report.hazelnut.FillinUtil;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

/**
 * 电子表格报表
 */
public class ReportDocument extends Report {
    private static final long serialVersionUID = 3013L;

    /**
     * Both fields are transient and set only by paginate, so a deserialized document must be
     * paginated again before paging.
     */
    private transient Pager[] pagers;
    private transient HashMap pagerCache;

    public ReportDocument(String file, boolean isChinese) {
        super(file, new ReportLoader(), isChinese);
        init();
    }

    public ReportDocument(String file) {
        this(file, false);
    }

    public ReportDocument(InputStream in, boolean isChinese) {
        super(in, new ReportLoader(), isChinese);
        init();
    }

    public ReportDocument(InputStream in) {
        this(in, false);
    }

    public ReportDocument(URL url, boolean isChinese) {
        super(url, new ReportLoader(), isChinese);
        init();
    }

    public ReportDocument(URL url) {
        this(url, false);
    }

    private void init() {
    }

    /**
     * A non-blank value of grid property 10 wins over the model's own name.
     */
    public String getName() {
        if (sheets != null) {
            IGrid grid = getGrid();
            String title = grid.getPropValue(10);
            if (title != null && title.trim().length() > 0) {
                return title;
            }
        }

        return super.getName();
    }

    /** An empty report, built through the model's setters (sheets, data sets, parameters, variables). */
    public ReportDocument() {
    }

    /**
     * Copies only parameters and variables; sheets stay unset, so getName falls back to the
     * superclass.
     */
    public ReportDocument(Report report) {
        this.parameters = report.getParameters();
        this.variables = report.getVariables();
    }

    /**
     * Report type 1 fills its fill-in set into the first grid before that grid is calculated.
     */
    public void calculate() {
        if (reportType == 1) {
            prepareFillin();
        }
        ExtGrid grid = (ExtGrid) getGrid(0);
        grid.calculate();
    }

    public void prepareFillin() {
        if (getFillinSet() != null) {
            ExtGrid grid = (ExtGrid) getGrid(0);
            //报表数据填充
            FillinUtil.prepareFillinSet(getFillinSet(), grid);
        }
    }

    /**
     * Only slot 0 gets a pager; other sheets keep null and count as one page showing the whole
     * grid. Modes 1 and 2 use RowPager, 0 and 6 adjust cells and then use FitPager, 4 TabPager, 5
     * RepeatPager; any other mode leaves no pager.
     */
    public void paginate() {
        pagers = new Pager[sheets.length];
        pagerCache = new HashMap();

        ReportPage page = (ReportPage) getPage(0);
        IGrid grid = getGrid(0);
        String printMode = page.getPropValue(0);
        if ("1".equals(printMode) || "2".equals(printMode)) {
            pagers[0] = new RowPager((ExtGrid) grid, page);
        } else if ("0".equals(printMode) || "6".equals(printMode)) {
            ((ExtGrid) grid).adjustCells(true, false);
            pagers[0] = new FitPager((ExtGrid) grid, page);
        } else if ("4".equals(printMode)) {
            pagers[0] = new TabPager((ExtGrid) grid, page);
        } else if ("5".equals(printMode)) {
            pagers[0] = new RepeatPager((ExtGrid) grid, page);
        }
    }

    public int getPageCount(int sheetIdx) {
        return pagers[sheetIdx] == null ? 1 : pagers[sheetIdx].getPageCount();
    }

    public IGrid getPagedGrid(int sheetIdx, int pageIdx) {
        return pagers[sheetIdx] == null ? getGrid(sheetIdx) : pagers[sheetIdx]
                .getPageGrid(pageIdx);
    }

    /**
     * Cached under the index alone, for example "3". Mode 1 passes the index as RowPager's first
     * argument, mode 2 as its second, mode 5 builds a RepeatPager, and any other mode uses
     * RowPager like mode 1.
     */
    private Pager getPager(int colIdx) {
        String key = String.valueOf(colIdx);
        Pager pager = (Pager) pagerCache.get(key);
        if (pager == null) {
            ReportPage page = (ReportPage) getPage(0);
            ExtGrid grid = (ExtGrid) getGrid(0);
            String printMode = page.getPropValue(0);
            if ("1".equals(printMode)) {
                pager = new RowPager(grid, page, colIdx, 0);
            } else if ("2".equals(printMode)) {
                pager = new RowPager(grid, page, 0, colIdx);
            } else if ("5".equals(printMode)) {
                pager = new RepeatPager(grid, page, colIdx);
            } else {
                pager = new RowPager(grid, page, colIdx, 0);
            }
            if (pager != null) {
                pagerCache.put(key, pager);
            } else {
                pager = pagers[0];
            }
        }
        return pager;
    }

    /**
     * The key joins both indexes with a comma, for example "2,3", so it never matches the
     * single-number keys of getPager.
     */
    private Pager getPagerAt(int rowIdx, int colIdx) {
        String key = new StringBuffer().append(rowIdx).append(",").append(colIdx).toString();
        Pager pager = (Pager) pagerCache.get(key);
        if (pager == null) {
            ReportPage page = (ReportPage) getPage(0);
            ExtGrid grid = (ExtGrid) getGrid(0);

            pager = new RowPager(grid, page, rowIdx, colIdx);

            if (pager != null) {
                pagerCache.put(key, pager);
            } else {
                pager = pagers[0];
            }
        }
        return pager;
    }

    /**
     * The index is passed on as r with c = 0. For example getPageCount(0, 3) becomes
     * getPageCount(0, 3, 0), which uses getPager(3).
     */
    public int getPageCount(int sheetIdx, int c) {
        return getPageCount(sheetIdx, c, 0);
    }

    public IGrid getPagedGrid(int sheetIdx, int c, int pageIdx) {
        return getPagedGrid(sheetIdx, c, 0, pageIdx);
    }

    /**
     * A positive c selects the row and column pager; otherwise r alone selects it. sheetIdx plays
     * no part, since both helpers page the first sheet.
     */
    public int getPageCount(int sheetIdx, int r, int c) {
        Pager pager = (c > 0) ? getPagerAt(r, c) : getPager(r);
        return pager == null ? 1 : pager.getPageCount();
    }

    public IGrid getPagedGrid(int sheetIdx, int r, int c, int pageIdx) {
        Pager pager = (c > 0) ? getPagerAt(r, c) : getPager(r);

        // sheetIdx is used only when no pager exists.
        return pager == null ? getGrid(sheetIdx) : pager.getPageGrid(pageIdx);
    }

    /**
     * Overwrites the first grid's raw value with the given path.
     */
    public void test(String path) {
        ExtGrid grid = (ExtGrid) getGrid(0);
        grid.setRawValue(path);
    }
}
