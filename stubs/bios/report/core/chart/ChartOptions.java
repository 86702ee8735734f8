/*
 * Stand-in (stubs/ source root): not the chart backend of the product, which is not in the tree.
 * Only the members ChartPanel calls, written from its calls.
 */
package bios.report.core.chart;

public class ChartOptions {

    private static int mode;

    public static void setMode(int m) {
        mode = m;
    }
}
