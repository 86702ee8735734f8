/*
 * Draws one page onto a Graphics2D: an optional background image, a divided line described by
 * spec, header and footer text with page placeholders filled in, and then the added PageElements.
 * draw converts the margins to pixels with DrawingUtil.toPixels at 96 and splits the remaining
 * area into rows × columns equal cells. layoutCells orders the cell positions row by row or column
 * by column, and the i-th added element is rendered at the i-th position. draw dereferences spec
 * and header, so both are set before it is called.
 */
package bios.report.hazelnut;

import bios.report.core.model.core.PageHeader;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Stroke;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

public class PageRenderer {
  /**
   * Elements in the order they were added. There can be at most rows × columns of them, because
   * each one takes the next cell position.
   */
  private List elements = new ArrayList();

  private double top;

  private double left;

  private double right;

  private double bottom;

  /**
   * imageData is handed to every element's render call. backgroundImage is drawn once per page at
   * the page origin.
   */
  private byte[] imageData;

  private byte[] backgroundImage;

  /**
   * Split by strs[3] into at most four parts: a line kind, an offset, a dash style and the
   * characters drawn in the gaps.
   */
  private String spec;

  private PageHeader header;

  private int rows;

  private int columns;

  private int cellSpacing;

  private boolean rowMajor;

  /**
   * Decoded from backgroundImage on the first draw and reused on every later draw.
   */
  private Image image;

  private int pageNumber;

  private int pageCount;

  /**
   * Applied to g2 before the elements are drawn and also passed to each element. The default of
   * 1.0 leaves the transform unchanged.
   */
  private double scale = 1.0D;

  public final double getBottom() {
    return this.bottom;
  }

  public final void setBottom(double bottom) {
    this.bottom = bottom;
  }

  public final double getLeft() {
    return this.left;
  }

  public final void setLeft(double left) {
    this.left = left;
  }

  public final double getRight() {
    return this.right;
  }

  public final void setRight(double right) {
    this.right = right;
  }

  public final double getTop() {
    return this.top;
  }

  public final void setTop(double top) {
    this.top = top;
  }

  public int getCellSpacing() {
    return this.cellSpacing;
  }

  public void setCellSpacing(int cellSpacing) {
    this.cellSpacing = cellSpacing;
  }

  public byte[] getImageData() {
    return this.imageData;
  }

  public void setImageData(byte[] imageData) {
    this.imageData = imageData;
  }

  public byte[] getBackgroundImage() {
    return this.backgroundImage;
  }

  public void setBackgroundImage(byte[] backgroundImage) {
    this.backgroundImage = backgroundImage;
  }

  public String getSpec() {
    return this.spec;
  }

  public void setSpec(String spec) {
    this.spec = spec;
  }

  public PageHeader getHeader() {
    return this.header;
  }

  public void setHeader(PageHeader header) {
    this.header = header;
  }

  public int getRows() {
    return this.rows;
  }

  public void setRows(int rows) {
    this.rows = rows;
  }

  public int getColumns() {
    return this.columns;
  }

  public void setColumns(int columns) {
    this.columns = columns;
  }

  public boolean isRowMajor() {
    return this.rowMajor;
  }

  public void setRowMajor(boolean rowMajor) {
    this.rowMajor = rowMajor;
  }

  public int getPageNumber() {
    return this.pageNumber;
  }

  public void setPageNumber(int pageNumber) {
    this.pageNumber = pageNumber;
  }

  public int getPageCount() {
    return this.pageCount;
  }

  public void setPageCount(int pageCount) {
    this.pageCount = pageCount;
  }

  public void setScale(double scale) {
    this.scale = scale;
  }

  public void addElement(PageElement element) {
    this.elements.add(element);
  }

  /**
   * The background, line, header and footer are drawn before scaling, so they stay unscaled. The
   * scale is applied to g2 itself, so the caller's Graphics2D keeps that scale after draw returns.
   */
  public void draw(Graphics2D g2, int x, int y, int width, int height) {
    if (this.backgroundImage != null)
      drawImage(g2, this.backgroundImage, x, y); 
    drawLines(g2, this.spec, x, y, width, height);
    int topPx = DrawingUtil.toPixels(this.top, 96);
    int bottomPx = DrawingUtil.toPixels(this.bottom, 96);
    int leftPx = DrawingUtil.toPixels(this.left, 96);
    int rightPx = DrawingUtil.toPixels(this.right, 96);
    int dx1 = x + leftPx;
    int dy1 = y + topPx;
    // Content size is the area minus both margins. Example: width 800 with 50 px margins on each
    // side gives dx2 = 700; with 2 columns, cellWidth = round(700 / 2) = 350.
    int dx2 = width - leftPx - rightPx;
    int dy2 = height - topPx - bottomPx;
    int cellWidth = Math.round((float)dx2 / this.columns);
    int cellHeight = Math.round((float)dy2 / this.rows);
    // The header is laid out in the top-margin band and the footer in the bottom-margin band, each
    // across the content width.
    drawHeaderFooter(g2, this.header, dx1, dx2, y, topPx, dy2, bottomPx);
    dy1 = y + topPx;
    dx1 = x + leftPx;
    if (this.scale != 1.0D)
      g2.scale(this.scale, this.scale); 
    drawElements(g2, layoutCells(dx1, dy1, cellWidth, cellHeight, this.rowMajor), cellWidth);
  }

