/*
 * Holds static, process-wide slots for the data source, report and toolbar factories, the toolbar
 * button class, the fill-in, print and export event listeners, and a class loader. Each slot is
 * written and read through a plain static setter and getter pair with no checks, so a getter
 * returns null until its setter has run. Every caller in the process shares the same instances.
 * reset returns all accessor-backed slots to null in one call.
 */
package bios.report.hazelnut;

import bios.report.api.events.IExportEventListener;
import bios.report.api.events.IFillinEventListener;
import bios.report.api.events.IPrintEventListener;
import bios.report.api.factory.IDataSourceFactory;
import bios.report.api.factory.IReportFactory;
import bios.report.api.factory.IToolbarFactory;
import bios.report.api.factory.ToolbarButtonFactory;

/**
 * Registry for factories
 */
public class FactoryRegistry
{
	/**
	 * Clears the seven accessor-backed slots only; the public classLoader field is not touched and
	 * keeps its value across a reset.
	 */
	static public void reset() {
		dataSourceFactory = null;
		reportFactory = null;
		toolbarFactory = null;
		toolbarButtonClass = null;
		fillinListener = null;
		printListener = null;
		exportListener = null;
	}
	
	static public IDataSourceFactory getDataSourceFactory() {
		return dataSourceFactory;
	}
	static public void setDataSourceFactory(IDataSourceFactory f) {
		dataSourceFactory = f;
	}
	private static IDataSourceFactory dataSourceFactory;

	static public IReportFactory getReportFactory() {
		return reportFactory;
	}
	static public void setReportFactory(IReportFactory f) {
		reportFactory = f;
	}
	private static IReportFactory reportFactory;

	static public IToolbarFactory getToolbarFactory() {
		return toolbarFactory;
	}
	static public void setToolbarFactory(IToolbarFactory f) {
		toolbarFactory = f;
	}
	private static IToolbarFactory toolbarFactory;

	static public Class<ToolbarButtonFactory> getToolbarButtonClass() {
		return toolbarButtonClass;
	}
	static public void setToolbarButtonClass(Class<ToolbarButtonFactory> cls) {
		toolbarButtonClass = cls;
	}
	private static Class<ToolbarButtonFactory> toolbarButtonClass;

	static public IFillinEventListener getFillinEventListener() {
		return fillinListener;
	}
	static public void setFillinEventListener(IFillinEventListener l) {
		fillinListener = l;
	}
	private static IFillinEventListener fillinListener;

	static public IPrintEventListener getPrintEventListener() {
		return printListener;
	}
	static public void setPrintEventListener(IPrintEventListener l) {
		printListener = l;
	}
	private static IPrintEventListener printListener;

	static public IExportEventListener getExportEventListener() {
		return exportListener;
	}
	static public void setExportEventListener(IExportEventListener l) {
		exportListener = l;
	}
	private static IExportEventListener exportListener;
	
	
	/**
	 * Public field with no getter or setter, changed only by direct assignment, and left as is by
	 * reset.
	 */
	public static ClassLoader classLoader;
}
