package bios.report.hazelnut;

/** Static flag read by the SQL statement loops. */
public class ParserSettings {
    public static int mode;
}
