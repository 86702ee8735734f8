/*
 * Formats each LogRecord as a timestamp line built by a lazily created MessageFormat. That is
 * followed by a line holding the localized level name, MESSAGES[1] and the formatted message, then
 * the stack trace if a Throwable is attached. The Date, argument array and MessageFormat are
 * reused instance fields, which is why format is synchronized.
 */
package bios.report.hazelnut;

import java.util.logging.LogRecord;

/** 
 * Formatter for logging
 */
public class LogFormatter extends java.util.logging.Formatter {
   java.util.Date date = new java.util.Date();
   private static final String FORMAT_PATTERN = "";
   private java.text.MessageFormat mf;
   private Object oa[] = new Object[1];
   /**
    * Line separator read once at construction from the system property named by MESSAGES[0].
    */
   private String lineSeparator = System.getProperty(MESSAGES[0]);

    public LogFormatter() {
		boolean flag = ReportLog.testMode;
		if (Expression.debugMode) { ReportLog.testMode = !flag; }
    }

    public synchronized String format(LogRecord logrecord)
	{
	    StringBuffer stringbuffer = new StringBuffer();
	    // The shared Date is reset to the record's time and placed in oa[0] as the only format
	    // argument.
	    date.setTime(logrecord.getMillis());
	    oa[0] = date;
	    StringBuffer stringbuffer1 = new StringBuffer();
	    try { if (mf == null) mf = new java.text.MessageFormat(FORMAT_PATTERN); } catch (Exception exception) { throw exception; }
	    mf.format(oa, stringbuffer1, null);
	    stringbuffer.append(stringbuffer1);
	    stringbuffer.append(lineSeparator);
	    String s = formatMessage(logrecord);
	    stringbuffer.append(logrecord.getLevel().getLocalizedName());
	    stringbuffer.append(MESSAGES[1]);
	    stringbuffer.append(s);
	    stringbuffer.append(lineSeparator);
	    // The stack trace is written through a StringWriter; any exception while doing so is
	    // swallowed, so the text built so far is still returned.
	    if (logrecord.getThrown() != null)
		{
			try {
	   		    java.io.StringWriter stringwriter = new java.io.StringWriter();
			    java.io.PrintWriter printwriter = new java.io.PrintWriter(stringwriter);
			    logrecord.getThrown().printStackTrace(printwriter);
			    printwriter.close();
			    stringbuffer.append(stringwriter.toString());
			} catch (Exception exception1) { }
	    }
	    return stringbuffer.toString();
    }

   private static final String MESSAGES[] = {"", ""};
}
