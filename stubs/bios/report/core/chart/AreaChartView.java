/*
 * Stand-in (stubs/ source root): not the chart backend of the product, which is not in the tree.
 * Only the members ChartPanel calls, written from its calls; draws the data the backend hands it.
 */
package bios.report.core.chart;

import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;

/**
 * The pie view (ChartPanel gives it the pie parameters): one slice per item of the first series.
 * ChartPanel may cast one view to each of its three view types (with the hidden type names every type
 * test matches), so the three stand-in views are one chain: DefaultChartView extends LineChartView
 * extends AreaChartView.
 */
public class AreaChartView extends ChartView {

    public static final String CLASS_NAME = AreaChartView.class.getName();

    public AreaChartView() {
    }

    protected void paintData(Graphics2D g, Rectangle plot, ChartData data) {
        Double[] values = data.getValues(0);
        double total = 0;
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null && values[i].doubleValue() > 0) {
                total += values[i].doubleValue();
            }
        }
        if (total <= 0) {
            return;
        }
        int d = Math.min(plot.width, plot.height);
        int cx = plot.x + plot.width / 2, cy = plot.y + plot.height / 2;
        double start = 90;
        for (int i = 0; i < values.length; i++) {
            if (values[i] == null || values[i].doubleValue() <= 0) {
                continue;
            }
            double extent = values[i].doubleValue() * 360 / total;
            g.setColor(getSeriesColor(i));
            g.fillArc(cx - d / 2, cy - d / 2, d, d, (int) Math.round(start), (int) Math.round(-extent));
            Polygon area = new Polygon();
            area.addPoint(cx, cy);
            for (int k = 0; k <= 8; k++) {
                double a = Math.toRadians(start - extent * k / 8);
                area.addPoint(cx + (int) Math.round(Math.cos(a) * d / 2), cy - (int) Math.round(Math.sin(a) * d / 2));
            }
            int[] coords = new int[area.npoints * 2];
            for (int k = 0; k < area.npoints; k++) {
                coords[2 * k] = area.xpoints[k];
                coords[2 * k + 1] = area.ypoints[k];
            }
            addArea(0, i, coords, format(values[i].doubleValue()));
            start -= extent;
        }
    }
}
