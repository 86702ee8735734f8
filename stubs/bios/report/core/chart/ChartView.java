/*
 * Stand-in (stubs/ source root): not the chart backend of the product, which is not in the tree.
 * Only the members ChartPanel calls, written from its calls; draws the data the backend hands it.
 */
package bios.report.core.chart;

import bios.report.hazelnut.ChartBase;
import bios.report.hazelnut.TextUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * A chart view: draws its background, a legend and, through {@link #paintData}, the series of its
 * {@link ChartData}; remembers an image-map area (int[] coordinates) and its text for each drawn item.
 */
public class ChartView extends Component {

    private ChartData data;

    private boolean paintingEnabled = true;

    private Hashtable images = new Hashtable();

    /** Areas and texts of the last paint, one per (series, item), series after series; null where none. */
    private List mapCoords = new ArrayList();

    private List mapAlts = new ArrayList();

    public ChartView() {
        setBackground(Color.white);
        setForeground(Color.black);
    }

    public ChartData getData() {
        return data;
    }

    public void setData(ChartData data) {
        this.data = data;
    }

    public void setPaintingEnabled(boolean enabled) {
        this.paintingEnabled = enabled;
    }

    public void reset() {
        images.clear();
        data = null;
    }

    public void setImage(String name, Image image) {
        if (image == null) {
            images.remove(name);
        } else {
            images.put(name, image);
        }
    }

    public void paint(Graphics g) {
        if (!paintingEnabled) {
            return;
        }
        Dimension size = getSize();
        g.setColor(getBackground());
        g.fillRect(0, 0, size.width, size.height);
        mapCoords.clear();
        mapAlts.clear();
        if (data == null || data.getSeriesCount() == 0) {
            return;
        }
        for (int i = 0; i < data.getSeriesCount() * data.getItemCount(); i++) {
            mapCoords.add(null);
            mapAlts.add(null);
        }
        ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        FontMetrics fm = g.getFontMetrics();
        int legendWidth = 0;
        for (int i = 0; i < data.getSeriesCount(); i++) {
            legendWidth = Math.max(legendWidth, fm.stringWidth(data.getName(i)) + 22);
        }
        int pad = 8;
        int legendX = size.width - legendWidth - pad;
        for (int i = 0; i < data.getSeriesCount(); i++) {
            int y = pad + i * (fm.getHeight() + 2);
            g.setColor(getSeriesColor(i));
            g.fillRect(legendX, y + 2, 12, fm.getAscent() - 2);
            g.setColor(getForeground());
            g.drawString(data.getName(i), legendX + 18, y + fm.getAscent());
        }
        Rectangle plot = new Rectangle(pad, pad, Math.max(1, legendX - 2 * pad), Math.max(1, size.height - 2 * pad));
        paintData((Graphics2D) g, plot, data);
    }

    /** Draws the series into {@code plot}; each view draws them its own way. */
    protected void paintData(Graphics2D g, Rectangle plot, ChartData data) {
    }

    /** Records the image-map area and text of item {@code item} of series {@code series}. */
    protected void addArea(int series, int item, int[] coords, String alt) {
        int index = series * data.getItemCount() + item;
        mapCoords.set(index, coords);
        mapAlts.set(index, alt);
    }

    public Color getSeriesColor(int series) {
        return ChartBase.DEFAULT_COLORS[series % ChartBase.DEFAULT_COLORS.length];
    }

    /** The smallest and largest value of all series, 0 included. */
    protected static double[] getRange(ChartData data) {
        double min = 0, max = 0;
        for (int i = 0; i < data.getSeriesCount(); i++) {
            Double[] values = data.getValues(i);
            for (int j = 0; j < values.length; j++) {
                if (values[j] != null) {
                    min = Math.min(min, values[j].doubleValue());
                    max = Math.max(max, values[j].doubleValue());
                }
            }
        }
        if (max == min) {
            max = min + 1;
        }
        return new double[]{min, max};
    }

    /** The y of {@code value} in {@code plot} for the range {@code range}. */
    protected static int toY(double value, double[] range, Rectangle plot) {
        return plot.y + plot.height - (int) Math.round((value - range[0]) * plot.height / (range[1] - range[0]));
    }

    /** Draws the zero line and the value axis with its smallest and largest value; returns the plot right of it. */
    protected Rectangle paintAxis(Graphics2D g, Rectangle plot, double[] range) {
        FontMetrics fm = g.getFontMetrics();
        String top = format(range[1]);
        String bottom = format(range[0]);
        int w = Math.max(fm.stringWidth(top), fm.stringWidth(bottom)) + 4;
        Rectangle inner = new Rectangle(plot.x + w, plot.y + fm.getAscent() / 2, Math.max(1, plot.width - w),
                Math.max(1, plot.height - fm.getAscent()));
        g.setColor(getForeground());
        g.drawString(top, plot.x, inner.y + fm.getAscent() / 2);
        g.drawString(bottom, plot.x, inner.y + inner.height + fm.getAscent() / 2);
        g.drawLine(inner.x, inner.y, inner.x, inner.y + inner.height);
        int zero = toY(0, range, inner);
        g.drawLine(inner.x, zero, inner.x + inner.width, zero);
        return inner;
    }

    protected static String format(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    public Image renderImage(int width, int height) {
        return renderComponent(this, width, height);
    }

    /** Image-map areas (int[] coordinates) of the items drawn by the last paint. */
    public List getMapCoords() {
        return new ArrayList(mapCoords);
    }

    /** Texts of the image-map areas (the item's value). */
    public List getMapAlts() {
        return new ArrayList(mapAlts);
    }

    /** The number of series. */
    public int getRowCount() {
        return data == null ? 0 : data.getSeriesCount();
    }

    /** The number of items of the longest series. */
    public int getColumnCount() {
        return data == null ? 0 : data.getItemCount();
    }

    public static String[] split(String source, String separator) {
        return TextUtil.split(source, separator);
    }

    /** Paints a component into a new RGB image of the given size (at least 1x1). */
    public static Image renderComponent(Component c, int width, int height) {
        width = Math.max(1, width);
        height = Math.max(1, height);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        c.setSize(width, height);
        Graphics g = image.createGraphics();
        g.setColor(c.getBackground() != null ? c.getBackground() : Color.white);
        g.fillRect(0, 0, width, height);
        c.paint(g);
        g.dispose();
        return image;
    }
}
