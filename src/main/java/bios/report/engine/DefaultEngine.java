package bios.report.engine;

import bios.report.core.model.docket.DataSet;
import bios.report.core.model.docket.IDocket;
import bios.report.core.model.docket.IDockets;
import bios.report.core.model.form.ParamForm;
import bios.report.engine.dataset.DataSetEntity;

import java.util.List;

/**
 * The calculation engine EngineFactory makes: for a report, puts one DataSetEntity per data set into the
 * context (read when first used), calculates the report's grid and paginates it; for a parameter form, puts
 * the form's data sets and calculates the form. The context's connections are released at the end.
 */
class DefaultEngine implements EngineHandle {

	public void calculate(ReportContext context) {
		ReportDocument report = context.getReport();
		try {
			if (report != null) {
				IDockets dataSets = report.getDataSets();
				IDocket[] children = dataSets == null ? new IDocket[0] : dataSets.getChildren();
				for (int i = 0; i < children.length; i++) {
					putDataSet(context, children[i]);
				}
				((ExtGrid) report.getGrid(0)).setContext(context);
				report.calculate();
				report.paginate();
			} else if (context.getForm() != null) {
				ParamForm form = context.getForm();
				List dataSets = form.getDataSets();
				for (int i = 0; i < dataSets.size(); i++) {
					putDataSet(context, (IDocket) dataSets.get(i));
				}
				ExtForm.calculate(form, context);
			}
		} finally {
			context.releaseConnections();
		}
	}

	/** A data set the caller did not put in the context itself. */
	private void putDataSet(ReportContext context, IDocket docket) {
		if (docket instanceof DataSet && !context.isDataSetName(docket.getName())) {
			context.putDataSet(docket.getName(), new DataSetEntity(context, (DataSet) docket));
		}
	}
}
