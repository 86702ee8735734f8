/*
 * Holds the display settings for one table cell: visibility, color, width and line style for each
 * of the four borders, plus row and column span, row and column gap, background and foreground
 * colors and font. The bulk setters write one value to all four sides at once, and the per-side
 * setters change one side. No setter checks or limits its value. Renderers read the values back
 * through the getters.
 */
package bios.report.hazelnut;

import java.awt.Color;
import java.awt.Font;

/**
 * Controls the style of the elements of a table cell. 
 **/

public class CellStyle {

	/**
	 * Every side starts hidden. setAllBordersVisible overwrites all four flags, so per-side
	 * visibility set before it is lost.
	 */
	private boolean topBorderVisible = false;
	private boolean rightBorderVisible = false;
	private boolean bottomBorderVisible = false;
	private boolean leftBorderVisible = false;
	/**
	 * Border colors start null and the getters return null until a color is set.
	 */
	private Color topBorderColor = null;
	private Color rightBorderColor = null;
	private Color bottomBorderColor = null;
	private Color leftBorderColor = null;
	/**
	 * Widths start at -1 and are stored exactly as given, because no setter checks the range.
	 */
	private int topBorderWidth = -1;
	private int rightBorderWidth = -1;
	private int bottomBorderWidth = -1;
	private int leftBorderWidth = -1;
	// line style per side: BorderPiece.LINE_SOLID .. LINE_DASHDOT (0 = solid)
	private int topBorderStyle;
	private int rightBorderStyle;
	private int bottomBorderStyle;
	private int leftBorderStyle;
	/**
	 * The spans are not initialized here. The constructor sets both to 1, so a new style never
	 * reports the int default of 0.
	 */
	private int rowSpan;
	private int columnSpan;
	/**
	 * Gaps default to 1 and, like the spans, accept any int, including zero or negative values.
	 */
	private int rowGap = 1;
	private int columnGap = 1;

	/**
	 * Background, foreground and font start null until they are set.
	 */
	private Color backgroundColor;
	private Color foregroundColor;
	private Font font;
	
	public CellStyle() {
		rowSpan = 1;
		columnSpan = 1;
	}
	public final void setAllBordersVisible(final boolean bvisible) {
		topBorderVisible = bvisible;
		rightBorderVisible = bvisible;
		bottomBorderVisible = bvisible;
		leftBorderVisible = bvisible;
	}
	public final void setAllBorderColors(final Color bcolor) {
		topBorderColor = bcolor;
		rightBorderColor = bcolor;
		bottomBorderColor = bcolor;
		leftBorderColor = bcolor;
	}
	/**
	 * The argument is stored as the width of all four sides, so setAllBorderWidths(2) makes every
	 * side's width getter return 2.
	 */
	public final void setAllBorderWidths(final int bcolor) {
		topBorderWidth = bcolor;
		rightBorderWidth = bcolor;
		bottomBorderWidth = bcolor;
		leftBorderWidth = bcolor;
	}
	public final Color getBackgroundColor() {
		return backgroundColor;
	}
	public final void setBackgroundColor(final Color bg) {
		this.backgroundColor = bg;
	}
		public final Font getFont() {
		return font;
	}
	public final void setFont(final Font f) {
		this.font = f;
	}
	public final Color getForegroundColor() {
		return foregroundColor;
	}
	public final void setForegroundColor(final Color fg) {
		this.foregroundColor = fg;
	}
	public final Color getLeftBorderColor() {
		return leftBorderColor;
	}
	public final void setLeftBorderColor(final Color leftColor) {
		this.leftBorderColor = leftColor;
	}
	public final int getLeftBorderWidth() {
		return leftBorderWidth;
	}
	public final void setLeftBorderWidth(final int leftWidth) {
		this.leftBorderWidth = leftWidth;
	}
	
	public final Color getTopBorderColor() {
		return topBorderColor;
	}
	public final void setTopBorderColor(final Color topColor) {
		this.topBorderColor = topColor;
	}
	public final int getTopBorderWidth() {
		return topBorderWidth;
	}
	public final void setTopBorderWidth(final int topWidth) {
		this.topBorderWidth = topWidth;
	}
	
	public final Color getRightBorderColor() {
		return rightBorderColor;
	}
	public final void setRightBorderColor(final Color rightColor) {
		this.rightBorderColor = rightColor;
	}
	public final int getRightBorderWidth() {
		return rightBorderWidth;
	}
	public final void setRightBorderWidth(final int rightWidth) {
		this.rightBorderWidth = rightWidth;
	}
	
	public final Color getBottomBorderColor() {
		return bottomBorderColor;
	}
	public final void setBottomBorderColor(final Color bottomColor) {
		this.bottomBorderColor = bottomColor;
	}
	public final int getBottomBorderWidth() {
		return bottomBorderWidth;
	}
	public final void setBottomBorderWidth(final int bottomWidth) {
		this.bottomBorderWidth = bottomWidth;
	}
	public final boolean getLeftBorderVisible() {
		return leftBorderVisible;
	}
	public final void setLeftBorderVisible(final boolean leftVisible) {
		this.leftBorderVisible = leftVisible;
	}
	public final boolean getTopBorderVisible() {
		return topBorderVisible;
	}
	public final void setTopBorderVisible(final boolean topVisible) {
		this.topBorderVisible = topVisible;
	}
	public final boolean getRightBorderVisible() {
		return rightBorderVisible;
	}
	public final void setRightBorderVisible(final boolean rightVisible) {
		this.rightBorderVisible = rightVisible;
	}
	public final boolean getBottomBorderVisible() {
		return bottomBorderVisible;
	}
	public final void setBottomBorderVisible(final boolean bottomVisible) {
		this.bottomBorderVisible = bottomVisible;
	}
	public final int getTopBorderStyle() {
		return topBorderStyle;
	}
	public final void setTopBorderStyle(final int style) {
		this.topBorderStyle = style;
	}
	public final int getLeftBorderStyle() {
		return leftBorderStyle;
	}
	public final void setLeftBorderStyle(final int style) {
		this.leftBorderStyle = style;
	}
	public final int getBottomBorderStyle() {
		return bottomBorderStyle;
	}
	public final void setBottomBorderStyle(final int style) {
		this.bottomBorderStyle = style;
	}
	public final int getRightBorderStyle() {
		return rightBorderStyle;
	}
	public final void setRightBorderStyle(final int style) {
		this.rightBorderStyle = style;
	}
	public int getRowSpan() {
		return rowSpan;
	}

	/**
	 * Stored without checks, so a value below 1 is kept as it is.
	 */
	public void setRowSpan(final int d) {
		rowSpan = d;
	}

	public int getColumnSpan() {
		return columnSpan;
	}

	public void setColumnSpan(final int d) {
		columnSpan = d;
	}
	public int getRowGap() {
		return rowGap;
	}

	public void setRowGap(final int d) {
		rowGap = d;
	}

	public int getColumnGap() {
		return columnGap;
	}

	public void setColumnGap(final int d) {
		columnGap = d;
	}

}
