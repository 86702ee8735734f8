/*
 * Draws pie charts with optional perspective depth, exploded slices, borders, slice titles and
 * three kinds of slice labels. paintChart first runs drawSlices, which lays the pies out in a grid
 * of cells. Through drawPieSlice it records each pie's center, its diameter and every slice's
 * start and end angle in shared arrays. drawLabels and its helpers, pointAt and slicePolygon read
 * those arrays, so they return meaningful positions only after drawSlices has run. drawPieSlice
 * orders the slices from the top of the pie down each side and hands them to drawArc, which builds
 * top faces, undersides and side walls through drawSideEdges and drawWedge.
 */
package bios.report.hazelnut;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.ArrayList;

/**
 * With a single row it renders one pie whose slices are the columns; with more rows it renders one
 * pie per column, whose slices are the rows. Angles are degrees in the java.awt.geom.Arc2D sense,
 * counterclockwise with 90 at the top, and they fall (run clockwise on screen) from 90 as values
 * accumulate.
 */
public class PieRenderer extends ChartRenderer {
  public static final int LABEL_NONE = 0;
  public static final int LABEL_NAME = 1;
  public static final int LABEL_VALUE = 2;
  /**
   * Start angle of each slice, indexed [row][column] when there are several rows and [0][slice]
   * for a single pie. The pie's entry in chart.offsets is added to rotate it. drawPieSlice writes
   * these angles, and every label and hit-test method reads them.
   */
  private double[][] startAngles;
  private double[][] endAngles;
  /**
   * Area into which drawPieSlice fits each pie. It starts as a copy of the matching cellBounds
   * entry, and drawPieSlice then narrows it in place to leave room for outside labels.
   */
  private Rectangle[] sliceBounds;
  /**
   * Full grid cell of each pie as placed by layoutCells. It is never narrowed, so label spacing
   * and the leader-label offset are measured against the whole cell.
   */
  private Rectangle[] cellBounds;
  /**
   * Center of each pie as finally placed by drawPieSlice, after the perspective and slice-title
   * adjustments; the explosion shift applied inside drawArc is not included.
   */
  private Point[] labelAnchors;
  /**
   * Diameter in pixels of each pie, taken as its final drawn width.
   */
  private int[] sliceSizes;
  /**
   * Horizontal gap between the side of the last pie drawn and its column of leader-label texts. It
   * equals half the width the cell leaves beside the pie, minus the widest label.
   */
  private int labelOffset;
  /**
   * Height-to-width ratio of the last pie drawn: 1 for a flat pie and below 1 when it is tilted.
   */
  private double labelScale;
  ChartView chart;
  /**
   * Fraction of the plot width that one label line may take before wrapText breaks it.
   */
  private static float maxLabelWidthRatio = 0.25F;
  /**
   * Cached pixel limit for label lines. It stays -1 until wrapText first computes it from the plot
   * width and maxLabelWidthRatio, and it is not recomputed afterwards for this renderer.
   */
  private int maxLabelWidth = -1;
  // Style keys, stored XOR-encoded.
  private static final String[] KEYS = {
          decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };

