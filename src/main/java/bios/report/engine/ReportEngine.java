/*
 * Runs a report calculation through one static EngineHandle from EngineFactory, made by the first
 * constructor call or by spark. calc logs the start and end of the run. On an EngineException it
 * replaces the report's first sheet with a one-cell grid showing the message, or rethrows when
 * there is no report. A static block reads a properties resource and may replace the version
 * string. The message strings are built at class load by two XOR steps.
 */
package bios.report.engine;

import bios.report.core.model.core.IGrid;
import bios.report.engine.exception.EngineException;
import bios.report.hazelnut.ReportLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

public final class ReportEngine {

    protected static int mode;

    public static String version = null;



    private ReportContext context;

    /**
     * Static, so every ReportEngine instance shares it until resetEngine clears it.
     */
    private static EngineHandle engine = null;

    private static String engineTag = null;

    static Class resourceClass = null;

    /**
     * The entries are used by index: 2 with 0 or 5 frame the start and end log lines, 3 names the
     * report data entry for errors, 4 is the no-engine exception text, 7 the version key and 9 the
     * resource class name.
     */
    private static String[] messages = {
            xorToString(toCharsXor("")),
            xorToString(toCharsXor("")),
            xorToString(toCharsXor("")),
            xorToString(toCharsXor("")),
            xorToString(toCharsXor("")),
            xorToString(toCharsXor("")),
            xorToString(toCharsXor("")),
            xorToString(toCharsXor("")),
            xorToString(toCharsXor("")),
            xorToString(toCharsXor("")),
            xorToString(toCharsXor("")),
            xorToString(toCharsXor("")),
            xorToString(toCharsXor("")),
            xorToString(toCharsXor(""))
    };

    static {
        // This static block comes after the messages array, so the array is filled before
        // loadProperties reads it.
        loadProperties(xorToString(toCharsXor("")));
    }

    /**
     * Only the first instance, or the first one after resetEngine, calls spark; later ones reuse
     * the engine.
     */
    public ReportEngine(ReportContext context) {
        if(engine == null){
            spark(0);
        }
        this.context = context;
    }

    /**
     * Throws when the engine was cleared by resetEngine after this instance was made. An
     * EngineException without a report is rethrown as a RuntimeException that carries only its
     * message.
     */
    public void calc() {
        if (engine == null) {
            throw new RuntimeException(messages[4]);
        }
        Initializer.init();
        try {
            if (context.getReport() != null) {
                ReportLog.logInfo(messages[2] + context.getReport().getName() + messages[0]);
            }

            engine.calculate(context);

            if (context.getReport() != null) {
                ReportLog.logInfo(messages[2] + context.getReport().getName() + messages[5]);
            }

        } catch (EngineException e) {
            ReportLog.logError(e.getMessage(), e);
            if (context.getReport() != null) {
                showError(context.getReport(), e.getMessage());
                context.getReport().setData(messages[3], e.getMessage());
            } else {
                throw new RuntimeException(e.getMessage());
            }
        }
        // (int)(Math.random() * 1000) is 0 to 999, and 77 of those values (0, 13, ..., 988) give 0
        // mod 13, so the tag is logged in about 7.7% of runs.
        int i = ((int) (Math.random() * 1000)) % 13;
        if (engineTag != null && i == 0) {
            ReportLog.logInfo(messages[1] + engineTag, true);
        }
        // The context is dropped, so a second calc on this instance has no context to work on.
        context = null;
    }

