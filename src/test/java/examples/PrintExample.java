package examples;

import bios.report.core.model.Sheet;
import bios.report.core.model.chart.ChartDef;
import bios.report.core.model.core.BorderPiece;
import bios.report.core.model.docket.Parameter;
import bios.report.engine.ColStyle;
import bios.report.engine.ExtCell;
import bios.report.engine.ExtGrid;
import bios.report.engine.ReportContext;
import bios.report.engine.ReportDocument;
import bios.report.engine.ReportEngine;
import bios.report.engine.ReportPage;
import bios.report.engine.RowProps;
import bios.report.hazelnut.PageUtil;
import bios.report.hazelnut.PageableDocument;
import bios.report.hazelnut.ReportRenderer;

import java.awt.print.PrinterJob;
import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.print.PrintService;

/**
 * Page rendering and printing, the caller's part: calculates CalcExample's report (its cells given borders, the title and header rows
 * a background), writes each page to a PNG through ReportRenderer.renderPage and prints the report through
 * PageableDocument to a print service; then renders a page of a report with a chart cell.
 * <p>
 * Arguments: region (North), body rows per page (2), directory of the PNGs (target/pages), printer name
 * (empty: the default printer).
 */
public class PrintExample {

	public static void main(String[] args) throws Exception {
		String region = args.length > 0 ? args[0] : "North";
		String rows = args.length > 1 ? args[1] : "2";
		File dir = new File(args.length > 2 ? args[2] : "target/pages");
		String printer = args.length > 3 ? args[3] : null;
		dir.mkdirs();

		ReportDocument report = calculate(region, rows);

		for (int page = 1; page <= report.getPageCount(0); page++) {
			File file = new File(dir, "page-" + page + ".png");
			ImageIO.write(ReportRenderer.renderPage(report, page, 1.0, 0, 0), "png", file);
			System.out.println("wrote " + file);
		}

		ReportDocument chart = chartReport();
		new ReportEngine(new ReportContext(chart)).calc();
		File file = new File(dir, "chart.png");
		ImageIO.write(ReportRenderer.renderPage(chart, 1, 1.0, 0, 0), "png", file);
		System.out.println("wrote " + file);

		PrintService service = PageUtil.findPrintService(printer);
		if (service == null) {
			System.out.println("no print service" + (printer == null ? "" : " named " + printer));
			return;
		}
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setPrintService(service);
		PageableDocument pages = new PageableDocument(report, null, PageUtil.countPages(report));
		job.setPageable(pages);
		job.print();
		System.out.println("printed " + pages.getNumberOfPages() + " pages to " + service.getName());
	}

	private static int databases;

	/** The report of salesReport calculated for the region, on a database of its own. */
	public static ReportDocument calculate(String region, String rowsPerPage) throws Exception {
		Connection con = DriverManager.getConnection("jdbc:h2:mem:print" + (++databases));
		CalcExample.fill(con);
		ReportDocument report = salesReport(rowsPerPage);
		((Parameter) report.getParameters().getChild("region")).setValue(region);
		ReportContext context = new ReportContext(report);
		context.setConnection(con, "UTF-8", "H2");
		new ReportEngine(context).calc();
		return report;
	}

	/** CalcExample's report; every cell with a border, the title and the header with a background. */
	public static ReportDocument salesReport(String rowsPerPage) {
		ReportDocument report = CalcExample.buildReport("sales", rowsPerPage);
		ExtGrid grid = (ExtGrid) report.getGrid(0);
		grid.getCol(1).setPropValue(2, "130"); // width: room for the title
		for (int row = 1; row <= grid.getRowCount(); row++) {
			for (int col = 1; col <= grid.getColCount(); col++) {
				if (grid.isTopLeft(row, col)) {
					ExtCell cell = grid.getExtCell(row, col);
					List[] borders = new List[4];
					for (int side = 0; side < 4; side++) {
						borders[side] = new ArrayList();
						borders[side].add(new BorderPiece(1, "#1F3864", BorderPiece.LINE_SOLID));
					}
					cell.setSelfBorders(borders);
					if (row <= 2) {
						cell.setPropValue(16, row == 1 ? "#FFE699" : "#BDD7EE"); // background
					}
				}
			}
		}
		return report;
	}

	/** A report with a title and a chart cell (type 1 holding a ChartDef, given as README's chart section says). */
	public static ReportDocument chartReport() {
		ExtGrid grid = new ExtGrid(2, 1);
		grid.setRow(1, new RowProps());
		RowProps chartRow = new RowProps();
		chartRow.setPropValue(2, "180"); // height
		grid.setRow(2, chartRow);
		ColStyle col = new ColStyle();
		col.setPropValue(2, "320"); // width
		grid.setCol(1, col);

		ExtCell title = new ExtCell();
		title.setPropValue(0, "Sales of region North");
		grid.setCell(1, 1, title);
		ChartDef def = new ChartDef();
		def.setParam("", "");
		def.setParam("1", "120,75,42,18,250");
		ExtCell chart = new ExtCell();
		chart.setType(1);
		chart.setImage(def);
		grid.setCell(2, 1, chart);

		ReportDocument report = new ReportDocument();
		report.setSheets(new Sheet[] { new Sheet("chart", new ReportPage(), grid, null) });
		return report;
	}
}
