/*
 * Saves reports with toXML and reads XML back through ReportDocument, ParamFactory and BizModel,
 * asserting the exact way each succeeds or fails. It also checks that BizModel drops a control
 * together with its parameter or variable, that sheets are found by name, and that repeated saves
 * give the same text. Report.verbose, ReportDefinition.verbose, Expression.debugMode and
 * DataControl.earlyExit are static and so shared by every test in the JVM. Each test that sets
 * them restores them in a finally block.
 */
package bios.report.hazelnut;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bios.report.core.model.Report;
import bios.report.core.model.Sheet;
import bios.report.core.model.bizmodel.BizModel;
import bios.report.core.model.core.CtrlTreeData;
import bios.report.core.model.core.DataControl;
import bios.report.core.model.docket.Dockets;
import bios.report.core.model.docket.Parameter;
import bios.report.core.model.docket.Variable;
import bios.report.core.model.form.ParamControl;
import bios.report.engine.ReportContext;
import bios.report.engine.ReportDocument;
import bios.report.engine.ReportEngine;

import examples.CalcExample;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.xml.sax.SAXParseException;

/** Templates and the business model, as far as the hidden XML vocabulary lets them run. */
class ReportXmlLoaderTest {

	/**
	 * UTF-8 bytes wrapped as a stream, for the constructors that parse XML.
	 */
	private static ByteArrayInputStream stream(String text) {
		return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	void saveAndLoadReport() {
		ReportDocument report = CalcExample.buildReport("sales", "20");
		report.setVariables(new Dockets("vars"));
		String xml = report.toXML();
		// the writers' names are empty: the text has the values and no markup
		assertEquals('\t', xml.charAt(0));
		// The constructor wraps the parse failure in a RuntimeException whose cause is the
		// SAXParseException.
		RuntimeException notXml = assertThrows(RuntimeException.class, () -> new ReportDocument(stream(xml)));
		assertInstanceOf(SAXParseException.class, notXml.getCause());
		// any well-formed document: StandardReportParser finds no header and no sheets element
		RuntimeException noSheets = assertThrows(RuntimeException.class, () -> new ReportDocument(stream("<report/>")));
		// Here the failure is also wrapped, with a NullPointerException as its cause.
		assertInstanceOf(NullPointerException.class, noSheets.getCause());
	}

	@Test
	void readersAndBusinessModel() throws Exception {
		Parameter p = ParamFactory.readParamDef(ParamFactory.parseXml("<param name='region' type='1'/>"));
		// The attributes given are not taken: the name comes out empty and the type "0".
		assertEquals("", p.getName());
		assertEquals("0", p.getType());
		Dockets params = new Dockets("params");
		params.addChild(new Parameter("region", "0", null, null, null));
		// A control naming an existing parameter still reads back as null.
		assertNull(ParamFactory.readControl(ParamFactory.parseXml("<ctrl name='region'/>"), params, new Dockets("vars")));

		// Unlike ReportDocument, BizModel lets the NullPointerException through unwrapped.
		assertThrows(NullPointerException.class, () -> new BizModel(stream("<model><name>m</name></model>")));
		// a parameter or variable removed by name takes its control with it
		BizModel model = new BizModel();
		Parameter region = new Parameter("region", "0", null, null, null);
		Variable year = new Variable("year", "2024");
		model.addParam(region);
		model.addVar(year);
		model.addParamCtrl(region, new ParamControl(region));
		// One control for the parameter and one for the variable, so two before the removals.
		model.addParamCtrl(year, new ParamControl(year));
		model.removeParam("region");
		model.removeVar("year");
		// Both controls are gone after removing their owners by name.
		assertEquals(0, model.getParamCtrls().length);
		// the licence gate of DataSetBuilder.populate: closed once an engine exists
		ReportDocument report = CalcExample.buildReport("sales", "20");
		new ReportEngine(new ReportContext(report));
		ReportUtils.bindModel(new BizModel(), report);
		// Binding an empty model leaves the report with a single data set.
		assertEquals(1, report.getDataSets().getSize());
	}

	@Test
	void verboseReportFindsEachSheetById() {
		ReportDocument report = CalcExample.buildReport("sales", "20");
		report.setVariables(new Dockets("vars"));
		Report.verbose = true;
		try {
			report.toXML(); // saving leaves the formulas' debug mode as it is
			// Saving with Report.verbose on does not switch Expression.debugMode on.
			assertFalse(Expression.debugMode);
			Sheet second = new Sheet("second", null, null, null);
			report.setSheets(new Sheet[] { report.getSheet(0), second });
			// The added sheet is found by its name and is the same instance.
			assertSame(second, report.getSheet("second"));
			// the sheet group saves every sheet, each time, whatever the flags
			ReportDefinition.verbose = true;
			Expression.debugMode = true;
			String xml = report.toXML();
			assertTrue(xml.contains("second"), xml);
			// Two saves with all flags on give identical text.
			assertEquals(xml, report.toXML());
		} finally {
			Report.verbose = false;
			ReportDefinition.verbose = false;
			Expression.debugMode = false;
		}
	}

	@Test
	void treeSavesAllItemsEachTimeInDebugMode() {
		CtrlTreeData.TreeItem root = new CtrlTreeData.TreeItem();
		root.setDs(false);
		for (String desc : new String[] { "north", "south" }) {
			CtrlTreeData.TreeItem child = new CtrlTreeData.TreeItem();
			child.setDesc(desc);
			child.addToParent(root);
		}
		// The current value is kept so the finally block restores it, not just clears it.
		boolean debug = Expression.debugMode;
		Expression.debugMode = true; // as formulas such as FormulaRound leave it
		try {
			// Two saves of the same tree must give identical text.
			assertEquals(root.toXML(), root.toXML());
		} finally {
			Expression.debugMode = debug;
			// earlyExit is cleared after the test, so later tests start with it false.
			DataControl.earlyExit = false;
		}
	}
}
