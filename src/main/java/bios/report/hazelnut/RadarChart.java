/*
 * Draws a radar chart as an AWT component: each series is a closed polygon whose vertex on every
 * axis lies at a distance proportional to its value, with spokes, optional dashed tick rings, axis
 * labels, a title and a legend. Painting runs paint, then paintChart, which clears the background,
 * then drawChart, which insets a plot rectangle and lets layoutArea shrink it for the title and
 * legend. layoutArea also fills legendBounds, rowHeights and columnWidths, which drawLegend reads
 * back, so layout must run before the legend is drawn on every paint. The radial scale comes from
 * computeRange, whose limits are rounded by computeTicks. toImage renders the same pipeline into
 * an off-screen image.
 */
package bios.report.hazelnut;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Series data, axis labels and styling are set through plain accessors; nothing repaints on
 * change, so callers repaint or call toImage themselves.
 */
public class RadarChart extends Component {

    // Chart instances related
    private Dimension preferredSize;
    private String title;
    private boolean titleVisible;
    private Hashtable aliases;
    private Color fillColor;
    private Color labelColor;
    /**
     * Holds every legend setting (position, column count, reverse order, visibility, colours,
     * names); the legend accessors below delegate here, and layoutArea and drawLegend read this
     * same object.
     */
    private ChartStyle settings;
    /**
     * Only read back by getLegendMode; the legend's placement comes from settings instead.
     */
    private int legendMode;
    /**
     * Keys are stored trimmed and lower-cased, so lookups ignore case and surrounding blanks.
     */
    private Hashtable fontsByName;
    /**
     * Position and size of the legend, recomputed by layoutArea on each paint and read by
     * drawLegend to place items.
     */
    private Rectangle legendBounds;
    private Rectangle plotArea;
    /**
     * Per-row heights and per-column widths of the legend grid, sized by layoutArea and used by
     * drawLegend to step between items.
     */
    private int[] rowHeights;
    private int[] columnWidths;

    // Radar instances related
    private Stroke dashStroke;
    private Font tickFont;
    /**
     * Formats the value printed beside each tick ring.
     */
    private DecimalFormat numberFormat;
    /**
     * Passed to TickGenerator when tick rings are built.
     */
    private int tickCount;
    private int decimals;
    /**
     * Decides only whether tick rings are computed and drawn; series polygons are outlined with
     * draw in either case, never filled.
     */
    private boolean filled;
    private Color gridColor;
    /**
     * The drawing loops run to this count, not to the length of the label or value arrays; shorter
     * arrays are padded with zero values or blank labels.
     */
    private int axisCount;
    private int seriesCount;
    /**
     * One array per series, indexed by axis; entries may be null until setSeriesValues fills them.
     */
    private ArrayList<Double[]> seriesValues;
    private String axisLabels[];
    private String seriesNames[];

    /**
     * Indexed by series number; starts as the ChartBase.DEFAULT_COLORS array reference itself, and
     * setSeriesColors stores the caller's array reference.
     */
    private Color seriesColors[];

    public static final String className;

    /**
     * Slot 0 is the font-map key of the title font, slot 1 and slot 2 are font family names for
     * the default and tick fonts, slot 3 is the legend font key and slot 4 the axis-label font
     * key.
     */
    private static final String stringTable[];

    public RadarChart()
    {
        // A one-pixel stroke with butt caps and mitre joins whose dash pattern of 1 alternates one
        // pixel drawn and one pixel skipped, used for the tick rings.
        dashStroke = new BasicStroke(1.0F, 0, 0, 10F, new float[] {
            1.0F
        }, 0.0F);
        tickFont = new Font(stringTable[2], 0, 10);
        numberFormat = new DecimalFormat();
        tickCount = 10;
        decimals = 0;
        filled = true;
        gridColor = Color.lightGray;
        seriesValues = new ArrayList();
        axisLabels = new String[0];
        seriesNames = new String[0];
        seriesColors = ChartBase.DEFAULT_COLORS;
        settings = new ChartStyle();
        legendBounds = new Rectangle();
        title = null;
        titleVisible = false;
        fillColor = Color.white;
        labelColor = Color.black;
        fontsByName = new Hashtable();
        aliases = new Hashtable();
        preferredSize = new Dimension(300, 200);
        setBackground(Color.white);
        // Fonts not found in the font map fall back to this plain 11-point component font.
        setFont(new Font(stringTable[1], 0, 11));
        // Registers the bold 14-point title font under the key that layoutArea, drawTitle and the
        // top-legend case look up.
        putFontByName(stringTable[0], new Font(stringTable[1], 1, 14));
        setSize(300, 200);
    }

