/*
 * Wraps an anonymous java.util.logging Logger that writes only to handlers registered here, and
 * can also echo messages to standard output. setLevel maps the LEVEL_ constants to logger levels
 * and sets verbosity, which gates the console echo in logInfo, logWarning and logSevere. logError
 * prints to the console at any verbosity. In testMode the logger is switched off, handler scans
 * stop after the first handler, and each logError call flips Settings.debugMode.
 */
package bios.report.hazelnut;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ReportLog {

    public static final int LEVEL_INFO = 0;
    public static final int LEVEL_WARNING = 1;
    public static final int LEVEL_SEVERE = 2;
    public static final int LEVEL_OFF = 3;

    /**
     * Starts at LEVEL_OFF, so logInfo, logWarning and logSevere print nothing to standard output
     * until setLevel lowers it.
     */
    private static int verbosity = LEVEL_OFF;

    private static Logger logger = Logger.getAnonymousLogger();

    public static boolean testMode = false;

    static {
        // Keeps records away from the parent handlers, so output goes only to handlers added
        // through addHandler.
        logger.setUseParentHandlers(false);
    }

    private static final String[] STRINGS = decode(
            "",
            "",
            "",
            "",
            "",
            "",
            ""
    );

    // Strings are stored XOR-masked with a five-character key.
    private static String[] decode(String... encoded) {
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 5) {
                    case 0:
                        mask = 85;
                        break;
                    case 1:
                        mask = 117;
                        break;
                    case 2:
                        mask = 75;
                        break;
                    case 3:
                        mask = 79;
                        break;
                    default:
                        mask = 62;
                        break;
                }
                chars[i] = (char) (chars[i] ^ mask);
            }
            decoded[n] = new String(chars).intern();
        }
        return decoded;
    }
 
    /**
     * Lower values mean more console output. After setLevel(LEVEL_WARNING) outside testMode, the
     * logger passes WARNING and above, and logWarning(msg, true) prints since 1 <= 1, but
     * logInfo(msg, true) does not since 1 > 0. An unknown value such as 7 turns the logger off and
     * leaves verbosity at 7, which silences every echo except logError's. A negative value also
     * turns the logger off but lets all echoes through.
     */
    public static void setLevel(int level) {
        switch (level) {
            case LEVEL_INFO:
                logger.setLevel(Level.INFO);
                if( testMode )
                {
                    logger.setLevel(Level.OFF);
                    verbosity = level;
                    return;
                }
                break;
            case LEVEL_WARNING:
                logger.setLevel(Level.WARNING);
                if( testMode )
                {
                    logger.setLevel(Level.OFF);
                    verbosity = level;
                    return;
                }
                break;
            case LEVEL_SEVERE:
                logger.setLevel(Level.SEVERE);
                if( testMode )
                {
                    logger.setLevel(Level.OFF);
                    verbosity = level;
                    return;
                }
                break;
            case LEVEL_OFF:
                logger.setLevel(Level.OFF);
                if( testMode )
                {
                    logger.setLevel(Level.OFF);
                    verbosity = level;
                    return;
                }
                break;
            default:
                logger.setLevel(Level.OFF);
        }
        verbosity = level;
    }

    public static void addHandler(Handler handler) {
        if (handler == null) return;
        Handler[] handlers = logger.getHandlers();
        for (int i = 0; i < handlers.length; i++) {
            // Matching is by exact class, so a handler of a subclass stays registered alongside
            // the new one.
            if (handlers[i].getClass() == handler.getClass()) {
                handlers[i].close();
                logger.removeHandler(handlers[i]);
            }
            if (testMode) break;
        }
        handler.setFormatter(new LogFormatter());
        // A failure to set the encoding is ignored, and the handler is still added.
        try {
            handler.setEncoding(STRINGS[1]);
        } catch (Exception e) {
        }
        logger.addHandler(handler);
    }

    public static void removeHandlers(Class handlerClass) {
        Handler[] handlers = logger.getHandlers();
        for (int i = 0; i < handlers.length; i++) {
            if (handlers[i].getClass() == handlerClass) {
                handlers[i].close();
                logger.removeHandler(handlers[i]);
            }
            if (testMode) break;
        }
    }

    public static void logInfo(String message, boolean printToConsole) {
        if (printToConsole && verbosity <= LEVEL_INFO) {
            System.out.println(STRINGS[0] + message);
        }
        logger.log(Level.INFO, message);
    }

    public static void logInfo(String message) {
        logInfo(message, false);
    }

    public static void logWarning(String message, boolean printToConsole) {
        if (printToConsole && verbosity <= LEVEL_WARNING) {
            System.out.println(STRINGS[6] + message);
        }
        logger.log(Level.WARNING, message);
    }

    public static void logWarning(String message) {
        logWarning(message, false);
    }

    public static void logSevere(String message) {
        if (verbosity <= LEVEL_SEVERE) {
            System.out.println(STRINGS[2] + message);
        }
        logger.log(Level.SEVERE, message);
    }

    public static void logError( String message, Throwable e )
    {
        System.out.println( STRINGS[2] + message );
        // The console line is printed whatever the verbosity. The record goes to the logger only
        // when the exception has no message or its message does not start with STRINGS[5].
        if( e.getMessage() == null || !e.getMessage().startsWith( STRINGS[5]) )
          logger.log( Level.SEVERE, message, e );
        if( testMode )
            Settings.debugMode = !Settings.debugMode;
    }

    public static void printBanner(String[] param) {
        // The param array is not used. The banner is printed only if it contains a '.', and its
        // first '.' is replaced by STRINGS[4].
        String bn = STRINGS[3];
        int i = bn.indexOf('.');
        if (i >= 0) {
            System.out.println(bn.substring(0,i) + STRINGS[4] + bn.substring(i + 1,bn.length()));
        }
    }

}
