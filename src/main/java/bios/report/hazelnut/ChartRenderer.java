package bios.report.hazelnut;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Makes a chart image from {@link ImageOptions} and writes it to a file (used by ChartExporter).
 * The options carry no data: the image shows the frame of an empty chart (axes, axis labels,
 * subtitle, legend text) in the given size and colours.
 */
public class ChartRenderer {

    public ChartRenderer() {
    }

    public BufferedImage createChart(ImageOptions options) {
        int width = Math.max(1, options.getWidth());
        int height = Math.max(1, options.getHeight());
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        if (options.isAntialiased()) {
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        }
        g.setColor(new Color(options.getBackgroundRgb(), true));
        g.fillRect(0, 0, width, height);
        g.setColor(new Color(options.getForegroundRgb(), true));
        String fontName = options.getTitleFont();
        g.setFont(new Font(fontName == null || fontName.length() == 0 ? Font.DIALOG : fontName, Font.PLAIN, 12));
        FontMetrics fm = g.getFontMetrics();
        int line = fm.getHeight();
        int margin = Math.max(0, options.getMargin());
        // plot area: room for the subtitle above, the x label and legend below, the y label on the left
        int left = margin + line + 4;
        int top = margin + line + 4;
        int right = width - margin - 4;
        int bottom = height - margin - 2 * line - 4;
        drawCentred(g, fm, options.getSubtitle(), width / 2, margin + fm.getAscent());
        if (right > left && bottom > top) {
            g.drawLine(left, top, left, bottom);
            g.drawLine(left, bottom, right, bottom);
            drawCentred(g, fm, options.getXAxisLabel(), (left + right) / 2, bottom + fm.getAscent() + 2);
            String yLabel = options.getYAxisLabel();
            if (yLabel != null && yLabel.length() > 0) {
                Graphics2D rotated = (Graphics2D) g.create();
                rotated.rotate(-Math.PI / 2, margin + fm.getAscent(), (top + bottom) / 2);
                drawCentred(rotated, fm, yLabel, margin + fm.getAscent(), (top + bottom) / 2);
                rotated.dispose();
            }
        }
        drawCentred(g, fm, options.getLegend(), width / 2, height - margin - fm.getDescent());
        g.dispose();
        return image;
    }

    /** Writes {@code chart} in the image format named {@code format} (an ImageIO format name). */
    public void writeChart(BufferedImage chart, String format, File file) throws IOException {
        if (!ImageIO.write(chart, format, file)) {
            throw new IOException("no image writer for format '" + format + "'");
        }
    }

    private static void drawCentred(Graphics2D g, FontMetrics fm, String text, int x, int y) {
        if (text != null && text.length() > 0) {
            g.drawString(text, x - fm.stringWidth(text) / 2, y);
        }
    }
}
