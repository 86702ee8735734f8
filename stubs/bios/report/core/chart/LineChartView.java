/*
 * Stand-in (stubs/ source root): not the chart backend of the product, which is not in the tree.
 * Only the members ChartPanel calls, written from its calls; issue 7 makes the backend draw the data.
 */
package bios.report.core.chart;

import java.awt.Point;
import java.util.Hashtable;

public class LineChartView extends ChartView {

    public static final String CLASS_NAME = LineChartView.class.getName();

    /** Image names by (series, index); -1 stands for all. */
    private Hashtable imageNames = new Hashtable();

    public LineChartView() {
    }

    public void assignImage(int series, int index, String name) {
        imageNames.put(new Point(series, index), name);
    }

    public void reset() {
        super.reset();
        imageNames.clear();
    }
}
