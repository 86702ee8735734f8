/*
 * Stand-in (stubs/ source root): not the chart backend of the product, which is not in the tree.
 * Only the members ChartPanel calls, written from its calls; issue 7 makes the backend draw the data.
 */
package bios.report.core.chart;

import bios.report.hazelnut.TextUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/** A chart view: draws its background only (no data is drawn yet). */
public class ChartView extends Component {

    private ChartData data;

    private boolean paintingEnabled = true;

    private Hashtable images = new Hashtable();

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
    }

    public Image renderImage(int width, int height) {
        return renderComponent(this, width, height);
    }

    /** Image-map areas (int[] coordinates) of the drawn items: none while no data is drawn. */
    public List getMapCoords() {
        return new ArrayList();
    }

    /** Alternate texts of the image-map areas: none while no data is drawn. */
    public List getMapAlts() {
        return new ArrayList();
    }

    public int getRowCount() {
        return 0;
    }

    public int getColumnCount() {
        return 0;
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
