/*
 * Stand-in (stubs/ source root): not the chart backend of the product, which is not in the tree.
 * Only the members ChartPanel calls, written from its calls; draws the data the backend hands it.
 */
package bios.report.core.chart;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/** The default view: a bar per item, the series side by side (see AreaChartView for why it extends LineChartView). */
public class DefaultChartView extends LineChartView {

    public static final String CLASS_NAME = DefaultChartView.class.getName();

    public DefaultChartView() {
    }

    protected void paintData(Graphics2D g, Rectangle plot, ChartData data) {
        double[] range = getRange(data);
        Rectangle inner = paintAxis(g, plot, range);
        int n = data.getItemCount();
        int series = data.getSeriesCount();
        int zero = toY(0, range, inner);
        for (int s = 0; s < series; s++) {
            Double[] values = data.getValues(s);
            g.setColor(getSeriesColor(s));
            for (int i = 0; i < values.length; i++) {
                if (values[i] == null) {
                    continue;
                }
                int x1 = inner.x + (i * series + s) * inner.width / (n * series) + 1;
                int x2 = inner.x + (i * series + s + 1) * inner.width / (n * series) - 1;
                int y = toY(values[i].doubleValue(), range, inner);
                int top = Math.min(y, zero), bottom = Math.max(y, zero);
                g.fillRect(x1, top, Math.max(1, x2 - x1), Math.max(1, bottom - top));
                addArea(s, i, new int[]{x1, top, x2, bottom}, format(values[i].doubleValue()));
            }
        }
    }
}
