/*
 * Data source factory over an array of output configs that hands out an OutputWrapper by name or
 * by the default flag. Each wrapper is created on first request and reused afterwards. The static
 * disabled switch limits both lookups to the first config.
 */
package bios.report.hazelnut;

import bios.report.engine.adapter.DataSourceFactory;
import bios.report.engine.adapter.ReportDataSource;
import bios.report.engine.output.OutputConfig;

public class OutputSet implements DataSourceFactory {

	private OutputConfig[] outputs;

	private OutputWrapper[] wrappers;

	private OutputWrapper defaultWrapper;
	
	
	public OutputSet(OutputConfig[] outputs) {
		super();
		this.outputs = outputs;
		if (this.outputs != null) {
			// With null outputs, no wrapper array is made and both lookups return null.
			this.wrappers = new OutputWrapper[outputs.length];
		}
	}

	@Override
	public ReportDataSource getDataSource(String name) {
		boolean firstOnly = disabled;
		if (this.outputs != null) {
			for (int i = 0; i < this.outputs.length; i++) {
				// A null name throws NullPointerException here unless outputs is null or empty.
				if (name.equals(this.outputs[i].getName())) {
					if (this.wrappers[i] == null) {
						this.wrappers[i] = new OutputWrapper(this.outputs[i]);
					}
					return this.wrappers[i];
				}
				if (firstOnly) {
					break;
				}
			}
		}
		return null;
	}

	@Override
	public ReportDataSource getDefaultDataSource() {
		// With disabled true, only index 0 is checked; for example, a default at index 1 yields
		// null.
		boolean firstOnly = disabled;
		if (this.outputs != null) {
			for (int i = 0; i < this.outputs.length; i++) {
				if (outputs[i].isDefault()) {
					if (this.defaultWrapper == null) {
						// defaultなOutputWrapperは遅延評価
						this.defaultWrapper = new OutputWrapper(
								this.outputs[i]);
					}
					return this.defaultWrapper;
				}
				if (firstOnly) {
					break;
				}
			}
		}
		return null;
	}

	/** trueのとき、検索は先頭の出力だけを対象にします。 */
	public static boolean disabled = false;
	
}