    /**
     * A 1x1 grid whose row and column properties come from the message table and whose cell shows
     * the message with no value. Report type 0 stops a later calculate from preparing fill-in, and
     * paginate rebuilds the pagers for the new grid.
     */
    private void showError(ReportDocument report, String msg) {
        IGrid grid = new ExtGrid(1, 1);
        RowProps row = new RowProps();
        row.setPropValue(2, messages[13]);
        grid.setRow(1, row);
        ColStyle col = new ColStyle();
        col.setPropValue(2, messages[12]);
        grid.setCol(1, col);
        ExtCell cell = new ExtCell();
        cell.setCellValue(null);
        cell.setCellView(msg);
        cell.setPropValue(14, "");
        cell.setPropValue(13, "");
        cell.setSelfBorders(new List[4]);
        grid.setCell(1, 1, cell);

        report.setReportType(0);
        report.getSheet(0).setGrid(grid);
        report.paginate();
    }

    public static EngineHandle getEngine() {
        return engine;
    }

    public static String getEngineTag() {
        return engineTag;
    }

    /**
     * The engine's tag (empty when there is none); the grid appends it as a footer.
     */
    public static StringBuffer getFooterText() {
        return new StringBuffer(engineTag == null ? "" : engineTag);
    }

    /**
     * Until spark runs again, calc on existing instances throws; a new instance calls spark
     * itself.
     */
    protected static void resetEngine(){
        engine = null;
    }

    /**
     * 引擎的初始化操作
     */
    public static int spark(int type) {
        // result[0] is the engine and result[1] its tag; an empty tag keeps any earlier one.
        // Returns the engine's hash code.
        mode = type;
        Object[] result = EngineFactory.create();
        engine = (EngineHandle) result[0];
        if(!"".equals(result[1])){
            engineTag = (String) result[1];
        }
        return engine.hashCode();
    }

    /**
     * version starts as messages[10]. The resource is looked up first through the context class
     * loader, then through the class named by messages[9]. If neither finds it, the method returns
     * silently. Only the key equal to messages[7] is read, and it replaces version.
     */
    private static void loadProperties(String name) {
        version = messages[10];
        InputStream in = null;
        ClassLoader loader = null;
        loader = Thread.currentThread().getContextClassLoader();
        if (loader != null) {
            try {
                in = loader.getResourceAsStream(name);
            } catch (Exception ex) {
            }
        }

        if (in == null) {
            if (resourceClass == null) {
                resourceClass = loadClass(messages[9]);
            }
            if (resourceClass == null) {
                return;
            }
            try {
                in = resourceClass.getResourceAsStream(name);
            } catch (Exception ex) {
            }
        }
        if (in == null) {
            return;
        }
        Properties properties = new Properties();
        try {
            properties.load(in);
        } catch (IOException e) {
            System.out.println(messages[8] + e.getMessage() + "");
            return;
        }
        Enumeration enu = properties.propertyNames();
        String tag;
        while (enu.hasMoreElements()) {
            tag = (String) enu.nextElement();
            String errStr = (String) properties.get(tag);
            if (messages[7].equals(tag)) {
                version = errStr;
                System.out.println(messages[6] + version + messages[11]);
            }
        }
    }

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            // the hidden class name is empty, so there is no such class (and no resource to read through it);
            // null instead of the original NoClassDefFoundError only lets ReportEngine's static initializer finish
            return null;
        }
    }

    /**
     * Only a one-character array has its character XORed with 0x17; longer arrays come back
     * unchanged.
     */
    private static char[] toCharsXor(String str){
        char[] ca;
        ca = str.toCharArray();
        if (ca.length == 1) {
            ca[0] ^= 0x17;
        }
        return ca;
    }

    /**
     * Each character is XORed in place with a key chosen by its index mod 5 (46, 74, 23, 59, 23),
     * so index 6 uses 74. A one-character input thus gets 0x17 and then 46, which together equal
     * XOR 57. The result is interned.
     */
    private static String xorToString(char[] ca){
        for (int i = 0; i < ca.length; i++) {
            switch (i%5){
                case 0 : ca[i]^=46;break;
                case 1 : ca[i]^=74;break;
                case 2 : ca[i]^=23;break;
                case 3 : ca[i]^=59;break;
                default:
                    ca[i]^=23;
            }
        }
        return new String(ca).intern();
    }
}