  private void drawElements(Graphics2D g2, int[][] cellPositions, int columnWidth) {
    for (int i = 0; i < this.elements.size(); i++) {
      PageElement element = (PageElement)this.elements.get(i);
      element.render(g2, cellPositions[i][0], cellPositions[i][1], columnWidth, this.cellSpacing, this.imageData, this.scale);
    } 
  }

  /**
   * Row-major places element i*columns+n at row i, column n. Column-major places element n*rows+i
   * there instead. Example with 2 rows and 3 columns: element 1 sits right of element 0 in
   * row-major order, but below it in column-major order.
   */
  private int[][] layoutCells(int x, int y, int columnWidth, int rowHeight, boolean rowMajor) {
    int[][] result = new int[this.rows * this.columns][];
    if (rowMajor) {
      int j = y;
      for (int i = 0; i < this.rows; i++) {
        int k = x;
        for (int n = 0; n < this.columns; ) {
          result[i * this.columns + n] = new int[] { k, j };
          n++;
          k += columnWidth;
        } 
        j += rowHeight;
      } 
    } else {
      int k = x;
      for (int n = 0; n < this.columns; n++) {
        int j = y;
        for (int i = 0; i < this.rows; ) {
          result[n * this.rows + i] = new int[] { k, j };
          i++;
          j += rowHeight;
        } 
        k += columnWidth;
      } 
    } 
    return result;
  }

  /**
   * specData[1] is an integer offset from the area's edge, converted to pixels. specData[2]
   * selects one of three dash patterns or keeps the current stroke. Each character of specData[3]
   * is drawn in a gap between line segments, and the spec must split into four parts. The original
   * stroke and font are restored on both exits.
   */
  private void drawLines(Graphics2D g2, String spec, int x, int y, int width, int height) {
    String[] specData = spec.split(strs[3], 4);
    if ("".equals(specData[0]))
      return; 
    Stroke oldStroke = g2.getStroke();
    if ("".equals(specData[2])) {
      float[] dash = { 2.0F, 2.0F };
      g2.setStroke(new BasicStroke(0.8F, 0, 1, 2.0F, dash, 1.0F));
    } else if ("".equals(specData[2])) {
      float[] dash = { 12.0F, 2.0F, 3.0F, 2.0F, 3.0F, 2.0F };
      g2.setStroke(new BasicStroke(0.8F, 0, 1, 2.0F, dash, 1.0F));
    } else if ("".equals(specData[2])) {
      float[] dash = { 12.0F, 3.0F };
      g2.setStroke(new BasicStroke(0.8F, 0, 1, 2.0F, dash, 1.0F));
    } 
    Font oldFont = g2.getFont();
    g2.setFont(new Font(strs[2], 0, 13));
    FontMetrics fontMetrics = g2.getFontMetrics();
    int letterHeight = fontMetrics.getHeight();
    int spacing = letterHeight * 3;
    // There is one more segment than label characters, and each gap is three text heights.
    // Example: height 600, letter height 15 and label "AB" give spacing 45, 3 segments and
    // segmentLength (600 − 90) / 3 = 170.
    int segmentCount = specData[3].length() + 1;
    int segmentLength = (int)((float)(height - spacing * (segmentCount - 1)) / segmentCount);
    int textCenterX = Integer.parseInt(specData[1]);
    if ("".equals(specData[0])) {
      x += DrawingUtil.toPixels(textCenterX, 96);
      for (int n = 0; n < segmentCount; n++) {
        g2.drawLine(x, y, x, y + segmentLength);
        if (n < segmentCount - 1) {
          int dx = x - letterHeight / 2;
          int dy = y + segmentLength + spacing / 2 + letterHeight / 2;
          g2.drawString(specData[3].substring(n, n + 1), dx, dy);
        } 
        y += segmentLength + spacing;
      } 
      g2.setFont(oldFont);
      g2.setStroke(oldStroke);
      return;
    } 
    // This branch draws horizontally: it moves down by the offset and spreads the segments across
    // the width instead of the height.
    if ("".equals(specData[0])) {
      y += DrawingUtil.toPixels(textCenterX, 96);
      segmentLength = (int)((float)(width - spacing * (segmentCount - 1)) / segmentCount);
      for (int n = 0; n < segmentCount; n++) {
        g2.drawLine(x, y, x + segmentLength, y);
        if (n < segmentCount - 1) {
          int dx = x + segmentLength + spacing / 2 - letterHeight / 2;
          int dy = y + letterHeight / 2;
          g2.drawString(specData[3].substring(n, n + 1), dx, dy);
        } 
        x += segmentLength + spacing;
      } 
    } 
    g2.setFont(oldFont);
    g2.setStroke(oldStroke);
  }

