/*
 * Lays out and paints a chart legend for a ChartBase host. layout() counts the visible labels,
 * arranges them in a grid of rows and columns, and stores each row's height and each column's
 * width. It sums these into legendBounds, places the legend on one side of the chart according to
 * the style mode, and shrinks the caller's plot area to make room. paint() uses those stored
 * sizes, so layout() must run first. It computes a clip region against the host's plot bounds,
 * walks the labels in the same order as layout(), and draws each entry through drawItem, which
 * also records that entry's hit rectangle in itemBounds.
 */
package bios.report.hazelnut;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;

public class LegendRenderer extends TextPainter {
    /**
     * Hit rectangle for each label index, written by drawItem; paint reallocates the array when
     * the label count changes, so drawItem needs paint to have run first.
     */
    Rectangle[] itemBounds;
    /**
     * Size is the sum of columnWidths and rowHeights; position is chosen by layout's mode switch,
     * and updateClipBounds can push y further down in bottom mode.
     */
    Rectangle legendBounds;
    /**
     * Visible part of the legend, replaced on every paint by updateClipBounds.
     */
    Rectangle clipBounds;
    /**
     * True when the legend is taller than the clip region; set at the end of updateClipBounds.
     */
    boolean clippedVertically;
    /**
     * True when the legend is wider than the clip region; set alongside clippedVertically.
     */
    boolean clippedHorizontally;
    /**
     * Tallest entry in each row, filled by layout; paint adds these to move y down a column.
     */
    int[] rowHeights;
    /**
     * Widest entry in each column, filled by layout; paint adds these to x when it wraps to a new
     * column.
     */
    int[] columnWidths;
    private static final String[] strings;

