package bios.report.hazelnut;

/**
 * Static mode read by GaugeChart; 0 by default.
 */
public class Config {

    public static int mode = 0;
}
