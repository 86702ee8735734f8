package bios.report.hazelnut;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.SwingConstants;

/**
 * Drawing helpers of the page renderer: text in a box, colours, millimetres to pixels,
 * image bytes.
 */
public class DrawingUtil {

	/**
	 * Draws text (lines split at '\n') inside the box x, y, w, h, clipped to it.
	 * hAlign: SwingConstants LEFT, CENTER, RIGHT; vAlign: TOP, CENTER, BOTTOM.
	 * italic and bold are added to the style of the current font.
	 */
	public static void drawText(Graphics2D g, String text, int x, int y, int w, int h,
			int hAlign, int vAlign, boolean italic, boolean bold) {
		if (text == null || text.length() == 0) {
			return;
		}
		Font oldFont = g.getFont();
		if (oldFont != null && (italic || bold)) {
			int style = oldFont.getStyle() | (italic ? Font.ITALIC : 0) | (bold ? Font.BOLD : 0);
			g.setFont(oldFont.deriveFont(style));
		}
		FontMetrics fm = g.getFontMetrics();
		String[] lines = text.split("\n", -1);
		int lineHeight = fm.getHeight();
		int textHeight = lineHeight * lines.length;

		int top;
		if (vAlign == SwingConstants.TOP) {
			top = y;
		} else if (vAlign == SwingConstants.BOTTOM) {
			top = y + h - textHeight;
		} else {
			top = y + (h - textHeight) / 2;
		}

		Shape oldClip = g.getClip();
		g.clipRect(x, y, w, h);
		for (int i = 0; i < lines.length; i++) {
			int lineWidth = fm.stringWidth(lines[i]);
			int left;
			if (hAlign == SwingConstants.LEFT) {
				left = x;
			} else if (hAlign == SwingConstants.RIGHT) {
				left = x + w - lineWidth;
			} else {
				left = x + (w - lineWidth) / 2;
			}
			g.drawString(lines[i], left, top + i * lineHeight + fm.getAscent());
		}
		g.setClip(oldClip);
		g.setFont(oldFont);
	}

	/** Millimetres to pixels at the given resolution. */
	public static int toPixels(double mm, int dpi) {
		return (int) Math.round(mm * dpi / 25.4);
	}

	/** A colour for text: the parsed colour, black when there is none. */
	public static Color toColor(String text) {
		Color color = parseColor(text);
		return color == null ? Color.BLACK : color;
	}

	/**
	 * Parses a colour written as Java's Color.decode reads it ("#RRGGBB", "0xRRGGBB" or a
	 * decimal RGB number); null when the text is empty or is no such colour.
	 */
	public static Color parseColor(String text) {
		if (text == null || text.trim().length() == 0) {
			return null;
		}
		try {
			return Color.decode(text.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** The image as PNG bytes. */
	public static byte[] encodeImage(BufferedImage image) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
		return out.toByteArray();
	}
}
