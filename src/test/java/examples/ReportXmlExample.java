package examples;

import bios.report.core.model.bizmodel.BizModel;
import bios.report.core.model.docket.Dockets;
import bios.report.engine.ReportDocument;
import bios.report.engine.ReportEngine;
import bios.report.engine.ReportContext;
import bios.report.hazelnut.ReportUtils;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Templates and the business model as far as the hidden XML vocabulary lets them run: saves
 * CalcExample's report with Report.toXML() to target/report.xml, loads that file with
 * new ReportDocument(file) (Report(file) -> ReportXmlLoader -> StandardReportParser), loads a well-formed
 * document (argument 1, default "<report/>"), reads a business model with BizModel(InputStream) and
 * binds a model to the report with ReportUtils.bindModel. Prints what each step gives.
 */
public class ReportXmlExample {

	public static void main(String[] args) throws Exception {
		ReportDocument report = CalcExample.buildReport("sales", "20");
		report.setVariables(new Dockets("vars"));
		String xml = report.toXML();
		Path file = Paths.get("target", "report.xml");
		Files.createDirectories(file.getParent());
		Files.write(file, xml.getBytes(StandardCharsets.UTF_8));
		System.out.println("toXML (" + xml.length() + " characters, no markup):");
		System.out.println(xml);

		try {
			new ReportDocument(file.toString());
		} catch (RuntimeException e) {
			System.out.println("new ReportDocument(\"" + file + "\"): " + e.getMessage());
		}
		String document = args.length > 0 ? args[0] : "<report/>";
		try {
			new ReportDocument(new ByteArrayInputStream(document.getBytes(StandardCharsets.UTF_8)));
		} catch (RuntimeException e) {
			System.out.println("new ReportDocument(" + document + "): " + e.getMessage());
		}
		try {
			new BizModel(new ByteArrayInputStream("<model/>".getBytes(StandardCharsets.UTF_8)));
		} catch (RuntimeException e) {
			System.out.println("new BizModel(<model/>): " + e);
		}

		BizModel model = new BizModel();
		model.setName("sales model");
		try {
			ReportUtils.bindModel(model, report);
		} catch (RuntimeException e) {
			System.out.println("bindModel before an engine exists: " + e);
		}
		new ReportEngine(new ReportContext(report));
		ReportUtils.bindModel(model, report);
		System.out.println("bindModel with an engine: returns; data sets of the report: "
				+ report.getDataSets().getSize() + ", cell A3: " + report.getCell(3, 1).getPropValue(0));
	}
}