    static {
        // decodes the string table with a rotating five-value xor key
        String[] encoded = {"", "", "", "", "", "", "", ""};
        String[] decoded = new String[8];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                // Same rotating scheme as other token classes but with its own five keys; position
                // 5 wraps back to key 47.
                switch (pos % 5) {
                    case 0:
                        key = 47;
                        break;
                    case 1:
                        key = 99;
                        break;
                    case 2:
                        key = 25;
                        break;
                    case 3:
                        key = 76;
                        break;
                    default:
                        key = 89;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }

    public LegendRenderer(ChartBase host) {
        super(host);
        this.host = host;
        // Both rectangles start empty at the origin, so a paint before any layout works with zero
        // sizes.
        this.legendBounds = new Rectangle();
        this.clipBounds = new Rectangle();
    }

    /**
     * Computes the legend grid and position for the given style, and reduces area (the plot
     * region) in place by the space the legend takes.
     */
    public void layout(ChartStyle style, Rectangle area) {
        boolean alt = ChartBase.ALT_PATH;
        // An invisible legend leaves legendBounds, the size arrays and area unchanged.
        if (style.getVisible()) {
            int hostWidth = this.getHostWidth();
            boolean allSeries = this.host.isAllSeries();
            int mode = style.getMode();
            String[] labels = this.host.getLabels();
            int itemCount = 0;
            int index = 0;
            // With more than one host column or all-series mode, an index counts unless the host
            // marks it skippable and its label is null or empty; otherwise only non-empty labels
            // count.
            while (index < labels.length) {
                if (hostWidth > 1 || allSeries) {
                    itemCount += this.host.isSkippable(index) && (index >= labels.length || labels[index] == null || labels[index].equals("")) ? 0 : 1;
                    if (alt) {
                        itemCount += labels[index] != null && !labels[index].equals("") ? 1 : 0;
                    }
                } else {
                    itemCount += labels[index] != null && !labels[index].equals("") ? 1 : 0;
                }
                index++;
                if (alt) {
                    break;
                }
            }

            // A count of 0 lets the mode choose the shape: left/right modes 0 and 1 stack
            // everything in one column, the others spread it across one row. max(...,1) keeps the
            // arrays non-empty when no label counts.
            int columns = style.getCount();
            int remainder = 0;
            int rows;
            sizing: {
                if (columns == 0) {
                    if (mode == 1 || mode == 0) {
                        columns = 1;
                        rows = Math.max(itemCount, 1);
                        if (!alt) {
                            break sizing;
                        }
                    }
                    columns = Math.max(itemCount, 1);
                    rows = 1;
                    if (!alt) {
                        break sizing;
                    }
                }
                // Rows are rounded up and the remainder is kept; for example 7 items in 3 columns
                // give rows = 3 and remainder = 1.
                rows = itemCount / columns;
                remainder = itemCount % columns;
                if (remainder > 0) {
                    rows++;
                }
            }

            // Label metrics come from the font for table entry 0, the same font paint draws with,
            // so the measured sizes match what is drawn.
            FontMetrics metrics = this.getMetrics(this.findFont(strings[0]));
            this.legendBounds.width = 0;
            this.legendBounds.height = 0;
            // Fresh arrays each time, so sizes from an earlier layout never carry over.
            this.rowHeights = new int[rows];
            this.columnWidths = new int[columns];
            int row = 0;
            int column = 0;
            // Iterates over the larger of the host width and the label count; steps past the end
            // of labels are skipped by the item < labels.length test.
            int total = Math.max(hostWidth, labels.length);
            int step = 0;
            // Fills column by column: with 7 items, 3 columns and remainder 1, column 0 takes 3
            // rows and columns 1 and 2 take 2 each (3 + 2 + 2 = 7), because after the first
            // remainder columns a column wraps one row early.
            while (step < total) {
                int item = step;
                if (style.getEnabled()) {
                    // Enabled reverses the order; with total 5, steps 0..4 visit items 4..0.
                    item = total - step - 1;
                }
                // Same visibility rule as the count above, so the number placed matches itemCount.
                if (item < labels.length && (hostWidth <= 1 && !allSeries ? labels[item] != null && !labels[item].equals("")
                        : !this.host.isSkippable(item) || labels[item] != null && !labels[item].equals(""))) {
                    // start a new column once the current one is full
                    if (row == rows || row == rows - 1 && column >= remainder && remainder > 0) {
                        row = 0;
                        // Once the last column is full, the remaining entries get no slot, so
                        // columnWidths is never indexed past its end.
                        if (column >= columns - 1) {
                            break;
                        }
                        column++;
                    }
                    Dimension textSize = this.measureText(labels[item], metrics);
                    // 18 px leaves room for the 9-px box, the 6-px gap drawItem puts before the
                    // text, and 3 more.
                    int width = textSize.width + 18;
                    // Entries are at least 13 px tall, even when the text is shorter.
                    int height = Math.max(Math.max(12, textSize.height + 2), 13);
                    this.columnWidths[column] = Math.max(this.columnWidths[column], width);
                    this.rowHeights[row] = Math.max(this.rowHeights[row], height);
                    row++;
                }
                step++;
                if (alt) {
                    break;
                }
            }

            // The sum is bounded by both the grid size and the array length.
            int sumColumn = 0;
            while (sumColumn < columns && sumColumn < this.columnWidths.length) {
                this.legendBounds.width += this.columnWidths[sumColumn];
                sumColumn++;
                if (alt) {
                    break;
                }
            }
            int sumRow = 0;
            while (sumRow < rows && sumRow < this.rowHeights.length) {
                this.legendBounds.height += this.rowHeights[sumRow];
                sumRow++;
                if (alt) {
                    break;
                }
            }

            Dimension hostSize = this.host.getSize();
            Dimension titleSize = this.measureText(this.host.getTitle(), this.getMetrics(this.findFont(strings[1])));
            notBottom: {
                sides: {
                    // Mode 0 falls through to the left placement, 2 breaks to the top, 3 breaks to
                    // the bottom, and 1 or any other value uses the right placement.
                    switch (mode) {
                        case 0:
                            break;
                        case 2:
                            break sides;
                        case 3:
                            break notBottom;
                        default:
                            // legend on the right
                            this.legendBounds.x = hostSize.width - this.legendBounds.width - 1;
                            this.legendBounds.y = hostSize.height / 2 - this.legendBounds.height / 2;
                            // The plot loses the legend width plus a 5-px gap.
                            area.width -= this.legendBounds.width + 5;
                            // When the legend would run within 12 px of the bottom edge, it and
                            // the plot give up 9 more pixels of width.
                            if (this.legendBounds.height > hostSize.height - this.legendBounds.y - 12) {
                                this.legendBounds.x -= 9;
                                area.width -= 9;
                            }
                            // With a visible title, the legend starts below it and the method
                            // returns here, so the 10-px minimum below does not apply.
                            if (this.host.isTitleVisible()) {
                                this.legendBounds.y = Math.max(this.legendBounds.y, titleSize.height + 7);
                                if (!alt) {
                                    return;
                                }
                            }
                            this.legendBounds.y = Math.max(this.legendBounds.y, 10);
                            if (alt) {
                                break;
                            }
                            return;
                    }
                    // legend on the left
                    this.legendBounds.x = 6;
                    this.legendBounds.y = hostSize.height / 2 - this.legendBounds.height / 2;
                    area.x += this.legendBounds.width + 10;
                    area.width -= this.legendBounds.width + 10;
                    // Same overflow test as the right side, but here the plot moves right instead
                    // of the legend moving left.
                    if (this.legendBounds.height > hostSize.height - this.legendBounds.y - 12) {
                        area.x += 9;
                        area.width -= 9;
                    }
                    if (this.host.isTitleVisible()) {
                        this.legendBounds.y = Math.max(this.legendBounds.y, titleSize.height + 7);
                        if (!alt) {
                            return;
                        }
                    }
                    this.legendBounds.y = Math.max(this.legendBounds.y, 10);
                    if (!alt) {
                        return;
                    }
                }
                // legend on top
                this.legendBounds.x = hostSize.width / 2 - this.legendBounds.width / 2;
                this.legendBounds.y = 6;
                if (this.host.isTitleVisible()) {
                    // Below the title when one is shown, otherwise 6 px from the top.
                    this.legendBounds.y = titleSize == null ? 7 : titleSize.height + 7;
                }
                // The plot starts below the legend plus the font descent and loses the same
                // height.
                area.y += this.legendBounds.height + metrics.getDescent();
                area.height -= this.legendBounds.height + metrics.getDescent();
                // When the legend reaches within 10 px of the right edge, the plot moves down
                // another 12 px.
                if (this.legendBounds.width > hostSize.width - this.legendBounds.x - 10) {
                    area.y += 12;
                    area.height -= 12;
                }
                // The 10-px floor keeps a legend wider than the host from starting off the left
                // edge.
                this.legendBounds.x = Math.max(this.legendBounds.x, 10);
                if (!alt) {
                    return;
                }
            }
            // legend at the bottom
            this.legendBounds.x = hostSize.width / 2 - this.legendBounds.width / 2;
            // Sits 5 px above the bottom edge; the plot loses the legend height plus 2.
            this.legendBounds.y = hostSize.height - this.legendBounds.height - 5;
            area.height -= this.legendBounds.height + 2;
            if (this.legendBounds.width > hostSize.width - this.legendBounds.x - 10) {
                this.legendBounds.y -= 12;
                area.height -= 12;
            }
            this.legendBounds.x = Math.max(this.legendBounds.x, 10);
        }
    }

    /**
     * Derives clipBounds from legendBounds and the host's current plot rectangle, then sets the
     * two clipped flags. The modes map to sides as in layout.
     */
    private void updateClipBounds(ChartStyle style) {
        boolean alt = ChartBase.ALT_PATH;
        // Starts as a copy so that any field a branch does not set keeps the legend's value.
        this.clipBounds = new Rectangle(this.legendBounds);
        Dimension hostSize = this.host.getSize();
        Rectangle plot = this.host.getPlotBounds();
        sized: {
            notBottom: {
                sides: {
                    switch (style.getMode()) {
                        case 0:
                            break;
                        case 2:
                            break sides;
                        case 3:
                            break notBottom;
                        default:
                            // right of the plot
                            this.clipBounds.x = plot.x + plot.width + 15;
                            this.clipBounds.x = Math.max(this.legendBounds.x, this.clipBounds.x);
                            this.clipBounds.y = this.legendBounds.y;
                            this.clipBounds.width = hostSize.width - this.clipBounds.x;
                            this.clipBounds.height = hostSize.height - this.legendBounds.y - 12;
                            // When the legend is wider than the space, the height gives up 9 px;
                            // when taller, the width gives up 9. Each is capped at the legend's
                            // own size.
                            if (this.legendBounds.width > this.clipBounds.width) {
                                this.clipBounds.height = Math.min(this.legendBounds.height, this.clipBounds.height - 9);
                            }
                            if (this.legendBounds.height > this.clipBounds.height) {
                                this.clipBounds.width = Math.min(this.legendBounds.width, this.clipBounds.width - 9);
                                if (alt) {
                                    break;
                                }
                            }
                            break sized;
                    }
                    // left of the plot
                    this.clipBounds.width = plot.x - 15;
                    this.clipBounds.x = this.legendBounds.x;
                    this.clipBounds.y = this.legendBounds.y;
                    this.clipBounds.height = hostSize.height - this.legendBounds.y - 12;
                    if (this.legendBounds.width > this.clipBounds.width) {
                        this.clipBounds.height = Math.min(this.legendBounds.height, this.clipBounds.height - 9);
                    }
                    if (this.legendBounds.height <= this.clipBounds.height) {
                        break sized;
                    }
                    this.clipBounds.width = Math.min(this.legendBounds.width, this.clipBounds.width - 9);
                    // When height overflows, the clip region also moves 9 px right, matching the
                    // area shift layout made in the same case.
                    this.clipBounds.x += 9;
                    if (!alt) {
                        break sized;
                    }
                }
                // above the plot
                this.clipBounds.width = hostSize.width - this.legendBounds.x - 9;
                this.clipBounds.height = plot.y - 13;
                if (this.legendBounds.height > this.clipBounds.height) {
                    this.clipBounds.width = Math.min(this.legendBounds.width, this.clipBounds.width - 9);
                }
                if (this.legendBounds.width <= this.clipBounds.width) {
                    break sized;
                }
                this.clipBounds.height = Math.min(this.legendBounds.height, this.clipBounds.height - 9);
                if (!alt) {
                    break sized;
                }
            }
            // below the plot
            this.legendBounds.y = Math.max(this.legendBounds.y, plot.y + plot.height + 6);
            this.clipBounds.y = this.legendBounds.y;
            this.clipBounds.width = hostSize.width - this.legendBounds.x - 9;
            this.clipBounds.height = hostSize.height - this.clipBounds.y - 4;
            if (this.legendBounds.height > this.clipBounds.height) {
                this.clipBounds.width = Math.min(this.legendBounds.width, this.clipBounds.width - 9);
            }
            if (this.legendBounds.width > this.clipBounds.width) {
                this.clipBounds.height = Math.min(this.legendBounds.height, this.clipBounds.height - 9);
            }
        }

        // Compared after every branch, so the flags reflect the final clip region.
        this.clippedHorizontally = this.legendBounds.width > this.clipBounds.width;
        this.clippedVertically = this.legendBounds.height > this.clipBounds.height;
    }

    /**
     * Draws the legend laid out by layout(); nothing happens when graphics, area or labels is
     * null.
     */
    protected void paint(Graphics graphics, ChartStyle style, Rectangle area, String[] labels) {
        boolean alt = ChartBase.ALT_PATH;
        if (graphics != null && area != null && labels != null) {
            this.updateClipBounds(style);
            // The clip is 2 px narrower and 1 px taller than clipBounds; drawItem restores this
            // same clip after drawing a selection outline.
            graphics.setClip(this.clipBounds.x, this.clipBounds.y, this.clipBounds.width - 2, this.clipBounds.height + 1);
            // Reallocated only on a size change, so the rectangles are reused across paints with
            // the same labels.
            if (this.itemBounds == null || this.itemBounds.length != labels.length) {
                this.itemBounds = new Rectangle[labels.length];
                int index = 0;

                do {
                    if (index >= this.itemBounds.length) {
                        break;
                    }

                    this.itemBounds[index] = new Rectangle();
                    ++index;
                } while (!alt);
            }

            FontMetrics metrics = this.getMetrics(this.findFont(strings[0]));
            // Repeats layout's count and grid sizing so that the wrap points here match the stored
            // columnWidths and rowHeights.
            int itemCount = 0;
            int index = 0;
            while (index < labels.length) {
                if (this.getHostWidth() > 1 || this.host.allSeries) {
                    itemCount += this.host.isSkippable(index) && (index >= labels.length || labels[index] == null || labels[index].equals("")) ? 0 : 1;
                    if (alt) {
                        itemCount += labels[index] != null && !labels[index].equals("") ? 1 : 0;
                    }
                } else {
                    itemCount += labels[index] != null && !labels[index].equals("") ? 1 : 0;
                }
                index++;
                if (alt) {
                    break;
                }
            }

            int columns = style.getCount();
            int mode = style.getMode();
            int remainder = 0;
            int rows;
            sizing: {
                if (columns == 0) {
                    if (mode == 1 || mode == 0) {
                        columns = 1;
                        rows = itemCount;
                        if (!alt) {
                            break sizing;
                        }
                    }
                    columns = itemCount;
                    rows = 1;
                    if (!alt) {
                        break sizing;
                    }
                }
                rows = itemCount / columns;
                remainder = itemCount % columns;
                if (remainder > 0) {
                    rows++;
                }
            }

            graphics.setFont(this.findFont(strings[0]));
            // x starts at the clip's left edge rather than legendBounds.x, which differs from it
            // for the right-side and left-overflow cases.
            int x = this.clipBounds.x;
            int y = this.legendBounds.y + 1;
            int row = 0;
            int column = 0;
            int total = Math.max(this.getHostWidth(), labels.length);
            int step = 0;
            while (step < total) {
                int item = step;
                if (style.getEnabled()) {
                    item = total - step - 1;
                }
                if (item < labels.length && (this.getHostWidth() <= 1 && !this.host.allSeries ? labels[item] != null && !labels[item].equals("")
                        : !this.host.isSkippable(item) || labels[item] != null && !labels[item].equals(""))) {
                    // move to the next column once the current one is full
                    if (row == rows || row == rows - 1 && column >= remainder && remainder > 0) {
                        // Guarded, so a paint without a prior layout does not index a missing or
                        // short array.
                        if (this.columnWidths != null && column < this.columnWidths.length) {
                            x += this.columnWidths[column];
                        }
                        // Each new column restarts 1 px below the legend top.
                        y = this.legendBounds.y + 1;
                        row = 0;
                        if (column >= columns - 1) {
                            break;
                        }
                        column++;
                    }
                    // The label's own index is passed, so colours, markers and itemBounds follow
                    // the series even when the order is reversed.
                    this.drawItem(graphics, style, item, x, y, labels[item], metrics);
                    if (this.rowHeights != null) {
                        y += this.rowHeights[row];
                    }
                    row++;
                }
                step++;
                if (alt) {
                    break;
                }
            }

            // Widens the clip to a 32767-px square at the origin, so later drawing on this
            // Graphics is not limited to the legend.
            graphics.setClip(0, 0, 32767, 32767);
        }
    }

    /**
     * Draws one legend entry at (x, y): a series marker, a colour box or a named symbol, then the
     * label text. It also stores the entry's hit rectangle and outlines it when the host marks the
     * item selected.
     */
    protected void drawItem(Graphics graphics, ChartStyle style, int item, int x, int y, String label, FontMetrics metrics) {
        boolean alt = ChartBase.ALT_PATH;
        int boxSize = 9;
        int boxY = y + 3;
        symbol: {
            // A series with a marker shows that marker: BaseSeries hosts use drawSymbol with the
            // series symbol type, and other hosts use their marker painter.
            if (item < this.host.getSeriesCount() && this.host.hasMarker(item)) {
                if (this.host instanceof BaseSeries) {
                    this.drawSymbol(graphics, x + 6, y + 8, 6, ((BaseSeries) this.host).getSymbolType(item), this.host.getSeriesColor(item));
                    if (!alt) {
                        break symbol;
                    }
                }
                this.host.markerPainter.paintMarker(graphics, item, -1, x + 3, y + 6, this.host.getSeriesColor(item));
                if (!alt) {
                    break symbol;
                }
            }

            // A style colour for this item overrides the series colour and gives a flat fill.
            Color color = style.getColor(item);
            Color endColor = null;
            if (color == null) {
                color = this.host.getSeriesColor(item);
                if (this.host instanceof TextUtil) {
                    endColor = ((TextUtil) this.host).getSecondColor(item);
                }
                if (endColor == null) {
                    // Gradient fills (a gradient view, fill style 1 on the chart, or fill style 1
                    // on the series) run from a darker start to a brighter end of the series
                    // colour.
                    if (this.host instanceof ChartView && ((ChartView) this.host).isGradient()
                            || this.host instanceof ShadedChart && ((ShadedChart) this.host).getFillStyle() == 1
                            || this.host instanceof BaseSeries && ((BaseSeries) this.host).getFillStyle(item) == 1) {
                        endColor = this.brighten(color);
                        color = this.darken(color);
                        if (alt) {
                            endColor = color;
                        }
                    } else {
                        endColor = color;
                    }
                }
            } else {
                endColor = color;
            }

            if (style.getLabel(item) == null) {
                // A cyclic gradient over the 9-px box, drawn with a black outline.
                GradientPaint paint = new GradientPaint(x, y, color, x + boxSize, y + boxSize, endColor, true);
                ((Graphics2D) graphics).setPaint(paint);
                graphics.fillRect(x, boxY, boxSize, boxSize);
                graphics.setColor(Color.black);
                graphics.drawRect(x, boxY, boxSize, boxSize);
                if (!alt) {
                    break symbol;
                }
            }

            // a named symbol replaces the colour box
            String symbolName = style.getLabel(item);
            // A name that matches no table entry keeps type 0, an outlined circle; the symbol is
            // drawn in endColor.
            int symbolType = 0;
            int symbolSize = 6;
            lookup: {
                if (LegendRenderer.strings[5].equals(symbolName)) {
                    symbolType = 0;
                    if (!alt) {
                        break lookup;
                    }
                }
                if (LegendRenderer.strings[3].equals(symbolName)) {
                    symbolType = 2;
                    if (!alt) {
                        break lookup;
                    }
                }
                if (LegendRenderer.strings[7].equals(symbolName)) {
                    symbolType = 3;
                    if (!alt) {
                        break lookup;
                    }
                }
                if (LegendRenderer.strings[2].equals(symbolName)) {
                    symbolType = 5;
                    if (!alt) {
                        break lookup;
                    }
                }
                if (LegendRenderer.strings[4].equals(symbolName)) {
                    symbolType = 6;
                    if (!alt) {
                        break lookup;
                    }
                }
                if (LegendRenderer.strings[6].equals(symbolName)) {
                    symbolType = 8;
                }
            }
            this.drawSymbol(graphics, x + 6, y + 8, symbolSize, symbolType, endColor);
        }

        // The host foreground is used unless the style gives an alternate colour for this item.
        graphics.setColor(this.host.getForeground());
        Color textColor = style.getAltColor(item);
        if (textColor != null) {
            graphics.setColor(textColor);
        }

        Dimension textSize = this.measureText(label, metrics);
        int markSize = boxSize;
        // The baseline is lifted by descent + 1 when the 9-px box is smaller than ascent minus
        // descent; for ascent 14 and descent 3, 9 < 11, so textY = y + 14 + 3 - 4 = y + 13.
        int textY = y + metrics.getMaxAscent() + 3 - (markSize >= metrics.getMaxAscent() - metrics.getDescent() ? 0 : metrics.getDescent() + 1);
        int textX = x + boxSize + 6;
        this.drawText(graphics, label, textX, textY, textSize, -1, 0, false);
        // Requires paint to have sized itemBounds to the label count; the rectangle is updated in
        // place.
        Rectangle bounds = this.itemBounds[item];
        bounds.x = x - 3;
        bounds.y = markSize >= metrics.getMaxAscent() - metrics.getDescent() ? boxY - 3 : boxY - 4;
        // textX - x is 15, so the rectangle spans 3 px left of the box to 6 px past the text, i.e.
        // text width + 21.
        bounds.width = textSize.width + textX - x + 6;
        bounds.height = Math.max(boxSize + 5, textSize.height + 2);
        bounds.height = Math.max(bounds.height, boxSize + 6);
        // The outline extends outside the normal clip, so the clip is widened while drawing it and
        // then reset to paint's clip.
        if (item >= 0 && item < this.host.selected.length && this.host.selected[item]) {
            graphics.setClip(this.clipBounds.x - 3, this.clipBounds.y, this.clipBounds.width + 1, this.clipBounds.height + 3);
            graphics.setColor(this.host.getForeground());
            graphics.drawRect(bounds.x, bounds.y, bounds.width, bounds.height);
            graphics.setClip(this.clipBounds.x, this.clipBounds.y, this.clipBounds.width - 2, this.clipBounds.height + 1);
        }
    }

    /**
     * Draws a symbol centred at (x, y) and restores the caller's clip afterwards. Types 0–2 are
     * circles, 3–5 squares and 6–8 the four-point polygon; any other type draws nothing.
     */
    protected void drawSymbol(Graphics graphics, int x, int y, int size, int type, Color color) {
        boolean alt = ChartBase.ALT_PATH;
        // Saved so that clip changes made while drawing do not leak to the caller.
        Shape clip = graphics.getClip();
        graphics.setColor(color);
        switch (type) {
            case 0:
            case 1:
            case 2:
                // highlight is passed as false, so the highlight outlines in the shape methods are
                // not drawn from here.
                this.drawCircle(graphics, 0, x, y, size, type, color, false);
                if (alt) {
                    break;
                }
                graphics.setClip(clip);
                return;
            case 3:
            case 4:
            case 5:
                break;
            case 6:
            case 7:
            case 8:
                this.drawTriangle(graphics, 0, x, y, size, type, color, false);
                graphics.setClip(clip);
                return;
            default:
                graphics.setClip(clip);
                return;
        }
        this.drawSquare(graphics, 0, x, y, size, type, color, false);
        if (!alt) {
            graphics.setClip(clip);
            return;
        }
        this.drawTriangle(graphics, 0, x, y, size, type, color, false);
        graphics.setClip(clip);
    }

    /**
     * Within the circle family, type 0 is an outline, 2 a fill with a darker rim, and 1 a
     * plot-background fill with a coloured rim that hides anything behind it.
     */
    private void drawCircle(Graphics g, int offset, int x, int y, int size, int type, Color color, boolean highlight) {
        boolean mf = ChartBase.ALT_PATH;
        Color frameColor = this.host.getPlotBackground();
        shape: {
            if (type == 0) {
                g.drawOval(x - size / 2, y - size / 2, size, size);
                if (!mf) {
                    break shape;
                }
            }
            if (type == 2) {
                // A size-2 fill is enlarged to 3.
                if (size == 2) {
                    size = 3;
                }
                g.fillOval(x - size / 2, y - size / 2, size, size);
                g.setColor(darken(color));
                g.drawOval(x - size / 2, y - size / 2, size, size);
                if (!mf) {
                    break shape;
                }
            }
            if (type == 1) {
                g.setColor(frameColor);
                g.fillOval(x - size / 2, y - size / 2, size + 1, size + 1);
                g.setColor(color);
                g.drawOval(x - size / 2, y - size / 2, size, size);
            }
        }
        // A horizontal line through the centre reaches 3 px past each side; for x = 10 and size 6
        // it runs from 4 to 16.
        g.drawLine(x - size / 2 - 3, y, x + size / 2 + 3, y);
        // Outlines twice-darkened; sizes 0 and 1 also get a single centre pixel.
        if (highlight) {
            g.setColor(darken(darken(color)));
            if (type == 2) {
                g.drawOval(x - size / 2, y - size / 2, size - 1, size - 1);
                if (mf) {
                    g.drawOval(x - size / 2, y - size / 2, size, size);
                }
            } else {
                g.drawOval(x - size / 2, y - size / 2, size, size);
            }
            if (size == 0 || size == 1) {
                g.drawLine(x, y, x, y);
            }
        }
    }

    /**
     * Square counterpart of drawCircle: type 3 is an outline, 5 a fill with a darker rim, and 4 a
     * background fill with a coloured rim, plus the same centre line.
     */
    private void drawSquare(Graphics g, int offset, int x, int y, int size, int type, Color color, boolean highlight) {
        boolean mf = ChartBase.ALT_PATH;
        Color frameColor = this.host.getPlotBackground();
        shape: {
            if (type == 3) {
                g.drawRect(x - size / 2, y - size / 2, size, size);
                if (!mf) {
                    break shape;
                }
            }
            if (type == 5) {
                g.fillRect(x - size / 2, y - size / 2, size, size);
                g.setColor(darken(color));
                g.drawRect(x - size / 2, y - size / 2, size, size);
                if (!mf) {
                    break shape;
                }
            }
            if (type == 4) {
                g.setColor(frameColor);
                g.fillRect(x - size / 2, y - size / 2, size + 1, size + 1);
                g.setColor(color);
                g.drawRect(x - size / 2, y - size / 2, size, size);
            }
        }
        g.drawLine(x - size / 2 - 3, y, x + size / 2 + 3, y);
        if (highlight) {
            g.setColor(darken(darken(color)));
            // The highlight frame is 1 px larger on every side.
            g.drawRect(x - size / 2 - 1, y - size / 2 - 1, size + 2, size + 2);
        }
    }

    /**
     * Draws a four-point polygon through the top, right, bottom and left points at half the size
     * from the centre; type 7 fills it with the plot background and type 8 with the colour.
     */
    private void drawTriangle(Graphics g, int offset, int x, int y, int size, int type, Color color, boolean highlight) {
        Color frameColor = this.host.getPlotBackground();
        int[] xPoints = new int[4];
        int[] yPoints = new int[4];
        xPoints[0] = x;
        xPoints[1] = x + size / 2;
        xPoints[2] = x;
        xPoints[3] = x - size / 2;
        yPoints[0] = y - size / 2;
        yPoints[1] = y;
        yPoints[2] = y + size / 2;
        yPoints[3] = y;
        if (type == 7) {
            g.setColor(frameColor);
            g.fillPolygon(xPoints, yPoints, 4);
        }
        if (type == 8) {
            g.setColor(color);
            g.fillPolygon(xPoints, yPoints, 4);
            g.setColor(darken(color));
        }
        // The outline and centre line are drawn in the given colour for every type in this family.
        g.setColor(color);
        g.drawPolygon(xPoints, yPoints, 4);
        g.drawLine(x - size / 2 - 3, y, x + size / 2 + 3, y);
        if (highlight) {
            // The highlight pushes each point 1 px outward and redraws the outline darker.
            xPoints[1]++;
            xPoints[3]--;
            yPoints[0]--;
            yPoints[2]++;
            g.setColor(darken(darken(color)));
            g.drawPolygon(xPoints, yPoints, 4);
        }
    }

}
