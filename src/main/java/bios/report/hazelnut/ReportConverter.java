/*
 * Builds engine-side definitions from a Report model: one method gathers report-level settings
 * into a ReportDefinition, and the other wraps the sheets in a SheetGroup. Each call reads the
 * report again and constructs a new object.
 */
package bios.report.hazelnut;

import bios.report.core.model.Report;

/**
 * 変換クラス
 */
public class ReportConverter {
	// ////////////////////////////////////////////////////////////////////////////
	// 変数

	// ======================== 変換元Report
	/** Reportモデル */
	private Report report;

	// ////////////////////////////////////////////////////////////////////////////
	// コンストラクタ

	public ReportConverter(Report report) {
		// The report is not checked here, so a null report fails on the first conversion call.
		this.report = report;
	}

	// ////////////////////////////////////////////////////////////////////////////
	// メソッド

	/**
	 * Reportモデル変換メソッド
	 */
	public ReportDefinition toReportModel() {
		// The argument order must match the ReportDefinition constructor: type, name, data sets,
		// parameters, variables, parameter form, business model reference and checker.
		return new ReportDefinition(report.getReportType(), report.getName(),
				report.getDataSets(), report.getParameters(),
				report.getVariables(), report.getParamForm(), 
				report.getBizModelRef(), report.getRptChecker());
	}

	/**
	 * Sheetモデル変換メソッド
	 */
	public SheetGroup toSheetModel() {
		return new SheetGroup(report.getSheets());
	}
}
