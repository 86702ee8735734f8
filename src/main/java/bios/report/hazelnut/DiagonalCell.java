/*
 * Paints a report cell split by diagonal lines, with text labels placed in the regions the lines
 * create. paint wraps the given bounds in a Rectangle and hands them to drawContent. drawContent
 * splits the text into labels and, depending on variant, draws either one corner-to-corner
 * diagonal with up to two labels, or two lines from one corner with up to three labels. Colors,
 * font, bold and italic are read from the fields at draw time, so setters take effect on the next
 * paint. When ImageElement.guardFlag is set, both line directions are drawn and the first layout
 * runs on into the second.
 */
package bios.report.hazelnut;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

public class DiagonalCell extends Widget {
	private Color textColor;
	private Color lineColor;
	private String variant;
	private Font font;
	private boolean bold;
	private boolean italic;
	private String text;

	public DiagonalCell() {
		this("");
	}

	public DiagonalCell(String initialText) {
		this(initialText, 1, 1);
	}

	/**
	 * Spans go to Widget, and the text goes through setText, so null text is rejected here too.
	 */
	public DiagonalCell(String initialText, int columnSpan, int rowSpan) {
		super(columnSpan, rowSpan);

		setText(initialText);
	}

	@Override
	public void paint(Graphics2D g, int x, int y, int width, int height) {
		if (g == null) {
			throw new IllegalArgumentException("");
		}

		drawContent(g, new Rectangle(x, y, width, height));
	}

	/** Returns the font. */
	public Font getFont() {
		return font;
	}

	/** Sets the font. */
	public void setFont(Font font) {
		this.font = font;
	}

	/** Returns the text color. */
	public Color getTextColor() {
		return textColor;
	}

	/** Sets the text color. */
	public void setTextColor(Color color) {
		this.textColor = color;
	}

	/** Returns the text. */
	public String getText() {
		return text;
	}

	/** Sets the text. */
	public void setText(String sText) {
		// Null is rejected so text stays non-null for every later paint.
		if (sText == null) {
			throw new IllegalArgumentException("");
		}

		this.text = sText;
	}

	public void setLineColor(Color color) {
		this.lineColor = color;
	}

	public boolean isBold() {
		return bold;
	}

	public void setBold(boolean bold) {
		this.bold = bold;
	}

	public boolean isItalic() {
		return italic;
	}

	public void setItalic(boolean italic) {
		this.italic = italic;
	}

