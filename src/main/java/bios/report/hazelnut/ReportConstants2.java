/*
 * Holds a set of public static string constants and no behaviour. The public no-argument
 * constructor only allows instances; every member is static.
 */
package bios.report.hazelnut;

public class ReportConstants2 {

    public ReportConstants2() {
    }

    public static final String encodedText01 = "";

    public static final String encodedText02 = "";

    public static final String encodedText03 = "";

    public static final String encodedText04 = "";

    public static final String encodedText05 = "";

    public static final String encodedText06 = "";

    /**
     * Because intern() is called, this field is not a compile-time constant, so other classes read
     * it at run time instead of inlining it.
     */
    public static final String encodedText07 = "".intern();

    public static final String encodedText08 = "";

    public static final String encodedText09 = "";

    public static final String encodedText10 = "";

    public static final String encodedText11 = "";

    public static final String encodedText12 = "";

    public static final String encodedText13 = "";
}