    public Double[] getSeriesValues(int i)
    {
        return seriesValues.get(i);
    }

    /**
     * Pads the list with null entries so any index can be set directly; for example setting index
     * 3 on an empty list adds four nulls and then replaces the last.
     */
    public void setSeriesValues(int i, Double adouble[])
    {
        while(i >= seriesValues.size()) 
            seriesValues.add(null);
        seriesValues.set(i, adouble);
    }

    public int getAxisCount()
    {
        return axisCount;
    }

    public void setAxisCount(int i)
    {
        axisCount = i;
    }

    public int getSeriesCount()
    {
        return seriesCount;
    }

    public void setSeriesCount(int i)
    {
        seriesCount = i;
    }

    public String[] getAxisLabels()
    {
        return axisLabels;
    }

    public void setAxisLabels(String as[])
    {
        axisLabels = as;
    }

    public String[] getSeriesNames()
    {
        return seriesNames;
    }

    public void setSeriesNames(String as[])
    {
        seriesNames = as;
    }

    public void setTickCount(int i)
    {
        tickCount = i;
    }

    /**
     * Stores the count and applies a pattern, built by one loop pass per decimal, to numberFormat,
     * which formats the tick-ring labels.
     */
    public void setDecimals(int i)
    {
        decimals = i;
        String s = "";
        for(int j = 0; j < i; j++)
        {
            if(s.length() == 1)
                s = s + "";
            s = s + "";
        }

        numberFormat.applyPattern(s);
    }

    public Color[] getSeriesColors()
    {
        return seriesColors;
    }

    public void setSeriesColors(Color acolor[])
    {
        seriesColors = acolor;
    }

    public boolean isFilled()
    {
        return filled;
    }

    public void setFilled(boolean flag)
    {
        filled = flag;
    }

    public void setGridColor(Color color)
    {
        gridColor = color;
    }

