package bios.report.hazelnut;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * Text helpers of a painter working for a chart host: fonts by name, measuring and drawing
 * multi-line text, lighter and darker colours.
 */
public class TextPainter {

    protected ChartBase host;

    public TextPainter(ChartBase host) {
        this.host = host;
    }

    /** The number of series of the host. */
    protected int getHostWidth() {
        return host.getSeriesCount();
    }

    protected FontMetrics getMetrics(Font font) {
        return host.getFontMetrics(font);
    }

    protected Font findFont(String name) {
        return host.getFontByName(name);
    }

    /** The size of {@code text}, one line per "\n"-separated part. */
    protected Dimension measureText(String text, FontMetrics metrics) {
        if (text == null || metrics == null) {
            return new Dimension(0, 0);
        }
        Dimension size = new Dimension(0, 0);
        String[] lines = TextUtil.split(text, "\n");
        if (lines.length == 1) {
            size.width = metrics.stringWidth(text) + 2;
            size.height = metrics.getMaxAscent() + 2;
        } else {
            for (int i = 0; i < lines.length; i++) {
                size.height += metrics.getMaxAscent() + 1;
                size.width = Math.max(size.width, metrics.stringWidth(lines[i]) + 2);
            }
            size.height++;
        }
        size.height = Math.max(size.height, metrics.getMaxAscent());
        return size;
    }

    /**
     * Draws {@code text} line by line from baseline ({@code x}, {@code y}) within a box of {@code size}:
     * {@code align} -1 left, 1 right, otherwise centred. Only {@code orientation} 0 (horizontal) is drawn.
     */
    protected void drawText(Graphics g, String text, int x, int y, Dimension size, int align, int orientation,
                            boolean underline) {
        if (text == null || orientation != 0) {
            return;
        }
        FontMetrics metrics = g.getFontMetrics();
        String[] lines = TextUtil.split(text, "\n");
        for (int i = 0; i < lines.length; i++) {
            int width = metrics.stringWidth(lines[i]);
            int lineX = x;
            if (align == 1) {
                lineX = x + size.width - width;
            } else if (align != -1) {
                lineX = x + size.width / 2 - width / 2;
            }
            g.drawString(lines[i], lineX, y);
            if (underline) {
                g.drawLine(lineX, y + 1, lineX + width - 2, y + 1);
            }
            y += metrics.getMaxAscent() + 1;
        }
    }

    protected Color brighten(Color color) {
        return color == null ? null : color.brighter();
    }

    protected Color darken(Color color) {
        return color == null ? null : color.darker();
    }
}
