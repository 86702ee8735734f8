package examples;

import bios.report.core.model.Report;
import bios.report.core.model.core.CtrlLink;
import bios.report.core.model.core.CtrlListData;
import bios.report.core.model.core.CtrlTreeData;
import bios.report.core.model.core.DataControl;
import bios.report.core.model.docket.DataSet;
import bios.report.core.model.docket.Dockets;
import bios.report.core.model.docket.Parameter;
import bios.report.core.model.form.ParamControl;
import bios.report.core.model.form.ParamForm;
import bios.report.engine.ReportContext;
import bios.report.engine.ReportEngine;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;

/**
 * The host of a query form: a report with four parameters (a region chosen in a combo box from the
 * data set "regions", a city in a combo box linked to the region, a size from a static radio list,
 * an area from a tree over the regions), its form laid out by ParamForm, the options calculated by
 * the engine (ExtForm) on an in-memory H2 database; prints each control and its options.
 * <p>
 * Argument "empty": the regions table has no rows (the required region control has no data).
 * <p>
 * The columns are given as "regions..code": ExtForm keeps what follows the first '.' of a column and
 * joins data set and column with a hidden (empty) separator, so "regions.code" would become the
 * text "regionscode" (see README).
 */
public class FormExample {

	public static void main(String[] args) throws Exception {
		boolean empty = args.length > 0 && "empty".equals(args[0]);
		Connection con = DriverManager.getConnection("jdbc:h2:mem:form" + (empty ? "0" : "2"));
		fill(con, !empty);
		ParamForm form = buildForm("..");
		ReportContext context = new ReportContext(form);
		context.setConnection(con, "UTF-8", "H2");
		new ReportEngine(context).calc();
		for (ParamControl ctrl : form.getLinkOrderList()) {
			System.out.println(describe(ctrl));
		}
	}

	/** The form; dot: what stands between data set and column in the control's columns ("." or ".."). */
	public static ParamForm buildForm(String dot) {
		Report report = new Report() {
		};
		Dockets params = new Dockets("params");
		for (String name : new String[] { "region", "city", "size", "area" }) {
			params.addChild(new Parameter(name, "0", null, "", name));
		}
		report.setParameters(params);
		report.setVariables(new Dockets("vars"));
		Dockets dataSets = new Dockets("dataSets");
		dataSets.addChild(dataSet("regions", "SELECT code, name FROM regions ORDER BY code"));
		dataSets.addChild(dataSet("cities", "SELECT code, name, region FROM cities ORDER BY code"));
		report.setDataSets(dataSets);

		ParamForm form = new ParamForm();
		form.setRpt(report);
		List<ParamControl> ctrls = form.getSelectedParams(); // one control per parameter, laid out by the form
		ParamControl region = ctrls.get(0);
		region.setCtrlType(DataControl.TYPE_COMBO);
		region.setValidator(new ParamControl.Validator(true));
		fromDataSet(region.getListData(), "regions", dot);

		ParamControl city = ctrls.get(1);
		city.setCtrlType(DataControl.TYPE_COMBO);
		fromDataSet(city.getListData(), "cities", dot);
		CtrlLink link = new CtrlLink();
		link.getOptionTriggers().add(region);
		city.setCtrlLink(link);

		ParamControl size = ctrls.get(2);
		size.setCtrlType(DataControl.TYPE_RADIO);
		CtrlListData sizes = size.getListData();
		sizes.setDs(false);
		sizes.setOptionValues(new String[] { "S", "L" });
		sizes.setOptionViews(new String[] { "Small", "Large" });
		sizes.setOptionFilters(new String[] { "", "" });

		ParamControl area = ctrls.get(3);
		area.setCtrlType(DataControl.TYPE_TREE);
		CtrlTreeData.TreeItem item = new CtrlTreeData.TreeItem();
		item.setDataSetName("regions");
		item.setValueCol("regions" + dot + "code");
		item.setViewCol("regions" + dot + "name");
		item.addToParent(area.getTreeData());
		return form;
	}

	private static DataSet dataSet(String name, String query) {
		DataSet ds = new DataSet(name, "sql", null, name);
		ds.setQuery(query);
		return ds;
	}

	private static void fromDataSet(CtrlListData list, String dataSet, String dot) {
		list.setDs(true);
		list.setDataSetName(dataSet);
		list.setValueCol(dataSet + dot + "code");
		list.setViewCol(dataSet + dot + "name");
	}

	public static String describe(ParamControl ctrl) {
		StringBuilder sb = new StringBuilder(ctrl.getParamId()).append(" (type ").append(ctrl.getCtrlType()).append(")");
		if (ctrl.getCtrlType() == DataControl.TYPE_TREE) {
			return sb.append(" nodes: ").append(ctrl.getTreeData().getDataStr()).toString();
		}
		sb.append(" values ").append(Arrays.toString(ctrl.getOptionValues()));
		sb.append(" views ").append(Arrays.toString(ctrl.getOptionViews()));
		if (ctrl.getGroupOptionKeys() != null) {
			for (int i = 0; i < ctrl.getGroupOptionKeys().size(); i++) {
				sb.append("\n  when ").append(Arrays.toString((String[]) ctrl.getGroupOptionKeys().get(i)));
				sb.append(": values ").append(Arrays.toString((String[]) ctrl.getGroupOptionVals().get(i)));
				sb.append(" views ").append(Arrays.toString((String[]) ctrl.getGroupOptionViews().get(i)));
			}
		}
		return sb.toString();
	}

	public static void fill(Connection con, boolean withRegions) throws Exception {
		try (Statement st = con.createStatement()) {
			st.execute("CREATE TABLE regions (code VARCHAR(4), name VARCHAR(20))");
			st.execute("CREATE TABLE cities (code VARCHAR(4), name VARCHAR(20), region VARCHAR(4))");
		}
		String[][] regions = withRegions ? new String[][] { { "N", "North" }, { "S", "South" } } : new String[0][];
		insert(con, "INSERT INTO regions VALUES (?, ?)", regions);
		insert(con, "INSERT INTO cities VALUES (?, ?, ?)", new String[][] { { "HH", "Hamburg", "N" }, { "MU", "Munich", "S" } });
	}

	private static void insert(Connection con, String sql, String[][] rows) throws Exception {
		try (PreparedStatement ps = con.prepareStatement(sql)) {
			for (String[] row : rows) {
				for (int i = 0; i < row.length; i++) {
					ps.setString(i + 1, row[i]);
				}
				ps.executeUpdate();
			}
		}
	}
}