    public void setTitle(String s)
    {
        title = s;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitleVisible(boolean flag)
    {
        if(flag != titleVisible)
            titleVisible = flag;
    }

    public boolean isTitleVisible()
    {
        return titleVisible;
    }

    public void setLegendMode(int i)
    {
        legendMode = i;
    }

    public int getLegendMode()
    {
        return legendMode;
    }

    public void setBackground(Color color)
    {
        super.setBackground(color);
    }

    public void setForeground(Color color)
    {
        super.setForeground(color);
    }

    public void setFillColor(Color color)
    {
        fillColor = color;
    }

    public Color getFillColor()
    {
        return fillColor;
    }

    public void setLabelColor(Color color)
    {
        labelColor = color;
    }

    public Color getLabelColor()
    {
        return labelColor;
    }

    /**
     * The key is lower-cased and trimmed before storing; a null or empty value removes the entry
     * instead of storing it.
     */
    public void putAlias(String s, String s1)
    {
        if(s == null || s.length() <= 0)
            return;
        s = s.toLowerCase().trim();
        if(s1 == null || s1.length() <= 0)
            aliases.remove(s);
        else
            aliases.put(s, s1);
    }

    /**
     * Uses the same lower-case, trimmed key form as putAlias, so lookups ignore case and blanks.
     */
    public String getAlias(String s)
    {
        return s == null ? null : (String)aliases.get(s.toLowerCase().trim());
    }

    /**
     * The name is trimmed and lower-cased; passing a null font deletes the mapping, and a blank
     * name is ignored.
     */
    public void putFontByName(String s, Font font)
    {
        if(s == null || s.trim().length() < 1)
            return;
        s = s.trim().toLowerCase();
        if(font == null)
            fontsByName.remove(s);
        else
            fontsByName.put(s, font);
    }

    /**
     * Falls back to the component font both for a null name and for an unknown one, so callers
     * always get a usable font.
     */
    public Font getFontByName(String s)
    {
        if(s == null)
            return getFont();
        Font font = (Font)fontsByName.get(s.trim().toLowerCase());
        return font == null ? getFont() : font;
    }

    public void setLegendPosition(int i)
    {
        settings.setMode(i);
    }

    public int getLegendPosition()
    {
        return settings.getMode();
    }

    public void setLegendColumns(int i)
    {
        settings.setCount(i);
    }

    public int getLegendColumns()
    {
        return settings.getCount();
    }

    public void setReverseOrder(boolean flag)
    {
        settings.setEnabled(flag);
    }

    public boolean isReverseOrder()
    {
        return settings.getEnabled();
    }

    public void setLegendVisible(boolean flag)
    {
        settings.setVisible(flag);
    }

    public boolean isLegendVisible()
    {
        return settings.getVisible();
    }

    public void setLegendColors(Color acolor[])
    {
        settings.setColors(acolor);
    }

    public Color[] getLegendColors()
    {
        return settings.getColors();
    }

    public void setLegendColor(int i, Color color)
    {
        settings.setColor(i, color);
    }

    /**
     * Returns null for a missing array, an out-of-range index or an empty slot, letting
     * drawLegendItem fall back to the series colour.
     */
    public Color getLegendColor(int i)
    {
        Color acolor[] = settings.getColors();
        return acolor != null && i >= 0 && i < acolor.length && acolor[i] != null ? acolor[i] : null;
    }

    public void setLegendNames(String as[])
    {
        settings.setNames(as);
    }

    public String[] getLegendNames()
    {
        return settings.getNames();
    }

    public void setPreferredDimensions(int i, int j)
    {
        preferredSize.width = i;
        preferredSize.height = j;
    }

    /**
     * Returns a copy so callers cannot change the stored preferred size through the returned
     * object.
     */
    public Dimension getPreferredSize()
    {
        return new Dimension(preferredSize);
    }

    public Dimension getMinimumSize()
    {
        return new Dimension(100, 70);
    }

    /**
     * Skips the default clear of the component, since paintChart fills the whole background
     * itself.
     */
    public final void update(Graphics g)
    {
        paint(g);
    }

    public final void paint(Graphics g)
    {
        if(g == null)
            return;

        paintChart(g);
    }

    /**
     * The cast assumes a Graphics2D, which both on-screen painting and BufferedImage.getGraphics
     * supply.
     */
    public void paintChart(Graphics g)
    {
        Dimension dimension = getSize();
        Graphics2D graphics2d = (Graphics2D)g;
        graphics2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        graphics2d.setColor(getBackground());
        graphics2d.fill(new Rectangle2D.Double(0.0D, 0.0D, dimension.width, dimension.height));
        drawChart(graphics2d);
    }

    /**
     * Shrinks the plot rectangle for the title and legend and sizes the legend grid; the title
     * step adjusts the plotArea field directly, so it relies on drawChart passing that same
     * object.
     */
    private void layoutArea(Rectangle rectangle)
    {
        if(titleVisible && title != null)
        {
            FontMetrics fontmetrics = getFontMetrics(getFontByName(stringTable[0]));
            // Reserves the title's maximum ascent plus 10 pixels at the top of the plot.
            plotArea.y += fontmetrics.getMaxAscent() + 10;
            plotArea.height -= fontmetrics.getMaxAscent() + 10;
        }
        if(isLegendVisible())
        {
            int i = getLegendPosition();
            String[] obj = getLegendNames();
            // Without legend names the array holds only nulls, so every entry is skipped below and
            // the grid keeps zero widths and heights.
            if(obj == null)
                obj = new String[getSeriesCount()];
            int nonNullItems = countLegendItems(obj);
            int j1 = getLegendColumns();
            int columns = 0;
            int rows;
            // With a column count of 0, positions 0 and 1 stack all items in one column and any
            // other position lays them out in one row; the count is clamped to 1 so the arrays are
            // never empty.
            if(j1 == 0)
            {
                if(i == 1 || i == 0)
                {
                    j1 = 1;
                    rows = Math.max(nonNullItems, 1);
                } else
                {
                    j1 = Math.max(nonNullItems, 1);
                    rows = 1;
                }
            } else
            {
                // Rows are the ceiling of items over columns and the remainder is kept; for
                // example 7 items in 3 columns give 3 rows with remainder 1.
                rows = nonNullItems / j1;
                columns = nonNullItems % j1;
                if(columns > 0)
                    rows++;
            }
            FontMetrics fontmetrics = getFontMetrics(getFontByName(stringTable[3]));
            legendBounds.width = 0;
            legendBounds.height = 0;
            rowHeights = new int[rows];
            columnWidths = new int[j1];
            int k1 = 0;
            int l1 = 0;
            int i2 = obj.length;
            // Fills the grid column by column; when the remainder is positive, columns at or past
            // it hold one row fewer, so 7 items in 3 columns split as 3, 2 and 2.
            for(int k = 0; k < i2; k++)
            {
                int position = k;
                if(isReverseOrder())
                    position = i2 - k - 1;
                if(obj[position] == null || obj[position].equals(""))
                    continue;
                // Moves to the next column when the current one is full, and stops once the last
                // column has been passed.
                if(k1 == rows || k1 == rows - 1 && l1 >= columns && columns > 0)
                {
                    k1 = 0;
                    if(l1 >= j1 - 1)
                        break;
                    l1++;
                }
                Dimension dimension = measureText(obj[position], fontmetrics);
                // Each cell is the text width plus 6 pixels of gap and 12 of swatch space wide,
                // and at least 13 pixels high.
                int j2 = dimension.width + 6 + 12;
                int k2 = Math.max(Math.max(12, dimension.height + 2), 13);
                columnWidths[l1] = Math.max(columnWidths[l1], j2);
                rowHeights[k1] = Math.max(rowHeights[k1], k2);
                k1++;
            }

            for(int i1 = 0; i1 < j1 && i1 < columnWidths.length; i1++)
                legendBounds.width += columnWidths[i1];

            for(int j = 0; j < rows && j < rowHeights.length; j++)
                legendBounds.height += rowHeights[j];

            Dimension dimension1 = getSize();
            // Position 0 places the legend on the left, 2 at the top, 3 at the bottom, and any
            // other value, including 1, on the right; each case carves the legend's room out of
            // the plot rectangle.
            switch(i)
            {
            default:
                legendBounds.x = dimension1.width - legendBounds.width - 1;
                legendBounds.y = dimension1.height / 2 - legendBounds.height / 2;
                rectangle.width -= legendBounds.width + 5;
                break;

            case 0: // '\0'
                legendBounds.x = 6;
                legendBounds.y = dimension1.height / 2 - legendBounds.height / 2;
                rectangle.x += legendBounds.width + 10;
                rectangle.width -= legendBounds.width + 10;
                break;

            case 2: // '\002'
                legendBounds.x = dimension1.width / 2 - legendBounds.width / 2;
                legendBounds.y = 6;
                if(isTitleVisible())
                {
                    Dimension dimension2 = measureText(getTitle(), getFontMetrics(getFontByName(stringTable[0])));
                    legendBounds.y = dimension2 == null ? 7 : dimension2.height + 7;
                }
                // A top legend sits below the title when one is visible, and the plot moves down
                // by the legend height plus the font descent.
                rectangle.y += legendBounds.height + fontmetrics.getDescent();
                rectangle.height -= legendBounds.height + fontmetrics.getDescent();
                break;

            case 3: // '\003'
                legendBounds.x = dimension1.width / 2 - legendBounds.width / 2;
                legendBounds.y = dimension1.height - legendBounds.height - 5;
                rectangle.height -= legendBounds.height + 2;
                break;
            }
            return;
        } else
        {
            return;
        }
    }

    /**
     * The plot rectangle is rebuilt on every paint, so layout changes from resizing or new
     * settings take effect at once.
     */
    private void drawChart(Graphics2D graphics2d)
    {
        Dimension dimension = getSize();
        // Starts with a 10-pixel margin on every side before title and legend space is removed.
        plotArea = new Rectangle(10, 10, dimension.width - 20, dimension.height - 20);
        layoutArea(plotArea);
        drawRadar(graphics2d, plotArea);
        drawTitle(graphics2d, dimension);
        if(isLegendVisible())
            drawLegend(graphics2d, settings, plotArea, getLegendNames());
        // Resets the clip to an effectively unbounded rectangle for whatever paints after this.
        graphics2d.setClip(0, 0, 32767, 32767);
    }

    /**
     * Fills the plot area, draws each series as a closed outline with a spoke to each of its
     * points, then the dashed tick rings with their values, then the full-length axes and their
     * labels.
     */
    private void drawRadar(Graphics2D graphics2d, Rectangle rectangle)
    {
        graphics2d.setColor(getFillColor());
        graphics2d.fill(rectangle);
        double d = rectangle.getHeight();
        double d1 = rectangle.getWidth();
        int i = getSeriesCount();
        int j = getAxisCount();
        if(i == 0 || j == 0)
            return;
        double d2 = rectangle.getCenterY();
        double d3 = rectangle.getCenterX();
        // The chart radius is 90 percent of the smaller side, halved; a 300 by 200 plot gives a
        // radius of 90.
        double d4 = Math.min(d1 * 0.90000000000000002D, d * 0.90000000000000002D);
        d4 /= 2D;
        double ad[] = null;
        double ad1[] = computeRange();
        double d5 = 0.0D;
        // The outer scale is the rounded maximum plus 10 percent; for a rounded maximum of 40 the
        // outer radius stands for 44, so a value of 37 lands at 37/44 of the radius.
        if(ad1 != null && ad1[1] > 0.0D)
        {
            d5 = ad1[1] * 1.1000000000000001D;
            if(isFilled())
            {
                TickGenerator tickgenerator = new TickGenerator(ad1[1], 0.0D, tickCount, 40);
                ad = tickgenerator.getTicks();
            }
        }
        for(int k = 0; k < i; k++)
        {
            Double adouble[] = getSeriesValues(k);
            GeneralPath generalpath = new GeneralPath(0, j);
            for(int j1 = 0; j1 < j; j1++)
            {
                double d7 = 0.0D;
                // Axes beyond the end of a series' array are treated as value 0 and land on the
                // centre.
                if(j1 < adouble.length)
                    d7 = adouble[j1].doubleValue();
                double d9 = d4 * (d7 / d5);
                // The angle is pi minus one step of 2 pi over the axis count per axis, and with x
                // from the sine and y from the cosine axis 0 points straight up; with 4 axes the
                // rest point right, down and left, going clockwise.
                double d11 = ((-1D * (6.2831853071795862D / (double)j)) * (double)j1 + 3.1415926535897931D) - 0.0D;
                double d12 = d3 + d9 * Math.sin(d11);
                double d13 = d2 + d9 * Math.cos(d11);
                Line2D.Double double1 = new Line2D.Double(d3, d2, d12, d13);
                graphics2d.setColor(Color.black);
                graphics2d.draw(double1);
                if(j1 == 0)
                {
                    generalpath.moveTo((float)d12, (float)d13);
                } else
                {
                    generalpath.lineTo((float)d12, (float)d13);
                }
            }

            generalpath.closePath();
            // Series beyond the colour array are drawn in the background colour.
            Paint paint = k >= seriesColors.length ? getBackground() : seriesColors[k];
            graphics2d.setPaint(paint);
            graphics2d.draw(generalpath);
        }
        // Rings exist only when tick values were generated, which needs the filled flag and a
        // positive maximum.
        if(ad != null && d5 > 0.0D)
        {
            Stroke stroke = graphics2d.getStroke();
            Color color = graphics2d.getColor();
            graphics2d.setStroke(dashStroke);
            graphics2d.setColor(gridColor);
            for(int l = 0; l < ad.length; l++)
            {
                GeneralPath generalpath1 = new GeneralPath(0, j);
                // Skips ticks outside the scale and the zero tick, which would collapse to the
                // centre point.
                if(ad[l] > d5 || ad[l] == 0.0D)
                    continue;
                double d8 = d4 * (ad[l] / d5);
                for(int k1 = 0; k1 < j; k1++)
                {
                    double d10 = ((-1D * (6.2831853071795862D / (double)j)) * (double)k1 + 3.1415926535897931D) - 0.0D;
                    double d14 = d3 + d8 * Math.sin(d10);
                    double d15 = d2 + d8 * Math.cos(d10);
                    if(k1 == 0)
                    {
                        generalpath1.moveTo((float)d14, (float)d15);
                        // The ring's value is printed 3 pixels right of its top vertex, switching
                        // to the normal stroke and label colour for the text and back to the
                        // dashed grid style afterwards.
                        TextLayout textlayout = new TextLayout(numberFormat.format(ad[l]), tickFont, new FontRenderContext(null, true, false));
                        graphics2d.setStroke(stroke);
                        graphics2d.setColor(getLabelColor());
                        textlayout.draw(graphics2d, (float)d14 + 3F, (float)d15);
                        graphics2d.setStroke(dashStroke);
                        graphics2d.setColor(gridColor);
                    } else
                    {
                        generalpath1.lineTo((float)d14, (float)d15);
                    }
                }

                generalpath1.closePath();
                graphics2d.draw(generalpath1);
            }

            graphics2d.setStroke(stroke);
            graphics2d.setColor(color);
        }
        String as[] = getAxisLabels();
        for(int i1 = 0; i1 < j; i1++)
        {
            double d6 = ((-1D * (6.2831853071795862D / (double)j)) * (double)i1 + 3.1415926535897931D) - 0.0D;
            double d16 = d3 + d4 * Math.sin(d6);
            double d17 = d2 + d4 * Math.cos(d6);
            Line2D.Double double2 = new Line2D.Double(d3, d2, d16, d17);
            graphics2d.setColor(Color.black);
            graphics2d.draw(double2);
            // TextLayout rejects an empty string, so missing or empty labels become a single
            // space.
            String s = i1 >= as.length ? "" : as[i1];
            if(s.length() == 0)
                s = " ";

            TextLayout textlayout1 = new TextLayout(s, getFontByName(stringTable[4]), new FontRenderContext(null, true, false));
            graphics2d.setColor(getLabelColor());
            // Angles within a quarter turn of zero are on the lower half, so the label moves down
            // by its height to clear the axis end.
            if(d6 <= 1.5707963267948966D && d6 >= -1.5707963267948966D)
                d17 += textlayout1.getBounds().getHeight();
            // Angles of zero or below are on the left half, so the label shifts left by its width
            // to end at the axis tip.
            if(d6 <= 0.0D)
                d16 -= textlayout1.getBounds().getWidth();
            textlayout1.draw(graphics2d, (float)d16, (float)d17);
        }
    }

    /**
     * Returns the rounded lower and upper value limits over the first axisCount entries of every
     * series; axes missing from a shorter array are skipped.
     */
    private double[] computeRange()
    {
        // Both limits start at zero, so the range always includes zero even when all values share
        // a sign.
        double d = 0.0D;
        double d1 = 0.0D;
        for(int i = 0; i < getSeriesCount(); i++)
        {
            Double adouble[] = getSeriesValues(i);
            for(int j = 0; j < getAxisCount(); j++)
            {
                if(adouble.length <= j)
                    continue;
                if(adouble[j].doubleValue() < d1)
                    d1 = adouble[j].doubleValue();
                else
                if(adouble[j].doubleValue() > d)
                    d = adouble[j].doubleValue();
            }
        }

        if(d1 / d > 0.94999999999999996D)
            return computeTicks(d1 / 2D, 2D * d);
        else
            return computeTicks(d1, d);
    }

    /**
     * Rounds the low limit down and the high limit up to the power of ten of the span; for limits
     * 0 and 37 the span's order is 1, giving 0 and 40.
     */
    private double[] computeTicks(double d, double d1)
    {
        double ad[] = new double[2];
        double d2 = d1 - d;
        ad[0] = floorTo(d, orderOfMagnitude(d2));
        ad[1] = ceilTo(d1, orderOfMagnitude(d2));
        return ad;
    }

    private double floorTo(double d, int i)
    {
        double d1 = 1.0D * Math.pow(10D, i);
        return Math.floor(d / d1) * d1;
    }

    private double ceilTo(double d, int i)
    {
        double d1 = 1.0D * Math.pow(10D, i);
        return Math.ceil(d / d1) * d1;
    }

    /**
     * Returns the power of ten of the leading digit: 37 becomes 3.7 after one division and yields
     * 1, while 0.05 needs two multiplications to reach 5 and yields -2.
     */
    private int orderOfMagnitude(double d)
    {
        int i = 0;
        // zero has no order of magnitude and would never leave the loop
        if(d == 0.0D)
            return i;
        boolean flag = d <= -1D || d >= 1.0D;
        while(d <= -10D || d >= 10D || d > -1D && d < 1.0D) 
            if(flag)
            {
                d /= 10D;
                i++;
            } else
            {
                d *= 10D;
                i--;
            }
        return i;
    }

    void drawTitle(Graphics g, Dimension dimension)
    {
        g.setClip(0, 0, 32767, 32767);
        if(titleVisible && title != null)
        {
            Font font = getFontByName(stringTable[0]);
            FontMetrics fontmetrics = getFontMetrics(font);
            // Centres the title horizontally on the full component width, with its baseline 5
            // pixels below the maximum ascent.
            int i = getSize().width / 2 - fontmetrics.stringWidth(title) / 2;
            int j = fontmetrics.getMaxAscent() + 5;
            g.setColor(getForeground());
            g.setFont(font);
            g.drawString(title, i, j);
        }
    }

    // the number of legend items, laid out and drawn alike: the named entries, no fewer than the series
    private int countLegendItems(String names[])
    {
        int items = 0;
        for(int index = 0; index < names.length; index++)
            items += names[index] == null || names[index].equals("") ? 0 : 1;

        return Math.max(items, getSeriesCount());
    }

    /**
     * Walks the names in the same order and grid as layoutArea and draws each non-empty one at its
     * cell; it relies on legendBounds, rowHeights and columnWidths from the layout pass.
     */
    protected void drawLegend(Graphics g, ChartStyle chartstyle, Rectangle rectangle, String as[])
    {
        if(g == null || rectangle == null || as == null)
            return;
        FontMetrics fontmetrics = getFontMetrics(getFontByName(stringTable[3]));
        // Uses the same item count and row and column rules as layoutArea, so items land in the
        // cells that were measured.
        int i = countLegendItems(as);
        int j = chartstyle.getCount();
        int l = 0;
        int i1;
        if(j == 0)
        {
            int k = chartstyle.getMode();
            if(k == 1 || k == 0)
            {
                j = 1;
                i1 = i;
            } else
            {
                j = i;
                i1 = 1;
            }
        } else
        {
            i1 = i / j;
            l = i % j;
            if(l > 0)
                i1++;
        }
        g.setFont(getFontByName(stringTable[3]));
        // The first cell starts one pixel below the top of the legend bounds.
        int j1 = legendBounds.x;
        int k1 = legendBounds.y + 1;
        int l1 = 0;
        int i2 = 0;
        int j2 = ((Object []) (as)).length;
        for(int k = 0; k < j2; k++)
        {
            int position = k;
            if(chartstyle.getEnabled())
                position = j2 - k - 1;
            if(as[position] == null || as[position].equals(""))
                continue;
            // On a column break the x position moves right by the finished column's width and y
            // returns to the top.
            if(l1 == i1 || l1 == i1 - 1 && i2 >= l && l > 0)
            {
                if(columnWidths != null && i2 < columnWidths.length)
                    j1 += columnWidths[i2];
                k1 = legendBounds.y + 1;
                l1 = 0;
                if(i2 >= j - 1)
                    break;
                i2++;
            }
            drawLegendItem(g, chartstyle, position, j1, k1, as[position], fontmetrics);
            if(rowHeights != null)
                k1 += rowHeights[l1];
            l1++;
        }

        g.setClip(0, 0, 32767, 32767);
    }

    /**
     * Draws a 9-pixel swatch 3 pixels below the cell top, outlined in black, and the text 6 pixels
     * to its right; the swatch uses the legend colour, or else the series colour.
     */
    protected void drawLegendItem(Graphics g, ChartStyle chartstyle, int i, int j, int k, String s, FontMetrics fontmetrics)
    {
        int l = 9;
        int i1 = k + 3;
        Color color = getLegendColor(i);
        if(color == null && i < seriesColors.length)
            color = seriesColors[i];
        if(color == null)
            g.setColor(getFillColor());
        g.setColor(color);
        g.fillRect(j, i1, l, l);
        g.setColor(Color.black);
        g.drawRect(j, i1, l, l);
        g.setColor(getForeground());
        // The text uses the foreground colour unless the style has an alternate colour for this
        // item.
        Color color1 = chartstyle.getAltColor(i);
        if(color1 != null)
            g.setColor(color1);
        Dimension dimension = measureText(s, fontmetrics);
        // The baseline sits at the maximum ascent plus 3, raised by the descent plus one when the
        // swatch is shorter than the ascent minus the descent.
        drawText(g, s, j + l + 6, (k + fontmetrics.getMaxAscent() + 3) - (l < fontmetrics.getMaxAscent() - fontmetrics.getDescent() ? fontmetrics.getDescent() + 1 : 0), dimension, -1, 0, false);
    }

    /**
     * Draws each newline-separated line, left aligned when k is -1, right aligned within the given
     * width when k is 1 and centred otherwise; it draws nothing unless l is 0, and the flag adds
     * an underline one pixel below the baseline.
     */
    protected void drawText(Graphics g, String s, int i, int j, Dimension dimension, int k, int l, boolean flag)
    {
        FontMetrics fontmetrics = g.getFontMetrics();
        if(s == null || l != 0)
            return;
        String as[] = TextUtil.split(s, "\n");
        int k1 = 0;
        do
        {
            if(as == null || k1 >= as.length)
                return;
            if(as[k1] != null && !as[k1].equals("\n"))
            {
                int i1 = i;
                int j1 = j;
                if(k == -1);
                else
                if(k == 1)
                {
                    i1 = i + dimension.width - fontmetrics.stringWidth(as[k1]);
                } else
                {
                    i1 = i + dimension.width / 2 - fontmetrics.stringWidth(as[k1]) / 2;
                }
                g.drawString(as[k1], i1, j1);
                if(flag)
                    g.drawLine(i1, j1 + 1, (i1 + fontmetrics.stringWidth(as[k1])) - 2, j1 + 1);
            }
            // Each following line is placed one maximum ascent plus one pixel lower.
            j += fontmetrics.getMaxAscent() + 1;
            k1++;
        } while(true);
    }

    /**
     * Sizes are clamped to at least one pixel, as BufferedImage rejects zero sizes.
     */
    public Image toImage(int i, int j)
    {
        i = Math.max(1, i);
        j = Math.max(1, j);
        // Type 1 is BufferedImage.TYPE_INT_RGB, an opaque image.
        Image image = new BufferedImage(i, j, 1);
        // Resizes the component itself so the layout matches the image; the new size stays after
        // the call.
        setSize(i, j);
        paint(image.getGraphics());
        return image;
    }

    /**
     * A single line measures its width plus 2 by the maximum ascent plus 2; with newlines the
     * width is the widest line plus 2 and the height adds the ascent plus one per line, plus one
     * more.
     */
    private Dimension measureText(String s, FontMetrics fontmetrics)
    {
        if(s == null || fontmetrics == null)
            return new Dimension(0, 0);
        Dimension dimension = new Dimension(0, 0);
        if(s.indexOf("\n") == -1)
        {
            dimension.width = fontmetrics.stringWidth(s) + 2;
            dimension.height = fontmetrics.getMaxAscent() + 2;
        } else
        {
            String as[] = TextUtil.split(s, "\n");
            for(int i = 0; as != null && i < as.length; i++)
            {
                dimension.height += fontmetrics.getMaxAscent() + 1;
                if(as[i] != null)
                    dimension.width = Math.max(dimension.width, fontmetrics.stringWidth(as[i]) + 2);
            }

            dimension.height++;
        }
        // No result is shorter than one maximum ascent, except the zero size returned for null
        // input.
        dimension.height = Math.max(dimension.height, fontmetrics.getMaxAscent());
        return dimension;
    }

    /**
     * Fills the five string-table slots in order 0 to 4, then publishes the table and the class
     * name; both static finals are assigned only in the final state.
     */
    static 
    {
        // Decodes the masked string table
        String as[] = new String[5];
        int i1 = 0;
        String s1 = "";
        int k1 = -1;
decode:
        do
        {
            String s = s1;
            int i = k1;
            char ac[] = s.toCharArray();
            int l1 = ac.length;
            for(int i2 = 0; l1 > i2; i2++)
            {
                int key;
                // Each character is combined by exclusive-or with one of five keys picked by its
                // position modulo 5.
                switch(i2 % 5)
                {
                case 0: // '\0'
                    key = 117;
                    break;

                case 1: // '\001'
                    key = 92;
                    break;

                case 2: // '\002'
                    key = 53;
                    break;

                case 3: // '\003'
                    key = 84;
                    break;

                default:
                    key = 82;
                    break;
                }
                ac[i2] ^= key;
            }

            String s2 = (new String(ac)).intern();
            // The state k1 picks the slot for the string just decoded and the next state; starting
            // at -1 it runs through slots 0, 1, 2, 3 and 4, then leaves the loop.
            switch(i)
            {
            case 0: // '\0'
                as[i1] = s2;
                i1 = 2;
                s1 = "";
                k1 = 1;
                break;

            case 1: // '\001'
                as[i1] = s2;
                i1 = 3;
                s1 = "";
                k1 = 2;
                break;

            case 2: // '\002'
                as[i1] = s2;
                i1 = 4;
                s1 = "";
                k1 = 3;
                break;

            case 3: // '\003'
                as[i1] = s2;
                stringTable = as;
                className = bios.report.hazelnut.RadarChart.class.getName();
                break decode;

            default:
                as[i1] = s2;
                i1 = 1;
                s1 = "";
                k1 = 0;
                break;
            }
        } while(true);
    }

}
