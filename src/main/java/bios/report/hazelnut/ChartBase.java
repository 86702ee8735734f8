package bios.report.hazelnut;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Hashtable;

/**
 * Base of the charts a legend is laid out for (the host of {@link TextPainter} and
 * {@link LegendRenderer}): title, series labels, colours, markers and selection. It also holds the
 * static flags the chart and text code read (all false by default) and the default series colours.
 */
public class ChartBase extends Component {

    public static boolean EARLY_EXIT = false;

    public static boolean ALT_PATH = false;

    public static boolean active = false;

    public static boolean alternate = false;

    public static Color[] DEFAULT_COLORS = {
            new Color(0x3366cc), new Color(0xdc3912), new Color(0xff9900), new Color(0x109618),
            new Color(0x990099), new Color(0x0099c6), new Color(0xdd4477), new Color(0x66aa00),
            new Color(0xb82e2e), new Color(0x316395), new Color(0x994499), new Color(0x22aa99)};

    /** Paints the marker of a series item in the legend or plot. */
    public interface MarkerPainter {
        void paintMarker(Graphics g, int series, int index, int x, int y, Color color);
    }

    /** Whether the legend lists every series, even a single one. */
    public boolean allSeries;

    /** Selected (highlighted) legend items. */
    public boolean[] selected = new boolean[0];

    public MarkerPainter markerPainter;

    protected String[] labels = new String[0];

    protected boolean[] skippable = new boolean[0];

    protected boolean[] markers = new boolean[0];

    protected int seriesCount;

    protected Color[] seriesColors;

    protected String title;

    protected boolean titleVisible;

    protected Rectangle plotBounds;

    protected Color plotBackground;

    private Hashtable fontsByName = new Hashtable();

    public ChartBase() {
        setBackground(Color.white);
        setForeground(Color.black);
        setFont(new Font(Font.DIALOG, Font.PLAIN, 11));
    }

    public boolean isAllSeries() {
        return allSeries;
    }

    public void setAllSeries(boolean allSeries) {
        this.allSeries = allSeries;
    }

    public String[] getLabels() {
        return labels;
    }

    public void setLabels(String[] labels) {
        this.labels = labels != null ? labels : new String[0];
    }

    /** Whether series {@code index} may be left out of the legend when it has no label. */
    public boolean isSkippable(int index) {
        return index >= 0 && index < skippable.length && skippable[index];
    }

    public void setSkippable(boolean[] skippable) {
        this.skippable = skippable != null ? skippable : new boolean[0];
    }

    public int getSeriesCount() {
        return seriesCount;
    }

    public void setSeriesCount(int seriesCount) {
        this.seriesCount = seriesCount;
    }

    /** The colour of series {@code index}: the set colours, else DEFAULT_COLORS, repeated. */
    public Color getSeriesColor(int index) {
        Color[] colors = seriesColors != null && seriesColors.length > 0 ? seriesColors : DEFAULT_COLORS;
        return colors[Math.abs(index) % colors.length];
    }

    public void setSeriesColors(Color[] seriesColors) {
        this.seriesColors = seriesColors;
    }

    /** Whether series {@code index} has a marker drawn by {@link #markerPainter}. */
    public boolean hasMarker(int index) {
        return markerPainter != null && index >= 0 && index < markers.length && markers[index];
    }

    public void setMarkers(boolean[] markers) {
        this.markers = markers != null ? markers : new boolean[0];
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isTitleVisible() {
        return titleVisible;
    }

    public void setTitleVisible(boolean titleVisible) {
        this.titleVisible = titleVisible;
    }

    /** The plot area; the whole component when none is set. */
    public Rectangle getPlotBounds() {
        return plotBounds != null ? new Rectangle(plotBounds) : new Rectangle(getSize());
    }

    public void setPlotBounds(Rectangle plotBounds) {
        this.plotBounds = plotBounds;
    }

    /** The plot background; the component background when none is set. */
    public Color getPlotBackground() {
        return plotBackground != null ? plotBackground : getBackground();
    }

    public void setPlotBackground(Color plotBackground) {
        this.plotBackground = plotBackground;
    }

    public void putFontByName(String name, Font font) {
        if (name == null || name.trim().length() < 1) {
            return;
        }
        name = name.trim().toLowerCase();
        if (font == null) {
            fontsByName.remove(name);
        } else {
            fontsByName.put(name, font);
        }
    }

    /** The font put under {@code name}; the component font when there is none. */
    public Font getFontByName(String name) {
        if (name == null) {
            return getFont();
        }
        Font font = (Font) fontsByName.get(name.trim().toLowerCase());
        return font == null ? getFont() : font;
    }
}