  /**
   * XORs each character with one of five fixed values, chosen by the character's position modulo
   * 5, so the same routine both encodes and decodes; the result is interned.
   */
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int k = 0; k < chars.length; k++) {
      int key;
      switch (k % 5) {
        case 0:
          key = 116;
          break;
        case 1:
          key = 10;
          break;
        case 2:
          key = 62;
          break;
        case 3:
          key = 23;
          break;
        default:
          key = 119;
          break;
      }
      chars[k] = (char) (chars[k] ^ key);
    }
    return new String(chars).intern();
  }

  /**
   * Takes the model, title and layout from the chart and allocates the per-pie arrays the same way
   * reallocate does. The array sizes follow the row and column counts at construction time.
   */
  public PieRenderer(ChartView chart) {
    super(chart);
    boolean earlyExit = ChartBase.EARLY_EXIT;
    this.chart = chart;

    this.model = chart.model;
    this.title = chart.title;
    this.layout = chart.layout;

    int rows = chart.getRowCount();
    int columns = chart.getColumnCount();

    this.startAngles = new double[rows][columns];
    this.endAngles = new double[rows][columns];
    // One entry when there is exactly one row (a single pie), otherwise one entry per column.
    this.sliceBounds = new Rectangle[rows != 1 ? columns : 1];
    this.cellBounds = new Rectangle[rows != 1 ? columns : 1];
    this.labelAnchors = new Point[this.sliceBounds.length];

    this.sliceSizes = new int[this.sliceBounds.length];
    for (int k = 0; k < this.sliceBounds.length; k++) {
      this.sliceBounds[k] = new Rectangle();
      this.cellBounds[k] = new Rectangle();
      this.labelAnchors[k] = new Point();
      if (earlyExit) {
        break;
      }
    }
  }

  /**
   * Maps a data cell to a point inside its slice, 30% of the diameter out from the pie center
   * along the slice's middle angle. Returns null when that point falls outside the chart's plot
   * bounds.
   */
  @Override
  protected Point pointAt(int column, int row) {
    Point point = new Point();
    int rows = rowCount();
    Point center = this.labelAnchors[(rows <= 1 ? 0 : column)];
    if (center == null) {
      return null;
    }
    // The stored angles are in the Arc2D sense, and negating their mean gives the screen angle,
    // because screen y grows downward. For a slice from 90 to 0 the mean is 45 and the screen
    // angle -45, which points up and to the right.
    double angle = -((this.startAngles[row][column] + this.endAngles[row][column]) / 2.0D);
    double scaleY = 1.0D;
    int size = this.sliceSizes[(rows != 1 ? column : 0)];
    double offset = 0.0D;

    if (this.perspective) {
      // Tilt squashes the pie vertically by tilt/90 of its diameter. Size 200 and tilt 30 give
      // round(66.7) = 67, so scaleY = 133/200 = 0.665.
      scaleY = (double) (size - (int) Math.round(size * (this.chart.getTilt() / 90.0D))) / size;
    }

    double radians = angle * 0.017453292519943295D;
    double radiusFactor = 0.3D;

    point.x = center.x + (int) Math.round(Math.cos(radians) * size * radiusFactor + Math.cos(radians) * offset);
    point.y = center.y + (int) Math.round((Math.sin(radians) * size * radiusFactor + Math.sin(radians) * offset) * scaleY);

    if (this.chart.getPlotBounds().contains(point)) {
      return point;
    }

    return null;
  }

  /**
   * Returns a polygon outlining one slice: an apex moved out by the slice's explosion, then rim
   * points every 5 degrees from the start angle to the end angle. With one row the row argument is
   * ignored and the column picks a slice of the single pie. Otherwise the column picks the pie and
   * the row picks the slice.
   */
  public Polygon slicePolygon(int row, int column) {
    boolean earlyExit = ChartBase.EARLY_EXIT;
    Polygon polygon = new Polygon();
    int pie = 0;
    double start = this.startAngles[0][column];
    double end = this.endAngles[0][column];
    double explosion;
    select: {
      if (rowCount() == 1) {
        explosion = this.chart.getExplosion(0, column);
        if (!earlyExit) {
          break select;
        }
        Settings.debugMode = !Settings.debugMode;
      }
      explosion = this.chart.getExplosion(row, column);
      pie = column;
      start = this.startAngles[row][pie];
      end = this.endAngles[row][pie];
    }

    double from = -start;
    double to = -end;
    int size = this.sliceSizes[pie];

    Point center = new Point();
    center.x = this.labelAnchors[pie].x;
    center.y = this.labelAnchors[pie].y;

    double scaleY = 1.0D;
    if (this.perspective) {
      scaleY = (double) (size - (int) Math.round(size * (this.chart.getTilt() / 90.0D))) / size;
    }

    // The apex lies size/2 times explosion along the slice's middle angle; size 200 and explosion
    // 0.1 move it 10 pixels out.
    double middle = (from + to) * 0.017453292519943295D / 2.0D;
    polygon.addPoint(center.x + (int) Math.round(Math.cos(middle) * size * 0.5D * explosion),
            center.y + (int) Math.round(Math.sin(middle) * size * 0.5D * explosion * scaleY));

    // Rim points use a radius of size/2 times (1 + explosion) around the unshifted center, so an
    // exploded slice's outline grows outward. With the numbers above the radius is 110.
    double first = from * 0.017453292519943295D;
    polygon.addPoint(center.x + (int) Math.round(Math.cos(first) * size * 0.5D * (1.0D + explosion)),
            center.y + (int) Math.round(Math.sin(first) * size * 0.5D * (1.0D + explosion) * scaleY));

    // from is below to because the stored angles fall clockwise, so the loop climbs through the
    // arc. The exact end point is added after the loop, so the outline closes on the slice
    // boundary whatever remainder the 5-degree steps leave.
    for (double angle = from + 5.0D; angle < to; angle += 5.0D) {
      double radians = angle * 0.017453292519943295D;
      polygon.addPoint(center.x + (int) Math.round(Math.cos(radians) * size * 0.5D * (1.0D + explosion)),
              center.y + (int) Math.round(Math.sin(radians) * size * 0.5D * (1.0D + explosion) * scaleY));
      if (earlyExit) {
        break;
      }
    }
    double last = to * 0.017453292519943295D;
    polygon.addPoint(center.x + (int) Math.round(Math.cos(last) * size * 0.5D * (1.0D + explosion)),
            center.y + (int) Math.round(Math.sin(last) * size * 0.5D * (1.0D + explosion) * scaleY));

    return polygon;
  }

  /**
   * Applies the chart layout to the bounds and refreshes the perspective flag that all the
   * geometry methods read.
   */
  @Override
  protected void layoutBounds(Rectangle bounds) {
    this.layout.apply(this.model, bounds);
    this.perspective = this.chart.isPerspective();

    // A legend reserves a strip at the top of the bounds, as tall as the legend text measured with
    // the KEYS[2] font.
    if (this.chart.hasLegend()) {
      Dimension legendSize = sizeOf(this.chart.getLegendText(), metricsOf(fontNamed(KEYS[2])));
      bounds.y += legendSize.height;
      bounds.height -= legendSize.height;
    }
  }

  @Override
  public void paint(Graphics g) {
    drawFrame(g, true);
  }

  /**
   * Rebuilds the angle and per-pie arrays from the chart's current row and column counts,
   * discarding all earlier angles, centers and sizes. drawPieSlice indexes these arrays by the
   * current counts, so the arrays must match those counts before the next paint.
   */
  @Override
  protected void reallocate() {
    boolean earlyExit = ChartBase.EARLY_EXIT;
    int rows = this.chart.getRowCount();
    int columns = this.chart.getColumnCount();

    this.startAngles = new double[rows][columns];
    this.endAngles = new double[rows][columns];
    this.sliceBounds = new Rectangle[rows != 1 ? columns : 1];
    this.cellBounds = new Rectangle[rows != 1 ? columns : 1];
    this.labelAnchors = new Point[this.sliceBounds.length];

    this.sliceSizes = new int[this.sliceBounds.length];
    for (int k = 0; k < this.sliceBounds.length; k++) {
      this.sliceBounds[k] = new Rectangle();
      this.cellBounds[k] = new Rectangle();
      this.labelAnchors[k] = new Point();
      if (earlyExit)
        break;
    }
  }

  /**
   * Slices are drawn first because drawSlices fills the centers, sizes and angles that drawLabels
   * reads; this order also paints the labels over the pies.
   */
  @Override
  protected void paintChart(Graphics g, Rectangle bounds, Rectangle clip) {
    drawSlices(g, bounds);
    drawLabels(g);
  }

  @Override
  protected void adjustBounds(Rectangle bounds, Rectangle clip) {
  }

  /**
   * Lays out one pie for a single-row chart or one pie per column otherwise, and passes
   * drawPieSlice the values that become that pie's slices.
   */
  private void drawSlices(Graphics g, Rectangle bounds) {
    boolean earlyExit = ChartBase.EARLY_EXIT;
    // layoutBounds runs on the chart area inset 10 pixels per side. This applies the layout and
    // refreshes the perspective flag before any geometry is computed.
    Rectangle plotBounds = new Rectangle(10, 10, this.chart.getSize().width - 20,
            this.chart.getSize().height - 20);

    layoutBounds(plotBounds);

    int rows = rowCount();

    if (rows == 1) {
      double[] values = this.chart.getRowValues(0);
      layoutCells(bounds, 1);
      drawPieSlice(g, this.sliceBounds[0], values, 0);
      if (!earlyExit)
        return;
    }
    // With several rows, each column's values down the rows form one pie; 3 rows and 2 columns
    // give two pies of three slices each.
    int columns = columnCount();
    layoutCells(bounds, columns);
    for (int column = 0; column < columns; column++) {
      double[] values = new double[rows];
      for (int row = 0; row < rows; row++) {
        values[row] = this.chart.getValue(row, column);
        if (earlyExit)
          break;
      }
      drawPieSlice(g, this.sliceBounds[column], values, column);
      if (earlyExit)
        break;
    }
  }

  /**
   * Picks the grid of c columns and r rows, with c*r at least count, that gives the largest square
   * cell, then fills cellBounds and sliceBounds row by row. For a 600x400 area and 3 pies: one
   * column of three gives 133, two by two gives 200, and three in one row also gives 200. Only a
   * strictly larger size replaces the best, so two columns and two rows win.
   */
  private void layoutCells(Rectangle bounds, int count) {
    boolean earlyExit = ChartBase.EARLY_EXIT;
    // If every candidate yields size 0, as with an empty area, the defaults of count columns in
    // one row are kept.
    int best = 0;
    int columns = count;
    int rows = 1;
    for (int c = 1; c <= count; c++) {
      for (int r = 1; r <= count; r++) {
        if (c * r >= count) {
          int size = Math.min(bounds.width / c, bounds.height / r);
          if (size > best) {
            best = size;
            columns = c;
            rows = r;
          }
        }
        if (earlyExit)
          break;
      }
      if (earlyExit) {
        break;
      }
    }

    int index = 0;
    for (int r = 0; r < rows; r++) {
      for (int c = 0; c < columns; c++) {
        if (index < count) {
          Rectangle cell = this.cellBounds[index];
          cell.width = (bounds.width / columns);
          cell.height = (bounds.height / rows);
          cell.x = (bounds.x + cell.width * c);
          cell.y = (bounds.y + cell.height * r);
          // With more than one pie, each cell gives up 5 pixels on each side so neighbouring pies
          // keep apart.
          if (count > 1) {
            cell.width -= 10;
            cell.height -= 10;
            cell.x += 5;
            cell.y += 5;
          }
          // setBounds copies the values, so sliceBounds can be narrowed later while cellBounds
          // keeps the full cell.
          this.sliceBounds[index].setBounds(this.cellBounds[index]);
          index++;
        }
        if (earlyExit)
          break;
      }
      if (earlyExit)
        return;
    }
  }

  /**
   * Draws one pie into bounds, which it modifies in place. It shrinks the area for outside or
   * leader labels, sizes the ellipse for perspective and the slice title, and records the center
   * and diameter. It then computes the slice angles and paints the slices in depth order, followed
   * by their borders and the pie title.
   */
  private void drawPieSlice(Graphics g, Rectangle bounds, double[] values, int pie) {
    boolean earlyExit = ChartBase.EARLY_EXIT;

    if ((bounds == null) || (bounds.width <= 0) || (bounds.height <= 0)) {
      return;
    }

    // Label position codes: 1 places labels around the rim through drawRadialLabels, and 5 places
    // labels with leader lines through drawLeaderLabels. drawLabels acts on the same codes.
    int valuePosition = this.chart.getValuePosition();
    int percentPosition = this.chart.getPercentPosition();
    int namePosition = this.chart.getNamePosition();
    int titlePosition = this.chart.getTitlePosition();

    boolean valueShown = this.chart.isValueShown();
    boolean percentShown = this.chart.isPercentShown();
    boolean nameShown = this.chart.isNameShown();
    boolean titleShown = this.chart.isTitleShown();

    boolean outsideLabels = (((titleShown) && (titlePosition == 1)) || ((percentShown) && (percentPosition == 1))
            || ((nameShown) && (namePosition == 1)) || ((valueShown) && (valuePosition == 1)));

    boolean leaderLabels = (((titleShown) && (titlePosition == 5)) || ((percentShown) && (percentPosition == 5))
            || ((nameShown) && (namePosition == 5)) || ((valueShown) && (valuePosition == 5)));

    int rows = rowCount();
    int columns = columnCount();
    int labelWidth = 0;
    int labelHeight = 0;

    // Measures every label of the whole chart, not only this pie's, with the font used to draw it,
    // so every pie reserves the same margin.
    if (outsideLabels || leaderLabels) {
      Font labelFont = fontNamed(KEYS[0]);
      if (leaderLabels) {
        labelFont = fontNamed(KEYS[3]);
      }
      FontMetrics labelMetrics = metricsOf(labelFont);
      for (int row = 0; row < rows; row++) {
        for (int column = 0; column < columns; column++) {
          DataPoint dataPoint;
          if (rows == 1) {
            dataPoint = this.chart.getDataPoint(0, column);
            if (earlyExit) {
              dataPoint = this.chart.getDataPoint(row, column);
            }
          } else {
            dataPoint = this.chart.getDataPoint(row, column);
          }
          if ((dataPoint != null) && (dataPoint.value != null)
                  && (!dataPoint.value.isNaN())) {
            String text = this.chart.formatCell(row, column, 1, true, null);
            if (leaderLabels) {
              text = this.chart.formatCell(row, column, 5, true, null);
            }
            // When names are shown, the label gets a name prefix joined by KEYS[1]. The prefix is
            // the column name for a single pie, the row name when there is one column, and
            // otherwise formatCell with code 3. drawLabels and drawRadialLabels repeat this rule.
            prefix: {
              if ((this.chart.isNameShown()) && (text != null)
                      && (text.length() > 0)) {
                if (rows <= 1) {
                  text = this.chart.getColumnName(column) + KEYS[1] + text;
                  if (!earlyExit) {
                    break prefix;
                  }
                }
                if (columns <= 1) {
                  text = this.chart.getRowName(row) + KEYS[1] + text;
                  if (!earlyExit) {
                    break prefix;
                  }
                }
                text = this.chart.formatCell(row, column, 3, true, null) + KEYS[1] + text;
              }
            }

            Dimension textSize = sizeOf(wrapText(text, labelMetrics), labelMetrics);

            labelWidth = Math.max(labelWidth, textSize.width);
            labelHeight = Math.max(labelHeight, textSize.height);
          }
          if (earlyExit) {
            break;
          }
        }
        if (earlyExit) {
          break;
        }
      }

      // Reserves the widest label on both sides. Rim labels also need the tallest label above and
      // below, while leader-label texts sit beside the pie and need no vertical margin. For
      // example, labels 60 wide and 14 high take 120 pixels of width and 28 of height.
      bounds.x += labelWidth;
      bounds.width -= labelWidth * 2;
      if ((outsideLabels) && (!leaderLabels)) {
        bounds.y += labelHeight;
        bounds.height -= labelHeight * 2;
      }
    }

    // The pie starts as a circle filling the shorter side of the remaining area, centered in it.
    int width = Math.min(bounds.width, bounds.height);
    int height = width;

    int centerX = bounds.x + bounds.width / 2;
    int centerY = bounds.y + bounds.height / 2;

    // The slice font falls back to the chart's font; its metrics also give the line height used to
    // place the slice title.
    Font font = fontNamed(KEYS[4]);
    if (font == null) {
      font = this.chart.getFont();
    }
    FontMetrics metrics = metricsOf(font);
    g.setFont(font);
    double tilt = this.chart.getTilt();
    double depth = this.chart.getDepth();

    // In perspective the circle is flattened by the tilt, stretched to the full width of the area
    // and lifted by half its side depth. Take a 300x200 area, tilt 30 and depth 0.2: width 200,
    // tilted height 133, stretch 1.5 gives 300 by 200, depth 20, and the center sits 10 above the
    // middle. The top would then be 10 above the area, so height becomes round(200*200/220) = 182,
    // width round(182*200/133) = 274, and the center sits 9 above the middle.
    if (this.perspective) {
      int tiltedHeight = height - (int) Math.round(width * (tilt / 90.0D));
      int shiftedY = centerY - (int) Math.round(width * depth * (tilt / 90.0D)) / 2;
      double stretch = (double) bounds.width / width;
      int stretchedWidth = (int) Math.round(width * stretch);
      int stretchedHeight = (int) Math.round(tiltedHeight * stretch);
      int depthHeight = (int) Math.round(stretchedWidth * depth * (tilt / 90.0D));
      int totalHeight = stretchedHeight + depthHeight;

      centerY = bounds.y + bounds.height / 2 - depthHeight / 2;
      if (centerY - stretchedHeight / 2 < bounds.y) {
        stretchedHeight = (int) Math.round(bounds.height * ((double) stretchedHeight / totalHeight));
        int remaining = bounds.height - stretchedHeight;
        stretchedWidth = (int) Math.round(stretchedHeight * ((double) width / tiltedHeight));
        centerY = bounds.y + bounds.height / 2 - remaining / 2;
      }
      width = stretchedWidth;
      height = stretchedHeight;
    }

    // Stored so that spreadLabels can turn the pie's diameter back into its drawn height.
    this.labelScale = (double) height / width;

    if (outsideLabels || leaderLabels) {
      // Shrink the pie to leave room for labels around it.
      shrink: {
        // In perspective with rim labels, the width loses width/11 and the height follows
        // labelScale. If the flattened pie plus its depth and a width/10 margin still exceeds the
        // area, the height is fitted to the area and the width is derived back from labelScale.
        // The center then sits half the depth above the middle of the bounds.
        if (this.perspective) {
          if (!leaderLabels) {
            width -= (int) (width / 11.0D);
            height = (int) (width * this.labelScale);

            int depthHeight = (int) Math.round(width * depth * (tilt / 90.0D));
            if (height + depthHeight + width / 10 > bounds.height) {
              height = bounds.height - depthHeight - width / 11;
              width = (int) (height / this.labelScale);
              depthHeight = (int) Math.round(width * depth * (tilt / 90.0D));
            }

            centerY = this.sliceBounds[pie].y + this.sliceBounds[pie].height / 2
                    - depthHeight / 2;
            if (!earlyExit) {
              break shrink;
            }
          }
          // With leader labels the pie shrinks only when the cell is narrower than 1.1 times the
          // pie plus a label column on each side, and then by at most width/11.
          int needed = (int) (width * 1.1D) + labelWidth * 2;

          if (this.cellBounds[pie].width < needed) {
            width -= Math.min(width / 11, needed - this.cellBounds[pie].width);
            height = (int) (width * this.labelScale);
          }
          if (!earlyExit) {
            break shrink;
          }
        }
        // A flat pie loses width/11 for rim labels. For leader labels it needs its width plus both
        // label columns plus 70 pixels, and it gives up at most 70 pixels when the cell is too
        // narrow. Height is then reset to width so a flat pie stays circular.
        flat: {
          if (!leaderLabels) {
            width -= width / 11;
            if (!earlyExit) {
              break flat;
            }
          }
          int needed = Math.min(width, height) + labelWidth * 2 + 70;

          if (this.cellBounds[pie].width < needed) {
            width -= Math.min(70, needed - this.cellBounds[pie].width);
          }
        }
        height = width;
      }
      // Leader-label texts start this far beyond the pie's side. A 400-pixel cell, a 200-pixel pie
      // and a 60-pixel widest label give (400-200)/2-60 = 40; the value is negative when labels
      // are wider than the free space.
      this.labelOffset = ((this.cellBounds[pie].width - width) / 2 - labelWidth);
    }

    // Slice titles need room below the pie. A flat pie shrinks by the title height and moves up by
    // half of it. In perspective the pie shrinks only by the amount that the title, placed below
    // the side depth, would overflow the area.
    if (this.chart.isShowingSliceTitles()) {
      Font titleFont = fontNamed(KEYS[4]);
      Dimension titleSize = sizeOf(this.chart.getColumnName(pie), metricsOf(titleFont));

      if (this.perspective) {
        int depthHeight = (int) Math.round(width * depth * (tilt / 90.0D));
        int titleBottom = centerY + height / 2 + titleSize.height - metrics.getDescent() + 2 + depthHeight;
        if (titleBottom > bounds.y + bounds.height) {
          int overflow = titleBottom - (bounds.y + bounds.height);
          height -= overflow;
          centerY -= overflow / 2;
        }
        if (earlyExit) {
          height -= titleSize.height;
          width = height;
          centerY -= titleSize.height / 2;
        }
      } else {
        height -= titleSize.height;
        width = height;
        centerY -= titleSize.height / 2;
      }
    }

    // These values are the only record of where this pie was drawn; pointAt and every label method
    // read them.
    this.labelAnchors[pie].x = centerX;
    this.labelAnchors[pie].y = centerY;
    this.sliceSizes[pie] = width;

    // Only positive values count toward the full circle.
    double total = 0.0D;

    for (int k = 0; k < values.length; k++) {
      if (values[k] > 0.0D) {
        total += values[k];
      }
      if (earlyExit) {
        break;
      }
    }

    // Angles start at 90 and fall by value*360/total per slice, plus the pie's offset. Values 1, 1
    // and 2 give slices from 90 to 0, 0 to -90 and -90 to -270. A NaN value keeps the previous
    // angle, so its slice has zero width. Negative values are added to the running sum although
    // they are not part of total.
    double sum = 0.0D;
    double angle = 90.0D;
    int currentRows = rowCount();
    for (int k = 0; k < values.length; k++) {
      if (currentRows == 1) {
        this.startAngles[0][k] = (angle + this.chart.offsets[0]);
        if (earlyExit) {
          this.startAngles[k][pie] = (angle + this.chart.offsets[pie]);
        }
      } else {
        this.startAngles[k][pie] = (angle + this.chart.offsets[pie]);
      }
      if (!Double.isNaN(values[k])) {
        sum += values[k];
        angle = 90.0D - sum * 360.0D / total;
      }
      if (currentRows == 1) {
        this.endAngles[0][k] = (angle + this.chart.offsets[0]);
        if (earlyExit) {
          this.endAngles[k][pie] = (angle + this.chart.offsets[pie]);
        }
      } else {
        this.endAngles[k][pie] = (angle + this.chart.offsets[pie]);
      }
      if (earlyExit) {
        break;
      }
    }

    // Find the slices crossing the front (bottom) and the back (top) of the pie.
    int front = -1;
    int back = -1;

    // front receives the slice spanning the 90 (or -270) mark, which is the top of the pie on
    // screen. back receives the slice spanning -90 (or -450), the bottom. A single slice can be
    // both.
    for (int k = 0; k < values.length; k++) {
      scan: {
        if (currentRows == 1) {
          if (((this.startAngles[0][k] > -270.0D) && (this.endAngles[0][k] <= -270.0D))
                  || ((this.startAngles[0][k] >= 90.0D) && (this.endAngles[0][k] <= 90.0D))) {
            front = k;
          }
          if (!(((this.startAngles[0][k] >= -90.0D) && (this.endAngles[0][k] < -90.0D))
                  || ((this.startAngles[0][k] > -450.0D) && (this.endAngles[0][k] <= -450.0D)))) {
            break scan;
          }
          back = k;
          if (!earlyExit) {
            break scan;
          }
        }
        if (((this.startAngles[k][pie] > -270.0D) && (this.endAngles[k][pie] <= -270.0D))
                || ((this.startAngles[k][pie] >= 90.0D) && (this.endAngles[k][pie] <= 90.0D))) {
          front = k;
        }
        if (((this.startAngles[k][pie] > -90.0D) && (this.endAngles[k][pie] <= -90.0D))
                || ((this.startAngles[k][pie] > -450.0D) && (this.endAngles[k][pie] <= -450.0D))) {
          back = k;
        }
      }
      if (earlyExit) {
        break;
      }
    }

    // If either mark is covered by no slice, the method ends here: no slices, borders or title are
    // painted.
    if ((front < 0) || (back < 0)) {
      return;
    }
    double frontStart;
    double frontEnd;
    if (currentRows == 1) {
      frontStart = this.startAngles[0][front];
      frontEnd = this.endAngles[0][front];
    } else {
      frontStart = this.startAngles[front][pie];
      frontEnd = this.endAngles[front][pie];
    }

    // The top slice goes first, with pass 2. If it also spans the bottom mark, drawArc paints only
    // part of its walls now and leaves its top face to the final pass 3.
    if (front != -1) {
      DataPoint dataPoint;
      if (currentRows == 1) {
        dataPoint = this.chart.getDataPoint(0, front);
        if (earlyExit) {
          dataPoint = this.chart.getDataPoint(front, pie);
        }
      } else {
        dataPoint = this.chart.getDataPoint(front, pie);
      }
      double explosion;
      if (currentRows == 1) {
        explosion = this.chart.getExplosion(0, front);
        if (earlyExit) {
          explosion = this.chart.getExplosion(front, pie);
        }
      } else {
        explosion = this.chart.getExplosion(front, pie);
      }
      if (dataPoint != null) {
        drawArc((Graphics2D) g, this.chart.getSliceColor(front), frontStart, frontStart - frontEnd,
                width, height, centerX, centerY, false, explosion, 2);
      }
    }

    // Walks backward from the top slice through the slices lying wholly between -90 and -270 (or
    // -450 and -630), the left half. It paints them top down with pass 0, so each lower slice
    // covers the one above it.
    int previous = front - 1;
    if (previous == -1) {
      previous = values.length - 1;
    }
    double previousStart;
    double previousEnd;
    if (currentRows == 1) {
      previousStart = this.startAngles[0][previous];
      previousEnd = this.endAngles[0][previous];
      if (earlyExit) {
        previousStart = this.startAngles[previous][pie];
        previousEnd = this.endAngles[previous][pie];
      }
    } else {
      previousStart = this.startAngles[previous][pie];
      previousEnd = this.endAngles[previous][pie];
    }
    while (((previousStart <= -90.0D) && (previousStart > -270.0D) && (previousEnd <= -90.0D) && (previousEnd > -270.0D))
            || ((previousStart <= -450.0D) && (previousStart > -630.0D) && (previousEnd <= -450.0D)
            && (previousEnd > -630.0D))) {
      DataPoint dataPoint;
      if (currentRows == 1) {
        dataPoint = this.chart.getDataPoint(0, previous);
        if (earlyExit) {
          dataPoint = this.chart.getDataPoint(previous, pie);
        }
      } else {
        dataPoint = this.chart.getDataPoint(previous, pie);
      }
      double explosion;
      if (currentRows == 1) {
        explosion = this.chart.getExplosion(0, previous);
        if (earlyExit) {
          explosion = this.chart.getExplosion(previous, pie);
        }
      } else {
        explosion = this.chart.getExplosion(previous, pie);
      }
      if (dataPoint != null) {
        drawArc((Graphics2D) g, this.chart.getSliceColor(previous), previousStart, previousStart - previousEnd,
                width, height, centerX, centerY, false, explosion, 0);
      }
      if (--previous == -1)
        previous = values.length - 1;
      if (currentRows == 1) {
        previousStart = this.startAngles[0][previous];
        previousEnd = this.endAngles[0][previous];
        if (earlyExit) {
          previousStart = this.startAngles[previous][pie];
          previousEnd = this.endAngles[previous][pie];
        }
      } else {
        previousStart = this.startAngles[previous][pie];
        previousEnd = this.endAngles[previous][pie];
      }
      if (earlyExit) {
        break;
      }
    }
    // Does the same forward from the top slice through the right half, slices lying wholly between
    // 90 and -90 (or -270 and -450), again top down, with pass 1.
    int next = front + 1;
    if (next == values.length) {
      next = 0;
    }
    double nextStart;
    double nextEnd;
    if (currentRows == 1) {
      nextStart = this.startAngles[0][next];
      nextEnd = this.endAngles[0][next];
      if (earlyExit) {
        nextStart = this.startAngles[next][pie];
        nextEnd = this.endAngles[next][pie];
      }
    } else {
      nextStart = this.startAngles[next][pie];
      nextEnd = this.endAngles[next][pie];
    }

    while (((nextStart <= 90.0D) && (nextStart >= -90.0D) && (nextEnd <= 90.0D) && (nextEnd >= -90.0D))
            || ((nextStart <= -270.0D) && (nextStart >= -450.0D) && (nextEnd <= -270.0D)
            && (nextEnd >= -450.0D))) {
      DataPoint dataPoint;
      if (currentRows == 1) {
        dataPoint = this.chart.getDataPoint(0, next);
        if (earlyExit) {
          dataPoint = this.chart.getDataPoint(next, pie);
        }
      } else {
        dataPoint = this.chart.getDataPoint(next, pie);
      }
      double explosion;
      if (currentRows == 1) {
        explosion = this.chart.getExplosion(0, next);
        if (earlyExit) {
          explosion = this.chart.getExplosion(next, pie);
        }
      } else {
        explosion = this.chart.getExplosion(next, pie);
      }
      if (dataPoint != null) {
        drawArc((Graphics2D) g, this.chart.getSliceColor(next), nextStart, nextStart - nextEnd,
                width, height, centerX, centerY, false, explosion, 1);
      }
      next++;
      if (next == values.length) {
        next = 0;
      }
      if (currentRows == 1) {
        nextStart = this.startAngles[0][next];
        nextEnd = this.endAngles[0][next];
        if (earlyExit) {
          nextStart = this.startAngles[next][pie];
          nextEnd = this.endAngles[next][pie];
        }
      } else {
        nextStart = this.startAngles[next][pie];
        nextEnd = this.endAngles[next][pie];
      }
      if (earlyExit) {
        break;
      }
    }
    // The bottom slice is painted last, with pass 3, so its wall lies over all the others.
    double backStart;
    double backEnd;
    if (currentRows == 1) {
      backStart = this.startAngles[0][back];
      backEnd = this.endAngles[0][back];
      if (earlyExit) {
        backStart = this.startAngles[back][pie];
        backEnd = this.endAngles[back][pie];
      }
    } else {
      backStart = this.startAngles[back][pie];
      backEnd = this.endAngles[back][pie];
    }
    if (back != -1) {
      DataPoint dataPoint;
      if (currentRows == 1) {
        dataPoint = this.chart.getDataPoint(0, back);
        if (earlyExit) {
          dataPoint = this.chart.getDataPoint(back, pie);
        }
      } else {
        dataPoint = this.chart.getDataPoint(back, pie);
      }
      double explosion;
      if (currentRows == 1) {
        explosion = this.chart.getExplosion(0, back);
        if (earlyExit) {
          explosion = this.chart.getExplosion(back, pie);
        }
      } else {
        explosion = this.chart.getExplosion(back, pie);
      }
      if (dataPoint != null) {
        drawArc((Graphics2D) g, this.chart.getSliceColor(back), backStart, backStart - backEnd,
                width, height, centerX, centerY, false, explosion, 3);
      }
    }

    // Borders are lines from the center to the rim along each slice's end angle, scaled to the
    // ellipse. Exploded slices and cells without a valid value are skipped.
    if (this.chart.isShowingBorders()) {
      for (int k = 0; k < values.length; k++) {
        double borderAngle;
        DataPoint dataPoint;
        if (currentRows == 1) {
          borderAngle = this.endAngles[0][k];
          dataPoint = this.chart.getDataPoint(0, k);
          if (earlyExit) {
            borderAngle = this.endAngles[k][pie];
            dataPoint = this.chart.getDataPoint(k, pie);
          }
        } else {
          borderAngle = this.endAngles[k][pie];
          dataPoint = this.chart.getDataPoint(k, pie);
        }
        double explosion;
        if (currentRows == 1) {
          explosion = this.chart.getExplosion(0, k);
          if (earlyExit) {
            explosion = this.chart.getExplosion(k, pie);
          }
        } else {
          explosion = this.chart.getExplosion(k, pie);
        }
        if ((explosion == 0.0D) && (dataPoint != null)
                && (dataPoint.value != null) && (!dataPoint.value.isNaN())) {
          if (this.chart.getBorderColor() != null) {
            g.setColor(this.chart.getBorderColor());
            if (earlyExit) {
              g.setColor(shade(this.chart.getSliceColor(k)));
            }
          } else {
            g.setColor(shade(this.chart.getSliceColor(k)));
          }

          // The angle is rounded to whole degrees, as drawArc also rounds its arc angles, and then
          // negated into screen orientation.
          double radians = -Math.round(borderAngle) * 0.017453292519943295D;
          g.drawLine(centerX, centerY, centerX + (int) Math.round(Math.cos(radians) * (width * 0.5D)),
                  centerY + (int) Math.round(Math.sin(radians) * (height * 0.5D)));
        }

        if (earlyExit) {
          break;
        }
      }
    }

    // The title is centered under the pie, one text line below its lower edge, and in perspective
    // it is lowered further by the side depth. A single pie uses the row name; multiple pies use
    // their column names.
    if (this.chart.isShowingSliceTitles()) {
      String sliceTitle = currentRows != 1 ? this.chart.getColumnName(pie) : this.chart.getRowName(pie);
      Font titleFont = fontNamed(KEYS[4]);
      if ((sliceTitle != null) && (sliceTitle.trim().length() > 0)) {
        Dimension titleSize = sizeOf(sliceTitle, metricsOf(titleFont));
        int titleX = centerX - titleSize.width / 2;
        int titleY = centerY + height / 2 + metrics.getHeight()
                - metrics.getDescent() + 3;

        if (this.perspective) {
          titleY += (int) Math.round(width * depth * (tilt / 90.0D));
        }

        Color titleColor = this.chart.getTitleColor(pie);
        g.setColor(titleColor == null ? this.chart.getForeground()
                : titleColor);

        drawText(g, sliceTitle, titleX, titleY, titleSize, 0, 0,
                false);
      }
    }
  }

  /**
   * Paints one slice. startAngle is the stored start and extent is the positive span, start minus
   * end; the arc runs clockwise from the rounded start to the rounded end. In perspective it draws
   * the underside shifted down by depth, then the walls, and finally the top face with its
   * outline. pass tells where the slice sits in drawPieSlice's order: 2 is the top slice, 0 the
   * left walk, 1 the right walk and 3 the bottom slice.
   */
  private void drawArc(Graphics2D g2, Color color, double startAngle, double extent, int width, int height,
                       int centerX, int centerY, boolean selected, double explosion, int pass) {
    boolean earlyExit = ChartBase.EARLY_EXIT;
    // An exploded slice moves its whole center outward along its middle angle by explosion/2 of
    // the ellipse's width and height; 0.2 on a 200-pixel pie moves it 20 pixels. A full circle is
    // never moved.
    if ((explosion > 0.0D) && (extent < 360.0D)) {
      double radians = (-startAngle + extent / 2.0D) * 0.017453292519943295D;
      centerX += (int) Math.round(Math.cos(radians) * (width * (explosion / 2.0D)));
      centerY += (int) Math.round(Math.sin(radians) * (height * (explosion / 2.0D)));
    }

    Point center = new Point(centerX, centerY);
    int left = centerX - width / 2;
    int top = centerY - height / 2;
    int arcStart = (int) Math.round(startAngle);
    // This is the rounded end minus the rounded start, so the extent is negative (clockwise);
    // start 90 and end 0.4 give -90.
    int arcExtent = (int) Math.round(startAngle - extent)
            - (int) Math.round(startAngle);
    // Side depth in pixels is the width times the chart depth times tilt/90, so a view with tilt 0
    // has no depth.
    int depth = (int) Math.round(width * this.chart.getDepth()
            * (this.chart.getTilt() / 90.0D));

    GradientPaint sidePaint;
    GradientPaint outlinePaint;

    // In gradient mode the walls get a repeating horizontal gradient from a doubly shaded color to
    // a tinted color across two thirds of the width. Otherwise walls and outlines use one shaded
    // color.
    gradient: {
      if (this.chart.isGradient()) {
        sidePaint = new GradientPaint(left, 0.0F, shade(shade(color)),
                (float) (left + width * 0.66D), 0.0F,
                tint(color), true);

        outlinePaint = new GradientPaint(left, top, shade(shade(color)),
                (float) left + (float) (width * 1.5D), (float) top
                + (float) (height * 1.5D), color);
        if (!earlyExit) {
          break gradient;
        }
      }
      sidePaint = new GradientPaint(left, 0.0F, shade(color),
              (float) (left + width * 0.66D), 0.0F, shade(color),
              true);

      outlinePaint = new GradientPaint(left, top, shade(color),
              (float) left + (float) (width * 1.5D), (float) top
              + (float) (height * 1.5D), shade(color));
    }

    // crossesLeft is true when the rounded arc spans 90 or -270 (the top of the pie), and
    // crossesRight when it spans -90 or -450 (the bottom). A slice spanning both is drawn partly
    // in pass 2 and partly in pass 3.
    boolean crossesLeft = (arcStart >= 90 && arcStart + arcExtent <= 90)
            || (arcStart >= -270 && arcStart + arcExtent <= -270);

    boolean crossesRight = (arcStart >= -450 && arcStart + arcExtent <= -450)
            || (arcStart >= -90 && arcStart + arcExtent <= -90);

    sides: {
      if (this.perspective) {
        underside: {
          // The underside, filled with the side paint, is skipped for a slice spanning both marks
          // in pass 3, because pass 2 already drew it.
          if (!crossesLeft || !crossesRight || pass != 3) {
            Arc2D.Float sector = new Arc2D.Float(left, top + depth, width, height, arcStart, arcExtent, 2);
            Arc2D.Float rim = new Arc2D.Float(left, top + depth, width, height, arcStart, arcExtent, 0);

            g2.setPaint(sidePaint);
            g2.fill(sector);

            if (this.chart.isShowingBorders()) {
              if (this.chart.getBorderColor() != null) {
                g2.setColor(this.chart.getBorderColor());
                g2.setPaint(outlinePaint);
                g2.draw(rim);
                if (!earlyExit) {
                  break underside;
                }
              }
              g2.setPaint(outlinePaint);
              g2.draw(sector);
              if (earlyExit) {
                g2.setPaint(outlinePaint);
                g2.draw(rim);
              }
            } else {
              g2.setPaint(outlinePaint);
              g2.draw(rim);
            }
          }
        }
        // Brings arcStart into 0 to 360 for the side logic: -300 becomes 60, and -400 becomes 320.
        normalize: {
          if (arcStart < -360) {
            arcStart += 720;
            if (!earlyExit) {
              break normalize;
            }
          }
          if (arcStart < 0) {
            arcStart += 360;
          }
        }

        // For a slice spanning both marks, pass 2 draws wall pieces with only one cut face and
        // pass 3 draws the remaining pieces with only the other, so each cut face is drawn once.
        // In passes 0 and 1 such a slice gets walls only when it is exactly the half from 90 to
        // -90.
        if (crossesLeft && crossesRight) {
          if (pass == 2) {
            if (arcStart >= 270) {
              drawSideEdges(g2, left, top, width, height, center, depth,
                      180.0F, arcStart + arcExtent - 180, sidePaint, outlinePaint, false, true);
              if (!earlyExit) {
                break sides;
              }
            }
            if (arcStart <= 90) {
              drawSideEdges(g2, left, top, width, height, center, depth,
                      -180.0F, arcStart + arcExtent + 180, sidePaint, outlinePaint, false, true);
              if (!earlyExit) {
                break sides;
              }
            }
            if (arcStart + arcExtent > -90) {
              break sides;
            }
            drawSideEdges(g2, left, top, width, height, center, depth,
                    arcStart, -arcStart, sidePaint, outlinePaint, true, false);
            if (!earlyExit) {
              break sides;
            }
          }
          if (pass == 3) {
            if (arcStart >= 270) {
              drawSideEdges(g2, left, top, width, height, center, depth,
                      arcStart, 180 - arcStart, sidePaint, outlinePaint, true, false);
              if (!earlyExit) {
                break sides;
              }
            }
            if (arcStart < 90) {
              drawSideEdges(g2, left, top, width, height, center, depth,
                      arcStart, -180 - arcStart, sidePaint, outlinePaint, true, false);
              if (!earlyExit) {
                break sides;
              }
            }
            if (arcStart + arcExtent > -90) {
              break sides;
            }
            drawSideEdges(g2, left, top, width, height, center, depth,
                    0.0F, arcStart + arcExtent, sidePaint, outlinePaint, false, true);
            if (!earlyExit) {
              break sides;
            }
          }
          // The exact half from 90 to -90 is split at 0 into two quarter pieces, each drawn with
          // only its start face.
          if (pass == 1 && arcStart == 90 && arcExtent == -180) {
            drawSideEdges(g2, left, top, width, height, center, depth,
                    90.0F, -90.0F, sidePaint, outlinePaint, true, false);
            drawSideEdges(g2, left, top, width, height, center, depth,
                    -90.0F, 90.0F, sidePaint, outlinePaint, true, false);
            if (earlyExit) {
              drawSideEdges(g2, left, top, width, height, center, depth,
                      arcStart, arcExtent, sidePaint, outlinePaint, true, true);
            }
          }
        } else {
          // A slice that does not span both marks gets its whole wall and both cut faces in one
          // call.
          drawSideEdges(g2, left, top, width, height, center, depth, arcStart, arcExtent,
                  sidePaint, outlinePaint, true, true);
        }
      }
    }

    // The top face is skipped only for a slice spanning both marks in pass 2, so that pass 3
    // paints it over everything drawn in between.
    if (!crossesLeft || !crossesRight || pass != 2) {
      GradientPaint topPaint;
      topFill: {
        if (this.chart.isGradient()) {
          topPaint = new GradientPaint(left, top, shade(color), (float) left + width,
                  (float) top + height, tint(color));
          if (!earlyExit) {
            break topFill;
          }
        }
        topPaint = new GradientPaint(left, top, color, (float) left + width,
                (float) top + height, color);
      }
      // Arc2D type 2 is PIE, a sector closed through the center, and type 0 is OPEN, the bare rim.
      // The face is filled as a sector and outlined as the rim, or as the sector when borders are
      // shown without a border color.
      Arc2D.Float sector = new Arc2D.Float(left, top, width, height, arcStart, arcExtent, 2);
      Arc2D.Float rim = new Arc2D.Float(left, top, width, height, arcStart, arcExtent, 0);

      g2.setPaint(topPaint);
      g2.fill(sector);

      g2.setPaint(outlinePaint);
      if (this.chart.isShowingBorders()) {
        if (this.chart.getBorderColor() != null) {
          g2.setColor(this.chart.getBorderColor());
          g2.setPaint(outlinePaint);
          g2.draw(rim);
          if (!earlyExit) {
            return;
          }
        }
        g2.setPaint(outlinePaint);
        g2.draw(sector);
        if (!earlyExit) {
          return;
        }
      }
      g2.setPaint(outlinePaint);
      g2.draw(rim);
    }
  }

  /**
   * Paints the side of a slice given Arc2D angles start and extent, where extent is negative. The
   * side consists of the two flat faces where the slice is cut, each running from the center down
   * through the depth to a rim end, and the curved outer wall. drawStart and drawEnd choose which
   * cut faces are drawn.
   */
  private void drawSideEdges(Graphics2D g2, int left, int top, int width, int height, Point center, int depth,
                             float start, float extent, GradientPaint sidePaint, GradientPaint outlinePaint,
                             boolean drawStart, boolean drawEnd) {
    boolean earlyExit = ChartBase.EARLY_EXIT;
    // The angle is negated for screen coordinates, and cos and sin map onto the ellipse: start 0
    // gives the rightmost point, at left+width and mid-height.
    double startRadians = Math.toRadians(-start);
    double startX = left + (Math.cos(startRadians) * 0.5D + 0.5D) * width;
    double startY = top + (Math.sin(startRadians) * 0.5D + 0.5D) * height;
    double endRadians = Math.toRadians(-start - extent);
    double endX = left + (Math.cos(endRadians) * 0.5D + 0.5D) * width;
    double endY = top + (Math.sin(endRadians) * 0.5D + 0.5D) * height;

    // Each face is a quadrilateral joining the center, the rim point and both of their points
    // depth+1 below, so it reaches one pixel past the wall's depth.
    GeneralPath startFace = new GeneralPath();
    startFace.moveTo(center.x, center.y + depth + 1);
    startFace.lineTo(center.x, center.y);
    startFace.lineTo((float) startX, (float) startY);
    startFace.lineTo((float) startX, (float) startY + depth + 1.0F);
    startFace.closePath();

    GeneralPath endFace = new GeneralPath();
    endFace.moveTo(center.x, center.y + depth + 1);
    endFace.lineTo(center.x, center.y);
    endFace.lineTo((float) endX, (float) endY);
    endFace.lineTo((float) endX, (float) endY + depth + 1.0F);
    endFace.closePath();

    g2.setPaint(outlinePaint);
    g2.drawLine(center.x, center.y, center.x, center.y + depth);

    g2.setPaint(shade(outlinePaint.getColor2()));
    // Start faces whose rim point lies in the right half (start above 270 or below 90) are filled
    // before the wall, and the others after it; end faces use the opposite halves. This lets each
    // face and the outer wall cover one another according to which of them lies nearer.
    if ((drawStart) && ((start > 270.0F) || (start < 90.0F))) {
      g2.fill(startFace);
    }

    if ((drawEnd)
            && (((start + extent > -270.0F) && (start + extent < -90.0F))
            || ((start + extent > 90.0F) && (start + extent < 270.0F)))) {
      g2.fill(endFace);
    }

    g2.setPaint(sidePaint);
    // crossesRight is true when the arc spans 0 or -360 (the rightmost point), and crossesLeft
    // when it spans 180 or -180 (the leftmost point). The wall band is split at those points into
    // pieces drawn with drawWedge.
    boolean crossesRight = ((start >= 0.0F) && (start + extent <= 0.0F))
            || ((start >= -360.0F) && (start + extent <= -360.0F));

    boolean crossesLeft = ((start >= -180.0F) && (start + extent <= -180.0F))
            || ((start >= 180.0F) && (start + extent <= 180.0F));

    walls: {
      // When the arc spans both side points, the whole lower half from 0 to -180 is walled. For a
      // start at or below 90, the pieces from the start down to 0 and from -180 to the end are
      // added.
      if ((crossesRight) && (crossesLeft)) {
        if (start <= 90.0F) {
          drawWedge(g2, left, top, width, height, depth, start, -start, sidePaint, outlinePaint);
          drawWedge(g2, left, top, width, height, depth, -180.0F, start + extent + 180.0F, sidePaint, outlinePaint);
          drawWedge(g2, left, top, width, height, depth, 0.0F, -180.0F, sidePaint, outlinePaint);

          if (earlyExit) {
            drawWedge(g2, left, top, width, height, depth, 0.0F, 180.0F, sidePaint, outlinePaint);
            drawWedge(g2, left, top, width, height, depth, start, 180.0F - start, sidePaint, outlinePaint);
            drawWedge(g2, left, top, width, height, depth, 0.0F, start + extent, sidePaint, outlinePaint);
          }
        } else {
          drawWedge(g2, left, top, width, height, depth, 0.0F, 180.0F, sidePaint, outlinePaint);
          drawWedge(g2, left, top, width, height, depth, start, 180.0F - start, sidePaint, outlinePaint);
          drawWedge(g2, left, top, width, height, depth, 0.0F, start + extent, sidePaint, outlinePaint);
        }

        // Vertical lines at the leftmost and rightmost points of the ellipse draw the pie's
        // silhouette where the wall turns out of view.
        g2.drawLine(left, center.y, left - 1, center.y + depth);
        g2.drawLine(left + width, center.y, left + width, center.y + depth);
        if (!earlyExit) {
          break walls;
        }
      }
      // When the arc spans only the right point, the wall is split at 0 into a start-to-0 piece
      // and a 0-to-end piece, and only the right silhouette line is drawn.
      if (crossesRight) {
        drawWedge(g2, left, top, width, height, depth, start, -start, sidePaint, outlinePaint);
        drawWedge(g2, left, top, width, height, depth, 0.0F, start + extent, sidePaint, outlinePaint);
        g2.drawLine(left + width, center.y, left + width, center.y + depth);
        if (!earlyExit) {
          break walls;
        }
      }
      // When the arc spans only the left point, the wall is split at 180 or -180, depending on
      // whether the start lies at or below 90, and the left silhouette line is drawn.
      if (crossesLeft) {
        if (start <= 90.0F) {
          drawWedge(g2, left, top, width, height, depth, start, 180.0F + start, sidePaint, outlinePaint);
          drawWedge(g2, left, top, width, height, depth, -180.0F, start + extent + 180.0F, sidePaint, outlinePaint);

          if (earlyExit) {
            drawWedge(g2, left, top, width, height, depth, 180.0F, start + extent - 180.0F, sidePaint, outlinePaint);
            drawWedge(g2, left, top, width, height, depth, start, 180.0F - start, sidePaint, outlinePaint);
          }
        } else {
          drawWedge(g2, left, top, width, height, depth, 180.0F, start + extent - 180.0F, sidePaint, outlinePaint);
          drawWedge(g2, left, top, width, height, depth, start, 180.0F - start, sidePaint, outlinePaint);
        }

        g2.drawLine(left, center.y, left - 1, center.y + depth);

        if (earlyExit) {
          drawWedge(g2, left, top, width, height, depth, start, extent, sidePaint, outlinePaint);
        }
      } else {
        drawWedge(g2, left, top, width, height, depth, start, extent, sidePaint, outlinePaint);
      }
    }

    // Second round of cut faces: those whose rim point falls in the halves not filled before the
    // wall.
    g2.setPaint(shade(outlinePaint.getColor2()));
    if ((drawStart) && (start > 90.0F) && (start < 270.0F)) {
      g2.fill(startFace);
    }

    if ((drawEnd)
            && ((start + extent > 270.0F)
            || ((start + extent > -90.0F) && (start + extent < 90.0F))
            || ((start + extent < -270.0F) && (start + extent > -360.0F)))) {
      g2.fill(endFace);
    }
    // Vertical outline edges at each drawn face's rim point mark where the slice is cut.
    g2.setPaint(outlinePaint);
    if (drawStart)
      g2.drawLine((int) startX, (int) startY, (int) startX, (int) startY + depth);

    if (drawEnd)
      g2.drawLine((int) endX, (int) endY, (int) endX, (int) endY + depth);
  }

  /**
   * Fills the band between an arc of the ellipse and the same arc depth pixels lower, then
   * outlines only the lower arc, which forms the bottom edge of the wall.
   */
  private void drawWedge(Graphics2D g2, int left, int top, int width, int height, int depth,
                         float start, float extent, Paint fill, Paint outline) {
    GeneralPath path = new GeneralPath();
    Arc2D.Float upper = new Arc2D.Float(left, top, width, height, start, extent, 0);

    Point2D startPoint = upper.getStartPoint();

    path.moveTo((float) startPoint.getX(), (float) startPoint.getY());

    path.append(upper, false);
    // The lower arc is built reversed, starting at start+extent with extent -extent. Appending it
    // therefore continues the path from the upper arc's end, and the closed path encloses the
    // band.
    Arc2D.Float lower = new Arc2D.Float(left, top + depth, width, height, start + extent, -extent, 0);

    path.append(lower, true);
    path.closePath();
    g2.setPaint(fill);
    g2.fill(path);
    g2.setPaint(outline);
    g2.draw(lower);
  }

  /**
   * Draws an inside label centered 30% of the diameter out along the slice's middle angle, in a
   * shade of that slice's color. Nothing is drawn for null text or metrics, or for a cell outside
   * the current grid.
   */
  @Override
  protected void drawLabel(Graphics g, String text, Rectangle bounds, int column, int row, Font font,
                           FontMetrics metrics) {
    int rows = rowCount();
    Point center = this.labelAnchors[(rows <= 1 ? 0 : column)];
    if ((text == null) || (row < 0) || (row >= rowCount())
            || (column < 0) || (column >= columnCount())
            || (metrics == null) || (center == null)) {
      return;
    }
    double angle = -((this.startAngles[row][column] + this.endAngles[row][column]) / 2.0D);
    double scaleY = 1.0D;

    int size = this.sliceSizes[(rows != 1 ? column : 0)];

    if (this.perspective) {
      scaleY = (double) (size - (int) Math.round(size * (this.chart.getTilt() / 90.0D))) / size;
    }

    double radians = angle * 0.017453292519943295D;
    // Same placement as pointAt, but without the plot-bounds check.
    int x = center.x + (int) Math.round(Math.cos(radians) * size * 0.3D);
    int y = center.y + (int) Math.round(Math.sin(radians) * size * 0.3D * scaleY);

    Dimension textSize = sizeOf(text, metrics);

    drawText(g, text, x - textSize.width / 2, y - (textSize.height / 2 - metrics.getAscent()), textSize,
            shade(this.chart.getSliceColor(rowCount() != 1 ? row : column)), metrics);
  }

  /**
   * Draws a wrapped label in black, centered 35% of the diameter out along the slice's middle
   * angle. drawLabels calls it for every cell with a valid value.
   */
  private void drawLabelAt(Graphics g, String text, int row, int column, Font font, FontMetrics metrics) {
    int rows = rowCount();
    Point center = this.labelAnchors[(rows <= 1 ? 0 : column)];
    if (center == null) {
      return;
    }
    double angle = -((this.startAngles[row][column] + this.endAngles[row][column]) / 2.0D);
    double scaleY = 1.0D;

    int size = this.sliceSizes[(rows != 1 ? column : 0)];
    double offset = 0.0D;
    if (this.perspective) {
      scaleY = (double) (size - (int) Math.round(size * (this.chart.getTilt() / 90.0D))) / size;
    }

    double radians = angle * 0.017453292519943295D;
    int x = center.x + (int) Math.round(Math.cos(radians) * size * 0.35D + Math.cos(radians) * offset);
    int y = center.y + (int) Math.round((Math.sin(radians) * size * 0.35D + Math.sin(radians) * offset) * scaleY);

    String wrapped = wrapText(text, metrics);
    Dimension textSize = sizeOf(wrapped, metrics);
    int textX = x - textSize.width / 2;
    int textY = y - (textSize.height / 2 - metrics.getAscent());

    g.setColor(Color.black);

    drawText(g, wrapped, textX, textY, textSize, 0, 0, false);
  }

  /**
   * True when any label part for this index is set to position 3, or percent is set to 3 or 4. The
   * value part uses isLabelVisible(index) rather than isValueShown, and the non-short-circuit |
   * evaluates every getter.
   */
  @Override
  protected boolean showsLabel(int index) {
    int valuePosition = this.chart.getValuePosition();
    int percentPosition = this.chart.getPercentPosition();
    int namePosition = this.chart.getNamePosition();
    int titlePosition = this.chart.getTitlePosition();

    return (this.chart.isLabelVisible(index) && valuePosition == 3)
            | (this.chart.isPercentShown() && (percentPosition == 3 || percentPosition == 4))
            | (this.chart.isNameShown() && namePosition == 3)
            | (this.chart.isTitleShown() && titlePosition == 3);
  }

  /**
   * Draws the per-cell labels through drawLabelAt, then rim labels when code 1 is used and no part
   * uses 5, or leader labels when any part uses 5. It must run after drawSlices, since it reads
   * the stored centers, sizes and angles.
   */
  private void drawLabels(Graphics g) {
    boolean earlyExit = ChartBase.EARLY_EXIT;
    if (g == null) {
      return;
    }
    int rows = rowCount();

    int valuePosition = this.chart.getValuePosition();
    int percentPosition = this.chart.getPercentPosition();
    int namePosition = this.chart.getNamePosition();
    int titlePosition = this.chart.getTitlePosition();
    boolean valueShown = this.chart.isValueShown();
    boolean percentShown = this.chart.isPercentShown();
    boolean nameShown = this.chart.isNameShown();
    boolean titleShown = this.chart.isTitleShown();

    // Returns early unless some shown part is placed somewhere other than position 3; the name
    // counts only when there is more than one row.
    if (!((titleShown && titlePosition != 3) | (valueShown && valuePosition != 3)
            | (percentShown && percentPosition != 3) | (nameShown && rows > 1 && namePosition != 3)))
      return;
    Font font = fontNamed(KEYS[5]);
    FontMetrics metrics = metricsOf(font);
    g.setFont(font);
    int columns = columnCount();
    for (int row = 0; row < rows; row++) {
      for (int column = 0; column < columns; column++) {
        DataPoint dataPoint = this.chart.getDataPoint(row, column);
        if ((dataPoint != null) && (dataPoint.value != null)
                && (!dataPoint.value.isNaN())) {
          // formatCell with code 0 gives the text; the name prefix follows the same rule as in
          // drawPieSlice.
          String text = this.chart.formatCell(row, column, 0, true, null);
          prefix: {
            if ((this.chart.isNameShown()) && (text != null)
                    && (text.length() > 0)) {
              if (rows <= 1) {
                text = this.chart.getColumnName(column) + KEYS[1] + text;
                if (!earlyExit) {
                  break prefix;
                }
              }
              if (columns <= 1) {
                text = this.chart.getRowName(row) + KEYS[1] + text;
                if (!earlyExit) {
                  break prefix;
                }
              }
              text = this.chart.formatCell(row, column, 3, true, null) + KEYS[1] + text;
            }
          }

          drawLabelAt(g, text, row, column, font, metrics);
        }
        if (earlyExit)
          break;
      }
      if (earlyExit)
        break;
    }
    boolean outsideLabels = ((titleShown) && (titlePosition == 1)) || ((percentShown) && (percentPosition == 1))
            || ((nameShown) && (namePosition == 1)) || ((valueShown) && (valuePosition == 1));

    boolean leaderLabels = ((titleShown) && (titlePosition == 5)) || ((percentShown) && (percentPosition == 5))
            || ((nameShown) && (namePosition == 5)) || ((valueShown) && (valuePosition == 5));

    // Leader labels take precedence: when both codes are in use only leader labels are drawn,
    // matching the margins drawPieSlice reserved.
    if ((outsideLabels) && (!leaderLabels))
      drawRadialLabels(g);
    if (leaderLabels)
      drawLeaderLabels(g);
  }

  /**
   * Places each valid cell's label just outside the rim of its pie, using the label's octant to
   * choose which side of the label faces the rim. A label is skipped when it would overlap the
   * previously drawn label of its pie, or, for later rows, that pie's first label.
   */
  private void drawRadialLabels(Graphics g) {
    boolean earlyExit = ChartBase.EARLY_EXIT;
    Font font = fontNamed(KEYS[0]);
    FontMetrics metrics = metricsOf(font);
    g.setFont(font);
    int columns = columnCount();
    int rows = rowCount();
    // firstBounds keeps each pie's first label, which the last labels can meet after going round
    // the pie. lastBounds starts as a rectangle of negative size, whose intersection with anything
    // has no area, so the first label is never blocked by it.
    Rectangle[] firstBounds = new Rectangle[columns];
    Rectangle[] lastBounds = new Rectangle[columns];
    for (int k = 0; k < columns; k++) {
      lastBounds[k] = new Rectangle(-10, -10, -10, -10);
      if (earlyExit) {
        break;
      }
    }
    for (int row = 0; row < rows; row++) {
      for (int column = 0; column < columns; column++) {
        DataPoint dataPoint = this.chart.getDataPoint(row, column);
        cell: {
          if ((dataPoint != null) && (dataPoint.value != null)
                  && (!dataPoint.value.isNaN())) {
            Point center = this.labelAnchors[(rows <= 1 ? 0 : column)];
            if (center == null) {
              return;
            }
            String text = this.chart.formatCell(row, column, 1, true, null);
            prefix: {
              if ((this.chart.isNameShown()) && (text != null)
                      && (text.length() > 0)) {
                if (rows <= 1) {
                  text = this.chart.getColumnName(column) + KEYS[1] + text;
                  if (!earlyExit) {
                    break prefix;
                  }
                }
                if (columns <= 1) {
                  text = this.chart.getRowName(row) + KEYS[1] + text;
                  if (!earlyExit) {
                    break prefix;
                  }
                }
                text = this.chart.formatCell(row, column, 3, true, null) + KEYS[1] + text;
              }
            }

            // The screen angle is brought into 0 to 360. A slice centered on 45 in Arc2D terms has
            // screen angle -45, which becomes 315: the upper right, where sin is negative.
            double angle = -((this.startAngles[row][column] + this.endAngles[row][column]) / 2.0D);
            double scaleY = 1.0D;
            int size = this.sliceSizes[(rows != 1 ? column : 0)];
            if (this.perspective) {
              scaleY = (double) (size - (int) Math.round(size * (this.chart.getTilt() / 90.0D))) / size;
            }

            double offset = 0.0D;
            double degrees = (angle + 360.0D) % 360.0D;
            double radians = degrees * 0.017453292519943295D;
            String wrapped = wrapText(text, metrics);
            Dimension textSize = sizeOf(wrapped, metrics);
            // The anchor is the rim point at half the diameter, with y raised by half the label's
            // height so the label is vertically centered on it before the octant shift.
            int x = center.x
                    + (int) Math.round(Math.cos(radians) * size * 0.5D + Math.cos(radians) * offset);
            int y = center.y
                    + (int) Math.round((Math.sin(radians) * size * 0.5D + Math.sin(radians) * offset) * scaleY)
                    - textSize.height / 2;

            // The gap from the rim is 5% of the diameter but at least 10 pixels: a diameter of 300
            // gives 15, and 100 gives 10.
            double gap = Math.max(size * 0.05D, 10.0D);
            // Move the label away from the rim depending on its octant.
            place: {
              // Labels in the three left octants are moved left by their full width so they end at
              // the rim. Top and bottom octant labels are centered horizontally. Upper octants
              // move up by another half height and lower octants move down by half a height.
              if ((degrees > 292.5D) && (degrees <= 337.5D)) {
                x = (int) (x + gap * Math.cos(radians));
                y = (int) (y + (gap * Math.sin(radians) - textSize.height / 2));
                if (!earlyExit) {
                  break place;
                }
              }
              if ((degrees > 247.5D) && (degrees <= 292.5D)) {
                x = (int) (x + (gap * Math.cos(radians) - textSize.width / 2));
                y = (int) (y + (gap * Math.sin(radians) - textSize.height / 2));
                if (!earlyExit) {
                  break place;
                }
              }
              if ((degrees > 202.5D) && (degrees <= 247.5D)) {
                x = (int) (x + (gap * Math.cos(radians) - textSize.width));
                y = (int) (y + (gap * Math.sin(radians) - textSize.height / 2));
                if (!earlyExit) {
                  break place;
                }
              }
              if ((degrees > 157.5D) && (degrees <= 202.5D)) {
                x = (int) (x + (gap * Math.cos(radians) - textSize.width));
                y = (int) (y + gap * Math.sin(radians));
                if (!earlyExit) {
                  break place;
                }
              }
              if ((degrees > 112.5D) && (degrees <= 157.5D)) {
                x = (int) (x + (gap * Math.cos(radians) - textSize.width));
                y = (int) (y + (gap * Math.sin(radians) + textSize.height / 2));
                if (!earlyExit) {
                  break place;
                }
              }
              if ((degrees > 67.5D) && (degrees <= 112.5D)) {
                x = (int) (x + (gap * Math.cos(radians) - textSize.width / 2));
                y = (int) (y + (gap * Math.sin(radians) + textSize.height / 2));
                if (!earlyExit) {
                  break place;
                }
              }
              if ((degrees > 22.5D) && (degrees <= 67.5D)) {
                x = (int) (x + gap * Math.cos(radians));
                y = (int) (y + (gap * Math.sin(radians) + textSize.height / 2));
                if (earlyExit) {
                  x = (int) (x + gap * Math.cos(radians));
                  y = (int) (y + gap * Math.sin(radians));
                }
              } else {
                x = (int) (x + gap * Math.cos(radians));
                y = (int) (y + gap * Math.sin(radians));
              }
            }

            // In perspective, labels over the lower part of the pie (screen angles 7 to 173) move
            // down by the side depth so they sit below the wall.
            if ((this.perspective) && (degrees > 7.0D) && (degrees < 173.0D)) {
              y = (int) (y + Math.round(size * this.chart.getDepth()
                      * (this.chart.getTilt() / 90.0D)));
            }

            int colorIndex = 0;
            if (rows > 1) {
              colorIndex = column;
            }
            // The label color falls back from the pie's own color to the color at index -1, then
            // to the chart's foreground.
            Color labelColor = this.chart.getLabelColor(colorIndex);
            if (labelColor == null) {
              labelColor = this.chart.getLabelColor(-1);
            }
            if (labelColor == null) {
              labelColor = this.chart.getForeground();
            }
            g.setColor(labelColor);

            Rectangle labelBounds = new Rectangle(x, y, textSize.width, textSize.height);

            // Skip labels that would overlap the previously drawn or the first label of the pie.
            Rectangle overlap = rows != 1 ? labelBounds.intersection(lastBounds[column])
                    : labelBounds.intersection(lastBounds[0]);
            // free is false when the label's rectangle overlaps the last drawn label of this pie
            // with positive area.
            boolean free = !(overlap.width > 0 && overlap.height > 0);

            // The first-label check applies only to cells whose row is above 0, and only once the
            // pie's first label has been recorded.
            if (((rows != 0) || (column != 0)) && ((rows <= 0) || (row != 0))
                    && (firstBounds[column] != null)) {
              Rectangle firstOverlap = rows != 1 ? labelBounds.intersection(firstBounds[column])
                      : labelBounds.intersection(firstBounds[0]);
              free &= !(firstOverlap.width > 0 && firstOverlap.height > 0);
            }
            // Only labels that are actually drawn update lastBounds.
            if (free) {
              drawText(g, wrapped, x, y + metrics.getAscent(), textSize, 0, 0, false);

              if (rows == 1) {
                lastBounds[0] = labelBounds;
                if (earlyExit)
                  lastBounds[column] = labelBounds;
              } else {
                lastBounds[column] = labelBounds;
              }
            }
            // The first cell of each pie records its bounds whether or not that label was drawn.
            if ((rows == 1) && (column == 0)) {
              firstBounds[0] = labelBounds;
              if (!earlyExit) {
                break cell;
              }
            }
            if ((rows > 1) && (row == 0)) {
              firstBounds[column] = labelBounds;
            }
          }
        }
        if (earlyExit) {
          break;
        }
      }
      if (earlyExit) {
        return;
      }
    }
  }

  /**
   * Draws labels in columns beside each pie, with lines running to the rim. For each pie it
   * computes texts, rim points and text anchors, then splits them into right and left lists
   * ordered from top to bottom. spreadLabels spaces each list, and the method then draws the
   * leader lines and the texts that still have a position.
   */
  private void drawLeaderLabels(Graphics g) {
    boolean earlyExit = ChartBase.EARLY_EXIT;
    boolean leaderLabels = ((this.chart.isTitleShown()) && (this.chart.getTitlePosition() == 5))
            || ((this.chart.isPercentShown()) && (this.chart.getPercentPosition() == 5))
            || ((this.chart.isNameShown()) && (this.chart.getNamePosition() == 5))
            || ((this.chart.isValueShown()) && (this.chart.getValuePosition() == 5));

    if (!leaderLabels) {
      return;
    }
    Font font = fontNamed(KEYS[3]);
    FontMetrics metrics = metricsOf(font);
    g.setFont(font);
    int rows = rowCount();
    int columns = columnCount();
    // A single row gives one pie whose slices are the columns; otherwise there is one pie per
    // column, with the rows as slices.
    int pies = rows <= 1 ? 1 : columns;
    int slices = rows <= 1 ? columns : rows;

    for (int pie = 0; pie < pies; pie++) {
      Point center = this.labelAnchors[pie];
      if (center != null) {
        int count = slices;
        String[] texts = new String[count];
        Dimension[] sizes = new Dimension[count];
        Point[] textPoints = new Point[count];
        Point[] edgePoints = new Point[count];
        double[] angles = new double[count];
        for (int k = 0; k < slices; k++) {
          double start;
          double end;
          if (rowCount() == 1) {
            start = this.startAngles[0][k];
            end = this.endAngles[0][k];
            if (earlyExit) {
              start = this.startAngles[k][pie];
              end = this.endAngles[k][pie];
            }
          } else {
            start = this.startAngles[k][pie];
            end = this.endAngles[k][pie];
          }

          // angles holds screen angles; their ranges decide each label's side and order below.
          double angle = -((start + end) / 2.0D);
          angles[k] = angle;
          DataPoint dataPoint;
          lookup: {
            if (pies == 1) {
              if (rows <= 1) {
                dataPoint = this.chart.getDataPoint(0, k);
                if (!earlyExit) {
                  break lookup;
                }
              }
              dataPoint = this.chart.getDataPoint(k, 0);
              if (earlyExit) {
                dataPoint = this.chart.getDataPoint(k, pie);
              }
            } else {
              dataPoint = this.chart.getDataPoint(k, pie);
            }
          }
          if ((dataPoint != null) && (dataPoint.value != null)
                  && (!dataPoint.value.isNaN())) {
            format: {
              if (pies == 1) {
                if (rows <= 1) {
                  texts[k] = this.chart.formatCell(0, k, 5, true, null);
                  if (!this.chart.isNameShown() || texts[k] == null || texts[k].length() <= 0) {
                    break format;
                  }
                  texts[k] = this.chart.getColumnName(k) + KEYS[1] + texts[k];
                  if (!earlyExit) {
                    break format;
                  }
                }
                texts[k] = this.chart.formatCell(k, 0, 5, true, null);
                if (!this.chart.isNameShown() || texts[k] == null || texts[k].length() <= 0) {
                  break format;
                }
                texts[k] = this.chart.getRowName(k) + KEYS[1] + texts[k];
                if (!earlyExit) {
                  break format;
                }
              }
              texts[k] = this.chart.formatCell(k, pie, 5, true, null);
              if ((this.chart.isNameShown()) && (texts[k] != null) && (texts[k].length() > 0)) {
                texts[k] = this.chart.formatCell(k, pie, 3, true, null) + KEYS[1] + texts[k];
              }
            }

            double scaleY = 1.0D;
            int size = this.sliceSizes[(pies != 1 ? pie : 0)];
            if (this.perspective) {
              scaleY = (double) (size - (int) Math.round(size * (this.chart.getTilt() / 90.0D))) / size;
            }
            double offset = 0.0D;
            // Negative screen angles are lifted by 360 before the trigonometry.
            double radians = (angle + (angle >= 0.0D ? 0.0D : 360.0D)) * 0.017453292519943295D;

            texts[k] = wrapText(texts[k], metrics);
            sizes[k] = sizeOf(texts[k], metrics);

            // The rim point lies on the ellipse, with one extra pixel of vertical radius.
            double edgeX = center.x + (size / 2.0D + offset) * Math.cos(radians);
            double edgeY = center.y + ((size + 2) / 2.0D + offset) * Math.sin(radians) * scaleY;

            // The left side covers screen angles 90 to 270 (or 450 to 630); there the text ends
            // labelOffset to the left of the pie. On the right side it starts labelOffset beyond
            // the pie. The y value is the label's top plus the ascent, with the label vertically
            // centered on its rim point.
            int textX;
            if (((angles[k] >= 90.0D) && (angles[k] < 270.0D))
                    || ((angles[k] >= 450.0D) && (angles[k] < 630.0D))) {
              textX = center.x - size / 2 - this.labelOffset - sizes[k].width;
              if (earlyExit)
                textX = center.x + size / 2 + this.labelOffset;
            } else {
              textX = center.x + size / 2 + this.labelOffset;
            }

            int textY = (int) (edgeY - sizes[k].height / 2.0D + metrics.getAscent());

            edgePoints[k] = new Point((int) edgeX, (int) edgeY);
            textPoints[k] = new Point(textX, textY);
          }
          if (earlyExit) {
            break;
          }
        }

        // first becomes the labelled slice with the smallest (angle+90) mod 360, the one nearest
        // the top going clockwise. last becomes the one with the largest, nearest the top going
        // the other way.
        int first = 0;
        for (int k = count - 1; k >= 0; k--) {
          if ((texts[k] != null)
                  && ((angles[k] + 90.0D) % 360.0D < (angles[first] + 90.0D) % 360.0D)) {
            first = k;
          }
          if (earlyExit)
            break;
        }
        int last = 0;
        for (int k = 0; k < count; k++) {
          if ((texts[k] != null)
                  && ((angles[k] + 90.0D) % 360.0D > (angles[last] + 90.0D) % 360.0D)) {
            last = k;
          }
          if (earlyExit)
            break;
        }

        String[] rightTexts = new String[count];
        String[] leftTexts = new String[count];
        Dimension[] rightSizes = new Dimension[count];
        Dimension[] leftSizes = new Dimension[count];
        Point[] rightTextPoints = new Point[count];
        Point[] leftTextPoints = new Point[count];
        Point[] rightEdgePoints = new Point[count];
        Point[] leftEdgePoints = new Point[count];
        double[] rightAngles = new double[count];
        double[] leftAngles = new double[count];
        int rightCount = 0;
        int leftCount = 0;
        // Right side, going clockwise from the topmost label.
        for (int k = 0; k < count; k++) {
          // Walks clockwise from first and keeps labelled slices with screen angles from -90 to 90
          // (or 270 to 450), so the right list runs from top to bottom as spreadLabels expects.
          if ((!(angles[first] < -90.0D) && !(angles[first] >= 90.0D)
                  || !(angles[first] < 270.0D) && !(angles[first] >= 450.0D))
                  && (texts[first] != null) && (!texts[first].equals(""))) {
            rightTexts[rightCount] = texts[first];
            rightTextPoints[rightCount] = textPoints[first];
            rightSizes[rightCount] = sizes[first];
            rightEdgePoints[rightCount] = edgePoints[first];
            rightAngles[rightCount] = angles[first];
            rightCount++;
          }
          first = first != count - 1 ? first + 1 : 0;
          if (earlyExit) {
            break;
          }
        }
        // Left side, going counter-clockwise from the topmost label.
        for (int k = 0; k < count; k++) {
          // Walks backward from last over screen angles 90 to 270 (or 450 to 630), so the left
          // list also runs from top to bottom.
          if ((!(angles[last] < 90.0D) && !(angles[last] >= 270.0D)
                  || !(angles[last] < 450.0D) && !(angles[last] >= 630.0D))
                  && (texts[last] != null) && (!texts[last].equals(""))) {
            leftTexts[leftCount] = texts[last];
            leftTextPoints[leftCount] = textPoints[last];
            leftSizes[leftCount] = sizes[last];
            leftEdgePoints[leftCount] = edgePoints[last];
            leftAngles[leftCount] = angles[last];
            leftCount++;
          }
          last = last != 0 ? last - 1 : count - 1;
          if (earlyExit)
            break;
        }
        // spreadLabels may move text points or set them to null; a null point means that label and
        // its line are not drawn.
        spreadLabels(pie, rightTextPoints, rightSizes, rightEdgePoints, center, rightCount, metrics);

        spreadLabels(pie, leftTextPoints, leftSizes, leftEdgePoints, center, leftCount, metrics);

        Color leaderColor = this.chart.getLeaderColor(pie);
        if (leaderColor == null) {
          leaderColor = this.chart.getLeaderColor(-1);
        }
        if (leaderColor == null) {
          leaderColor = this.chart.getForeground();
        }

        g.setColor(leaderColor);
        for (int k = 0; k < rightCount; k++) {
          if (rightTextPoints[k] != null) {
            int fromX = rightEdgePoints[k].x + 2;
            int fromY = rightEdgePoints[k].y + 1;
            int bendY = fromY;
            int toX = rightTextPoints[k].x - 2;
            int toY = rightTextPoints[k].y - metrics.getAscent() + rightSizes[k].height / 2 + 1;

            double radians = rightAngles[k] * 0.017453292519943295D;
            leader: {
              // When the text has moved further from the pie's middle height than its rim point,
              // the line follows the slice's own direction down to the text's height and then runs
              // level to the text. The run is dx = dy/tan(angle), so at 45 degrees a 20-pixel drop
              // gives a 20-pixel run. The run is capped so that labelOffset/2 of level line
              // remains, and it is never negative.
              if ((fromY > center.y) && (toY > fromY)
                      || (fromY <= center.y) && (toY < fromY)) {
                int kneeX = fromX + Math.max(Math.min((int) ((toY - fromY) / Math.tan(radians)),
                        toX - fromX - this.labelOffset / 2), 0);

                bendY = toY;
                if (toX > fromX) {
                  g.drawLine(toX, toY, kneeX, bendY);
                  g.drawLine(kneeX, bendY, fromX, fromY);
                }
                if (!earlyExit) {
                  break leader;
                }
              }
              // Otherwise the line runs level from the text to kneeX, slants to elbowX at the rim
              // point's height, then runs level to the rim. elbowX lies a third of the way from
              // the rim point toward the pie's rightmost x. Lines are drawn only when the text
              // lies right of the rim point.
              int run = (this.sliceSizes[pie] / 2 - (fromX - center.x)) / 3;
              int kneeX = Math.max(fromX, toX - this.labelOffset / 2);
              int elbowX = fromX + Math.max(0, run);

              if (toX > fromX) {
                g.drawLine(toX, toY, kneeX, toY);
                g.drawLine(kneeX, toY, elbowX, bendY);
                g.drawLine(elbowX, bendY, fromX, fromY);
              }
            }

            drawText(g, rightTexts[k], rightTextPoints[k].x, rightTextPoints[k].y, rightSizes[k], 0, 0, false);
          }
          if (earlyExit) {
            break;
          }
        }
        // Mirror image for the left side: lines end at the text's right edge and are drawn only
        // when the text lies left of the rim point.
        for (int k = 0; k < leftCount; k++) {
          if (leftTextPoints[k] != null) {
            int textRight = leftTextPoints[k].x + leftSizes[k].width;
            int edgeX = leftEdgePoints[k].x;
            int toY = leftTextPoints[k].y - metrics.getAscent() + leftSizes[k].height / 2 + 1;
            int fromY = leftEdgePoints[k].y + 1;
            int bendY = fromY;

            double radians = leftAngles[k] * 0.017453292519943295D;
            leader: {
              if ((fromY > center.y) && (toY > fromY)
                      || (fromY <= center.y) && (toY < fromY)) {
                // Here the run points left, so it is clamped between the level-line limit and 0.
                int kneeX = edgeX + Math.min(Math.max((int) ((toY - fromY) / Math.tan(radians)),
                        textRight - edgeX + this.labelOffset / 2), 0);

                bendY = toY;
                if (edgeX > textRight) {
                  g.drawLine(textRight, toY, kneeX, bendY);
                  g.drawLine(kneeX, bendY, edgeX, fromY);
                }
                if (!earlyExit) {
                  break leader;
                }
              }
              int run = (this.sliceSizes[pie] / 2 - (center.x - edgeX)) / 3;
              int kneeX = Math.min(edgeX, textRight + this.labelOffset / 2);
              int elbowX = edgeX - Math.max(0, run);

              if (edgeX > textRight) {
                g.drawLine(textRight, toY, kneeX, toY);
                g.drawLine(kneeX, toY, elbowX, bendY);
                g.drawLine(elbowX, bendY, edgeX, fromY);
              }
            }

            drawText(g, leftTexts[k], leftTextPoints[k].x, leftTextPoints[k].y, leftSizes[k], 0, 0, false);
          }

          if (earlyExit)
            break;
        }
      }
      if (earlyExit)
        break;
    }
  }

  /**
   * Breaks a label into lines no wider than the cached limit, and returns text that fits
   * unchanged. Otherwise the name part, before the KEYS[1] separator when names are shown, is
   * broken character by character. The value is joined onto the last name line if the pair fits,
   * or else given its own line, and the lines are joined with newlines.
   */
  private String wrapText(String text, FontMetrics metrics) {
    boolean earlyExit = ChartBase.EARLY_EXIT;
    // Computed once, at the first call, from the plot width: a 400-pixel plot gives a 100-pixel
    // limit.
    if (this.maxLabelWidth == -1) {
      this.maxLabelWidth = ((int) (this.chart.getPlotBounds().width * maxLabelWidthRatio));
    }

    int limit = this.maxLabelWidth;

    if (metrics.stringWidth(text) <= limit) {
      return text;
    }

    String name = null;
    String value = null;
    String rest = null;
    if (this.chart.isNameShown()) {
      String[] parts = text.split(KEYS[1]);

      name = parts[0];
      if (parts.length > 1) {
        value = parts[1];
      }
    } else {
      value = text;
    }

    // A value wider than the limit is either split into two trimmed parts, with the limit raised
    // to the wider part when needed, or it raises the limit to its own width so it stays on one
    // line.
    if (value != null) {
      int valueWidth = metrics.stringWidth(value);
      if (valueWidth > limit) {
        String[] parts = value.split("");
        if (parts.length > 1) {
          value = parts[0].trim();
          rest = parts[1].trim();

          int widest = Math.max(metrics.stringWidth(value), metrics.stringWidth(rest));
          if (widest > limit)
            limit = widest;
        } else {
          limit = valueWidth;
        }
      }
    }
    ArrayList<String> lines = new ArrayList<>();
    if (name != null) {
      if (metrics.stringWidth(name) > limit) {
        int k = 0;
        StringBuffer buffer = new StringBuffer();
        while (k < name.length()) {
          buffer.append(name.charAt(k));
          // Characters are added until the line grows past the limit; the text before the last
          // added character then becomes a line, and scanning restarts on the rest. The k > 0 test
          // keeps at least one character per line, so a single character wider than the limit
          // cannot loop forever.
          if (k > 0 && metrics.stringWidth(buffer.toString()) > limit) {
            lines.add(name.substring(0, k));
            name = name.substring(k);

            k = 0;
            buffer.delete(0, buffer.length());

            if (!earlyExit) {
              continue;
            }
          }
          k++;
          if (earlyExit) {
            break;
          }
        }
      }
      lines.add(name);
    }
    // After breaking, name holds only its last fragment, so the value joins that line only when
    // the pair fits.
    if (value != null) {
      if (name != null) {
        String joined = name + KEYS[1] + value;
        if (metrics.stringWidth(joined) <= limit) {
          lines.set(lines.size() - 1, joined);
          if (earlyExit) {
            lines.add(value);
          }
        } else {
          lines.add(value);
        }
        if (earlyExit)
          lines.add(value);
      } else {
        lines.add(value);
      }
    }
    // rest, the second part of a split value, always takes its own line.
    if (rest != null) {
      lines.add(rest);
    }
    StringBuffer buffer = new StringBuffer();
    for (int k = 0; k < lines.size(); k++) {
      if (k > 0) {
        buffer.append("\n");
      }
      buffer.append(lines.get(k));
      if (earlyExit) {
        break;
      }
    }
    return buffer.toString();
  }

  /**
   * Spaces one side's leader labels, given top to bottom, so they do not overlap. If their total
   * height fits beside the pie, they stay near their rim points and are only pushed apart.
   * Otherwise labels are dropped until the rest fit the cell, and the survivors are stacked 10
   * pixels apart, centered in the cell.
   */
  private void spreadLabels(int pie, Point[] textPoints, Dimension[] sizes, Point[] edgePoints,
                            Point center, int count, FontMetrics metrics) {
    boolean earlyExit = ChartBase.EARLY_EXIT;
    if ((textPoints == null) || (sizes == null)
            || (edgePoints == null) || (count < 1)) {
      return;
    }

    // The first label may not rise above the cell's top, and the last label may not extend below
    // the cell's bottom; text points hold each label's top plus the ascent.
    textPoints[0].y = Math.max(textPoints[0].y,
            this.cellBounds[pie].y + metrics.getAscent());

    textPoints[count - 1].y = Math.min(textPoints[count - 1].y,
            this.cellBounds[pie].y + this.cellBounds[pie].height
                    - sizes[count - 1].height + metrics.getAscent());

    // Total height of the stack with a 10-pixel gap between neighbours: three 14-pixel labels need
    // 14+24+24 = 62.
    int totalHeight = sizes[0].height;
    for (int k = 1; k < count; k++) {
      totalHeight += sizes[k].height + 10;
      if (earlyExit) {
        break;
      }
    }
    // span is the pie's drawn height, which in perspective is the flattened height plus half the
    // depth; the stack is compared against it.
    int span = this.sliceSizes[pie];
    if (this.perspective) {
      int depthHeight = (int) Math.round(this.sliceSizes[pie] * this.chart.getDepth()
              * (this.chart.getTilt() / 90.0D));

      span = (int) Math.round(this.sliceSizes[pie] * this.labelScale + depthHeight / 2);
    }
    int topY = center.y - span / 2;
    if (totalHeight <= span) {
      // Everything fits beside the pie: only push overlapping labels apart.
      int slack = textPoints[0].y - (topY + metrics.getAscent());
      // slack starts as the room between the span's top and the first label and grows by every
      // positive gap, so it is how far the labels above the current one can still move up.
      for (int n = 1; n < count; n++) {
        int gap = textPoints[n].y - (textPoints[n - 1].y + sizes[n - 1].height) - 10;
        step: {
          if (gap > 0) {
            slack += gap;
            if (!earlyExit) {
              break step;
            }
          }
          if (gap < 0) {
            // An overlap smaller than slack is absorbed by moving earlier labels up one after
            // another, each placed just above its successor, until the gap above them covers the
            // overlap. Otherwise the labels up to this one are restacked downward from the first
            // one, and slack becomes 0.
            if (-gap < slack) {
              slack += gap;
              int m = n;
              while (m > 0) {
                measure: {
                  if (m == 1) {
                    gap += textPoints[m - 1].y - (topY + metrics.getAscent());
                    if (!earlyExit) {
                      break measure;
                    }
                  }
                  gap += textPoints[m - 1].y - (textPoints[m - 2].y + sizes[m - 2].height) - 10;
                }
                textPoints[m - 1].y = textPoints[m].y - sizes[m - 1].height - 10;
                if (gap >= 0) {
                  break;
                }
                m--;
                if (earlyExit) {
                  break;
                }
              }
              if (!earlyExit) {
                break step;
              }
            }
            for (int m = 1; m <= n; m++) {
              textPoints[m].y = textPoints[m - 1].y + sizes[m - 1].height + 10;
              if (earlyExit)
                break;
            }
            slack = 0;
          }
        }
        if (earlyExit)
          break;
      }
      if (!earlyExit) {
        return;
      }
    }
    // Drop labels alternately from both ends until the rest fits into the cell.
    int remaining = count;
    // Dropping starts in the middle of the list and alternates outward: with 6 labels, indices 3,
    // 2, 4, 1, 5 and 0 are removed in that order until the stack fits the cell height.
    while (totalHeight > this.cellBounds[pie].height) {
      int drop = remaining / 2;
      if (remaining % 2 == 1) {
        drop = count - drop;
      }
      textPoints[count - drop] = null;

      totalHeight -= sizes[count - drop].height + 10;

      remaining--;
      if (earlyExit) {
        break;
      }
    }
    // The remaining space is split equally above and below the surviving labels; dropped entries
    // stay null and are skipped.
    int margin = (this.cellBounds[pie].height - totalHeight) / 2;

    int y = this.cellBounds[pie].y + metrics.getAscent() + margin;
    for (int k = 0; k < count; k++) {
      if (textPoints[k] != null) {
        textPoints[k].y = y;
        y += sizes[k].height + 10;
      }
      if (earlyExit) {
        break;
      }
    }
  }
}
