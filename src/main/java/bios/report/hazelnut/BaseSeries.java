package bios.report.hazelnut;

/**
 * A series chart: a number of series of samples within a value range, with a symbol type and a
 * fill style (0 plain, 1 gradient) per series.
 */
public class BaseSeries extends ChartBase {

    public SeriesEvaluator evaluator;

    protected int sampleCount;

    protected double range;

    protected double lowerBound;

    protected int[] symbolTypes = new int[0];

    protected int[] fillStyles = new int[0];

    public BaseSeries(int seriesCount, int sampleCount, double range, double lowerBound) {
        this.seriesCount = seriesCount;
        this.sampleCount = sampleCount;
        this.range = range;
        this.lowerBound = lowerBound;
    }

    public int getSymbolType(int series) {
        return series >= 0 && series < symbolTypes.length ? symbolTypes[series] : 0;
    }

    public void setSymbolTypes(int[] symbolTypes) {
        this.symbolTypes = symbolTypes != null ? symbolTypes : new int[0];
    }

    public int getFillStyle(int series) {
        return series >= 0 && series < fillStyles.length ? fillStyles[series] : 0;
    }

    public void setFillStyles(int[] fillStyles) {
        this.fillStyles = fillStyles != null ? fillStyles : new int[0];
    }

    /** A series chart draws its own symbols, so a marker needs no marker painter. */
    public boolean hasMarker(int index) {
        return index >= 0 && index < markers.length && markers[index];
    }
}
