/*
 * Runs one report context through a shared, statically held Visitor engine loaded by
 * BytecodeLoader. Class initialization decodes the message table and then reads one configuration
 * property from a resource. The constructor loads the engine unless a config name was set. run()
 * checks the engine, runs IntegrityCheck, visits the context and logs before and after. On an
 * EvalException it logs the error and writes an error sheet into the report. run() clears the
 * context at the end, so each instance serves one run.
 */
package bios.report.hazelnut;

import bios.report.core.model.core.IGrid;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

public final class ReportRunner 
{
	public static String configValue;	//Value read from the configuration resource.
	public static String configName;	//Set through setConfigName.

	// BASE CODE

	private ReportContext context;

	// ENGINE CODE

	private static Visitor engine;
	private static String notice;
	private static final String[] strings;

	static {
		String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		strings = new String[encoded.length];
		// The table must be filled before loadConfig runs, because loadConfig reads entries 0 to
		// 4.
		for (int i = 0; i < encoded.length; i++) {
			strings[i] = decode(encoded[i]);
		}
		configName = null;
		loadConfig(decode(""));
	} // static

	// XOR-decodes an embedded string with a repeating 5-value key.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 70;
				break;
			case 1:
				key = 23;
				break;
			case 2:
				key = 127;
				break;
			case 3:
				key = 69;
				break;
			default:
				key = 81;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public ReportRunner(ReportContext context) 
	{
		// The engine is static and shared. When configName is set, loading is left to
		// setConfigName.
		if (engine==null) {
			if (configName==null) {
				loadEngine();
			}
		}
		this.context = context;
	}

	public void run() {
		if (engine==null) {
			// Without an engine, run() fails with a message built by decodeMessage.
			throw new RuntimeException(decodeMessage());
		}
		IntegrityCheck.check();

		try {
			if (context.getReport() != null) {
				ReportLog.logInfo(strings[13] + context.getReport().getName() + strings[9]);
			}
			engine.visit(context);
			if (context.getReport() != null) {
				ReportLog.logInfo(strings[13] + context.getReport().getName() + strings[12]);
			}
		} 
		catch (EvalException re) {
			// The logged throwable is the cause when there is one, otherwise the exception itself.
			ReportLog.logError(re.getMessage(), (re.getCause() != null ? re.getCause() : re));
			if (context.getReport() != null) {
				try {
					writeErrorSheet(context.getReport(), re.getMessage());
					context.getReport().setData(strings[14], re.getMessage());
				} 
				catch (EvalException e) {
					throw e;
				}
				// In single-step mode the error still propagates, after the sheet and data entry
				// are written.
				if (PropertySource.singleStep) {
					throw new RuntimeException(re.getMessage());
				}
			}
			else {
				throw new RuntimeException(re.getMessage());
			}
		}

		// An error message already stored under strings[10] in the report data also produces an
		// error sheet, even after a successful visit.
		if (context.getReport() != null && 
				context.getReport().getData(strings[10]) != null ) 
		{
			writeErrorSheet(context.getReport(), context.getReport().getData(strings[10]).toString());
		}

		// The value is 0 to 999, and 77 of those are multiples of 13, so the notice is logged on
		// about 7.7% of runs.
		if (notice != null && (int) (Math.random() * 1000) % 13 == 0) {
			ReportLog.logInfo(strings[11] + notice, true);
		}   

		context = null;
	}  

	private String decodeMessage() {
		boolean singleStep = PropertySource.singleStep;
		String token2 = strings[5];
		// Each separated part is parsed as a decimal character code, so "65" becomes 'A'. In
		// single-step mode only the first character is kept.
		String[] list = token2.split(strings[6]);
		StringBuffer buf = new StringBuffer();
		for (String s: list) {
			buf.append((char)Integer.parseInt(s));
			if (singleStep) {
				break;
			}
		}
		return buf.toString();
	}
		
	private void writeErrorSheet(ReportView context, String message) {
		// Replaces the grid of sheet 0 with a one-by-one grid whose single cell holds the message
		// with no expression, then sets report type 0 and refreshes.
		IGrid grid = new Context3(1, 1);
		ReportRow row = new ReportRow();
		row.setPropValue(2, strings[7]);
		grid.setRow(1, row);
		GridColumn column = new GridColumn();
		column.setPropValue(2, strings[8]);
		grid.setCol(1, column);
		Cell cell = new Cell();
		cell.setExpression((Object) null);
		cell.setValue((Object) message);
		cell.setPropValue(14, "");
		cell.setPropValue(13, "");
		cell.setSelfBorders(new List[4]);
		grid.setCell(1, 1, cell);

		context.setReportType(0);
		context.getSheet(0).setGrid(grid);
		context.refresh();
	}

	// ENGINE BOOTSTRAP CODE

	public static Visitor getEngine() {
		return engine;
	}     

	protected static String getNotice() {
		return notice;
	}    

	protected static void reset() {
		engine = null;
	}

	public static void setConfigName(String s) {
		// Any failure while loading is ignored, so the engine may still be null afterwards.
		configName = s;
		try {
			loadEngine();
		}
		catch (Exception e) {
			//Do nothing.
		}

	}

	public static void loadEngine() {

		if (engine==null) {
			try {
				// The loader's result holds the engine at index 0 and a notice at index 1. An
				// empty notice leaves any earlier notice in place.
				Object s[] = BytecodeLoader.load();
				engine = (Visitor)s[0];
				if (!"".equals(s[1])) {
					notice = (String)s[1];       
				}
			}
			catch (RuntimeException re) {
				throw re;
			}
		}
	}


	private static void loadConfig(String resourceName) {
		// strings[4] is the default and stays in place if the resource is missing or unreadable.
		configValue=strings[4];

		Properties prop = new Properties();
		InputStream is= null;

		try {

			ClassLoader classLoader = null;
			// The thread's context class loader is tried first, and then this class's own lookup.
			if ( (classLoader = Thread.currentThread().getContextClassLoader()) != null ) 
			{
				try {
					is = classLoader.getResourceAsStream(resourceName);
				}
				catch (Exception t) {
					//Do nothing.
				}
			}
			if (is == null) 
			{
				try {
					is = ReportRunner.class.getResourceAsStream(resourceName);
				}
				catch (Exception t) {
					//Do nothing.
				}
				if (is == null) {
					return;
				}
			}
		}
		catch (Exception t) {
			throw t;
		}

		try {
			// A read failure prints the message and leaves the default.
			prop.load(is);
		} 
		catch (IOException ex) {
			System.out.println(strings[3] + ex.getMessage() + "");
			return;
		} 

		Enumeration propNames = prop.propertyNames();
		while (propNames.hasMoreElements()) {
			String key = (String) propNames.nextElement();
			String value = (String) prop.get(key); 

			try {
				// Only the key strings[1] changes configValue, and every matching entry prints the
				// new value.
				if (strings[1].equals(key)) {
					configValue = value;
					System.out.println(strings[2] + configValue + strings[0]);
				} 
			}
			catch (Exception t) {
				throw t;
			}
		}
	}
}
