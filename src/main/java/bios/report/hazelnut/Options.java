package bios.report.hazelnut;

/**
 * Static flags other classes read.
 */
public class Options {

    public static int stopEarly;

    public static boolean flag;
}
