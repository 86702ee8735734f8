/*
 * Stand-in (stubs/ source root): not the chart backend of the product, which is not in the tree.
 * Only the members ChartPanel calls, written from its calls; draws the data the backend hands it.
 */
package bios.report.core.chart;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Hashtable;

/** The line view: one line per series over its items (see AreaChartView for why it extends it). */
public class LineChartView extends AreaChartView {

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

    protected void paintData(Graphics2D g, Rectangle plot, ChartData data) {
        double[] range = getRange(data);
        Rectangle inner = paintAxis(g, plot, range);
        int n = data.getItemCount();
        for (int s = 0; s < data.getSeriesCount(); s++) {
            Double[] values = data.getValues(s);
            g.setColor(getSeriesColor(s));
            Point last = null;
            for (int i = 0; i < values.length; i++) {
                if (values[i] == null) {
                    last = null;
                    continue;
                }
                Point p = new Point(inner.x + (int) Math.round((i + 0.5) * inner.width / n),
                        toY(values[i].doubleValue(), range, inner));
                if (last != null) {
                    g.drawLine(last.x, last.y, p.x, p.y);
                }
                g.fillRect(p.x - 2, p.y - 2, 5, 5);
                addArea(s, i, new int[]{p.x - 3, p.y - 3, p.x + 3, p.y + 3}, format(values[i].doubleValue()));
                last = p;
            }
        }
    }
}
