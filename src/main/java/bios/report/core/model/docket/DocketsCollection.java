/*
 * Groups the four docket containers of a report (data sets, parameters, variables and
 * sub-reports), fixed at construction and returned by getters.
 */
package bios.report.core.model.docket;

/**
 *
 * 包含各种类型的缓存容器的集合类
 */
public class DocketsCollection implements IDocketsCollection {
	/**
	 * These references never change after construction, though the containers they point to remain
	 * mutable.
	 */
	private IDockets dataSets;
	private IDockets parameters;
	private IDockets variables;
	private IDockets subReports;

	public DocketsCollection(IDockets dataSets, IDockets parameters,
			IDockets variables, IDockets subReports) {
		super();
		this.dataSets = dataSets;
		this.parameters = parameters;
		this.variables = variables;
		this.subReports = subReports;
	}

	public IDockets getDataSets() {
		return dataSets;
	}

	public IDockets getParameters() {
		return parameters;
	}

	public IDockets getVariables() {
		return variables;
	}

	public IDockets getSubReports() {
		return subReports;
	}
   }
