package bios.report.engine;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bios.report.core.model.core.CtrlLink;
import bios.report.core.model.core.CtrlListData;
import bios.report.core.model.form.ParamControl;
import bios.report.core.model.form.ParamForm;

import examples.FormExample;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The query form's option lists, as ExtForm calculates them through the engine. */
class ExtFormTest {

	private static int dbs;

	private static List<ParamControl> calculate(String dot, boolean withRegions) throws Exception {
		Connection con = DriverManager.getConnection("jdbc:h2:mem:extform" + dbs++);
		FormExample.fill(con, withRegions);
		ParamForm form = FormExample.buildForm(dot);
		ReportContext context = new ReportContext(form);
		context.setConnection(con, "UTF-8", "H2");
		new ReportEngine(context).calc();
		return form.getLinkOrderList();
	}

	@Test
	void optionsFromDataSetsStaticListsTreesAndLinks() throws Exception {
		List<ParamControl> ctrls = calculate("..", true);
		ParamControl region = ctrls.get(0);
		// a required combo box: the rows of its data set, no empty option
		assertArrayEquals(new String[] { "N", "S" }, region.getOptionValues());
		assertArrayEquals(new String[] { "North", "South" }, region.getOptionViews());
		// linked to the region: one option group per region value, an empty first option (may stay empty)
		ParamControl city = ctrls.get(1);
		assertEquals(2, city.getGroupOptionKeys().size());
		assertArrayEquals(new String[] { "S" }, (String[]) city.getGroupOptionKeys().get(1));
		assertArrayEquals(new String[] { "", "HH", "MU" }, (String[]) city.getGroupOptionVals().get(1));
		assertArrayEquals(new String[] { "", "Hamburg", "Munich" }, (String[]) city.getGroupOptionViews().get(1));
		// static options without filters stay; a tree has one node per row
		assertArrayEquals(new String[] { "Small", "Large" }, ctrls.get(2).getOptionViews());
		String tree = ctrls.get(3).getTreeData().getDataStr();
		assertTrue(tree.contains("Ntrue") && tree.contains("Strue"), tree);
	}

	@Test
	void listDataCopiedThroughAStreamTakesNewRows() throws Exception {
		CtrlListData data = calculate("..", true).get(0).getListData();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(data);
		}
		CtrlListData copy = (CtrlListData) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		// the rows of the data set are not carried; the copy takes new ones
		assertNull(copy.getData(CtrlListData.KEY_DS_ROWS));
		List<String> rows = List.of("N");
		copy.setData(CtrlListData.KEY_DS_ROWS, rows);
		assertEquals(rows, copy.getData(CtrlListData.KEY_DS_ROWS));
	}

	@Test
	void optionFiltersOfALinkedStaticList() throws Exception {
		Connection con = DriverManager.getConnection("jdbc:h2:mem:extform" + dbs++);
		FormExample.fill(con, true);
		ParamForm form = FormExample.buildForm("..");
		List<ParamControl> ctrls = form.getSelectedParams();
		CtrlLink link = new CtrlLink();
		link.getOptionTriggers().add(ctrls.get(0));
		ctrls.get(2).setCtrlLink(link);
		// a filter is read as a formula (its first character dropped) whose text is evaluated again; the flag
		// that keeps an option is hidden (empty): Small's filter gives "", Large's "L"
		ctrls.get(2).getListData().setOptionFilters(new String[] { "='\"\"'", "='\"L\"'" });
		ReportContext context = new ReportContext(form);
		context.setConnection(con, "UTF-8", "H2");
		new ReportEngine(context).calc();
		for (int i = 0; i < 2; i++) {
			assertArrayEquals(new String[] { "S" }, (String[]) ctrls.get(2).getGroupOptionVals().get(i));
		}
	}

	@Test
	void controlWhoseDataSetIsEmpty() throws Exception {
		List<ParamControl> ctrls = calculate("..", false);
		assertArrayEquals(new String[0], ctrls.get(0).getOptionValues());
		// the trigger has no options: one group, keyed by no value
		ParamControl city = ctrls.get(1);
		assertEquals(1, city.getGroupOptionKeys().size());
		assertNull(((String[]) city.getGroupOptionKeys().get(0))[0]);
		assertEquals("", ctrls.get(3).getTreeData().getDataStr());
	}

	@Test
	void hiddenSeparatorBetweenDataSetAndColumn() throws Exception {
		// "regions" + "" + "code": a text, not the data set's column
		List<ParamControl> ctrls = calculate(".", true);
		assertArrayEquals(new String[] { "regionscode" }, ctrls.get(0).getOptionValues());
		assertArrayEquals(new String[] { "", "citiescode" }, (String[]) ctrls.get(1).getGroupOptionVals().get(0));
	}
}
