package bios.report.api.usermodel;

/**
 * The view of a report data set given to an IDataSetEventListener before it is loaded.
 * The listener may change the data source and the query.
 */
public class ReportDataSet {

	private int type;
	private String name;
	private String dataSource;
	private String query;
	private Object[] params;

	/**
	 * @param type   kind of data set (0 to 3, as ReportUtils.loadDataSet computes it)
	 * @param params values of the query's parameters, in order (may be null)
	 */
	public ReportDataSet(int type, String name, String dataSource, String query, Object[] params) {
		this.type = type;
		this.name = name;
		this.dataSource = dataSource;
		this.query = query;
		this.params = params;
	}

	public int getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getDataSource() {
		return dataSource;
	}

	public void setDataSource(String dataSource) {
		this.dataSource = dataSource;
	}

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public Object[] getParams() {
		return params;
	}
}