  /**
   * The image is drawn at its natural size with no image observer, so an image that has not
   * finished loading may not appear.
   */
  private void drawImage(Graphics2D g2, byte[] imageData, int dx, int dy) {
    if (this.image == null) {
      ImageIcon icon = new ImageIcon(imageData);
      if (icon != null)
        this.image = icon.getImage(); 
    } 
    if (this.image != null)
      g2.drawImage(this.image, dx, dy, null); 
  }

  /**
   * Returns early when there is neither a header nor a footer. The font size is converted from
   * points to pixels at 96/72, so 9 pt becomes 12 px. Left, centre and right text each get a third
   * of the content width.
   */
  private void drawHeaderFooter(Graphics2D g2, PageHeader header, int x, int width, int y, int topMargin, int contentHeight, int bottomMagin) {
    if (!header.hasHeader() && !header.hasFooter())
      return; 
    Font oldFont = g2.getFont();
    Color oldColor = g2.getColor();
    int fontSize = (int)(header.getFontSize() * 96 / 72.0F);
    g2.setFont(new Font(header.getFontName(), 0, fontSize));
    g2.setColor(DrawingUtil.toColor(header.getFontColor()));
    int columnWidth = (int)(width / 3.0F);
    drawHeaderRow(substitutePlaceholders(header.getHeaderLeft()), substitutePlaceholders(header.getHeaderCenter()), substitutePlaceholders(header.getHeaderRight()), g2, x, y, topMargin, columnWidth);
    drawHeaderRow(substitutePlaceholders(header.getFooterLeft()), substitutePlaceholders(header.getFooterCenter()), substitutePlaceholders(header.getFooterRight()), g2, x, y + topMargin + contentHeight, bottomMagin, columnWidth);
    g2.setFont(oldFont);
    g2.setColor(oldColor);
  }

  /**
   * The row is centred vertically in its band using the tallest of the three texts. Left text
   * starts at x, centre text is centred in the middle third, and right text ends flush with the
   * third column. Example: columnWidth 200 and right text 80 wide give a right start of x + 520.
   */
  private void drawHeaderRow(String left, String center, String right, Graphics2D g2, int x, int y, int rowHeight, int columnWidth) {
    int[][] textData = new int[3][2];
    FontMetrics fontMetrics = g2.getFontMetrics();
    int fontHeight = fontMetrics.getHeight();
    textData[0] = measureText(left, fontMetrics, fontHeight);
    textData[1] = measureText(center, fontMetrics, fontHeight);
    textData[2] = measureText(right, fontMetrics, fontHeight);
    int maxHeight = Math.max(Math.max(textData[0][1], textData[1][1]), textData[2][1]);
    y += Math.max(0, (rowHeight - maxHeight) / 2);
    drawText(left, g2, x, y + fontHeight, fontHeight);
    drawText(center, g2, x + columnWidth + (columnWidth - textData[1][0]) / 2, y + fontHeight, fontHeight);
    drawText(right, g2, x + 2 * columnWidth + columnWidth - textData[2][0], y + fontHeight, fontHeight);
  }

  /**
   * Returns the width of the widest line and the total height, which is the number of lines times
   * lineHeight. Lines are split on strs[4].
   */
  private int[] measureText(String text, FontMetrics fontMetrics, int lineHeight) {
    String[] lines = text.split(strs[4]);
    int[] result = { 0, 0 };
    for (int i = 0; i < lines.length; i++) {
      int width = fontMetrics.stringWidth(lines[i]);
      if (result[0] < width)
        result[0] = width; 
      result[1] = result[1] + lineHeight;
    } 
    return result;
  }

  /**
   * Blank text is skipped. Each further line is drawn one rowHeight lower than the previous one.
   */
  private void drawText(String text, Graphics2D g2, int dx, int dy, int rowHeight) {
    if (text.trim().length() > 0) {
      String[] lines = text.split(strs[4]);
      for (int i = 0; i < lines.length; i++)
        g2.drawString(lines[i], dx, dy + i * rowHeight); 
    } 
  }

  /**
   * replaceAll treats strs[0] and strs[1] as regular expressions. The replacements are plain
   * decimal numbers, so they need no escaping.
   */
  private String substitutePlaceholders(String text) {
    text = text.replaceAll(strs[0], String.valueOf(this.pageNumber));
    text = text.replaceAll(strs[1], String.valueOf(this.pageCount));
    return text;
  }

  /**
   * Texts restored at class load. Each character is XORed with a key chosen by its index mod 5,
   * cycling through 68, 80, 92, 67 and 94.
   */
  private static final String[] strs;

  static {
    String[] encoded = { "", "", "", "", "" };
    for (int i = 0; i < encoded.length; i++) {
      char[] chars = encoded[i].toCharArray();
      for (int j = 0; j < chars.length; j++) {
        int key;
        switch (j % 5) {
          case 0:
            key = 68;
            break;
          case 1:
            key = 80;
            break;
          case 2:
            key = 92;
            break;
          case 3:
            key = 67;
            break;
          default:
            key = 94;
            break;
        }
        chars[j] = (char)(chars[j] ^ key);
      }
      encoded[i] = new String(chars).intern();
    }
    strs = encoded;
  }
}