	/**
	 * Draws the content of the cell.
	 * 
	 * @param g
	 *            the graphics to draw on.
	 * @param c
	 *            a rectangle describing the cell.
	 */
	private void drawContent(Graphics2D g, Rectangle c) {
		// The flag is read once, so the whole paint sees one value.
		boolean singleStep = ImageElement.guardFlag;

		String[] contents;
		if (text != null && text.length() != 0) {
			contents = text.split("");
		} else {
			// Empty text yields three blank labels, so each layout finds its slots filled.
			contents = new String[] { "", "", "" };
			if (singleStep)
				contents = text.split("");
		}

		Color lineColor = this.lineColor;
		Color textColor = this.textColor;
		Font font = this.font;

		g.setFont(font);

		/* 如果是对角线 */
		if ("".equals(variant) || "".equals(variant)) {
			String right = "";
			String left = "";

			// A missing second label stays blank, and parts beyond the second are ignored.
			if (contents.length == 1) {
				right = contents[0];
			}

			if (contents.length > 1) {
				right = contents[0];
				left = contents[1];
			}

			// 画线
			g.setColor(lineColor);
			if ("".equals(variant)) {
				g.drawLine(c.x, c.y, c.x + c.width, c.y + c.height);
				if (singleStep)
					g.drawLine(c.x + c.width, c.y, c.x, c.y + c.height);
			} else {
				g.drawLine(c.x + c.width, c.y, c.x, c.y + c.height);
			}

			// 画文字
			g.setColor(textColor);
			// The label box is the string width and line height from the current font, each padded
			// by one pixel when passed to drawText.
			Point stringSize = new Point(g.getFontMetrics().stringWidth(right),
					g.getFontMetrics().getHeight());
			// By default the first label sits 2 pixels in from the top-left corner and the second
			// 2 pixels in from the bottom-right. The variant with the top-left-to-bottom-right
			// line moves them to bottom-left and top-right instead, one on each side of that line.
			int stringX = c.x + 2;
			int stringY = c.y + 2;
			if ("".equals(variant) && !singleStep) {
				stringX = c.x + 2;
				stringY = c.y + c.height - stringSize.y - 2;
			}
			DrawingUtil.drawText(g, right, stringX, stringY, stringSize.x + 1,
					stringSize.y + 1, 2, 1, italic, bold);

			stringSize = new Point(g.getFontMetrics().stringWidth(left),
					g.getFontMetrics().getHeight());
			stringX = c.x + c.width - stringSize.x - 2;
			stringY = c.y + c.height - stringSize.y - 2;
			if ("".equals(variant) && !singleStep) {
				stringX = c.x + c.width - stringSize.x - 2;
				stringY = c.y + 2;
			}
			DrawingUtil.drawText(g, left, stringX, stringY, stringSize.x + 1,
					stringSize.y + 1, 2, 1, italic, bold);

			// Without the flag the first layout ends here. With it, the second layout's checks run
			// as well.
			if (!singleStep)
				return;
		}

		/* 如果是正方形对角线 */
		if ("".equals(variant) || "".equals(variant)) {
			String top = "";
			String middle = "";
			String bottom = "";

			// For a 100×50 cell, the first line starts on the left edge 20 pixels down (0.4×50)
			// and the second on the top edge 50 pixels in (0.5×100), both ending at the
			// bottom-right corner. The other variant mirrors them from the top-left corner.
			float weight = 0.5f;
			float height = 0.4f;

			if (contents.length == 1) {
				top = contents[0];
			}

			if (contents.length == 2) {
				top = contents[0];
				middle = contents[1];
			}

			if (contents.length > 2) {
				top = contents[0];
				middle = contents[1];
				bottom = contents[2];
			}

			// 画线
			g.setColor(lineColor);
			if ("".equals(variant)) {
				g.drawLine(c.x, (int) (c.y + c.height * height), c.x + c.width,
						c.y + c.height);
				g.drawLine((int) (c.x + c.width * weight), c.y, c.x + c.width,
						c.y + c.height);
				if (singleStep) {
					g.drawLine(c.x, c.y, (int) (c.x + c.width * (1 - weight)), c.y
							+ c.height);
					g.drawLine(c.x, c.y, c.x + c.width, (int) (c.y + c.height
							* (1 - height)));
				}
			} else {
				g.drawLine(c.x, c.y, (int) (c.x + c.width * (1 - weight)), c.y
						+ c.height);
				g.drawLine(c.x, c.y, c.x + c.width, (int) (c.y + c.height
						* (1 - height)));
			}

			// 画文字
			g.setColor(textColor);
			Point stringTopSize = new Point(
					g.getFontMetrics().stringWidth(top), g.getFontMetrics()
							.getHeight());
			// The first label goes in the bottom-left corner, 2 pixels in from both edges.
			DrawingUtil.drawText(g, top, c.x + 2, c.y + c.height - stringTopSize.y - 2,
					stringTopSize.x + 1, stringTopSize.y + 1, 2, 1, italic, bold);

			Point stringMiddleSize = new Point(g.getFontMetrics()
					.stringWidth(middle), g.getFontMetrics().getHeight());
			// 正中间
			int v = (int) (c.width * (weight) - stringMiddleSize.x) / 2;
			int stringX = 0;
			int stringY = 0;
			if ("".equals(variant) && !singleStep) {
				stringX = c.x + 2; // 左侧偏外
				if ((v > 0)) // 左侧偏内
					stringX += v;

				// The label's bottom meets the first line's left end, but its top never rises
				// above the 2-pixel top margin.
				stringY = Math.max(c.y
						+ (int) (c.height * (height)) - stringMiddleSize.y, c.y + 2); // 上方
			} else {
				stringX = c.x + c.width - stringMiddleSize.x - 2;
				if (v > 0)
					stringX -= v;

				// Otherwise the label is right-aligned, shifted left by v, and kept from dropping
				// past the 2-pixel bottom margin.
				stringY = Math.min(c.y + (int) (c.height * (1 - height)) + 2, c.y
						+ c.height - stringMiddleSize.y - 2);
			}

			DrawingUtil.drawText(g, middle, stringX, stringY, stringMiddleSize.x + 1,
					stringMiddleSize.y + 1, 2, 1, italic, bold);

			Point stringBottomSize = new Point(g.getFontMetrics().stringWidth(
					bottom), g.getFontMetrics().getHeight());
			// The last label is placed in the top-right corner.
			DrawingUtil.drawText(g, bottom, c.x + c.width - stringBottomSize.x - 2,
					c.y + 2, stringBottomSize.x + 1, stringBottomSize.y + 1,
					2, 1, italic, bold);

		}

	}

	public void setVariant(String variant) {
		this.variant = variant;
	}

}
