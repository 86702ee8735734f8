package bios.report.hazelnut;

/**
 * A chart with one fill style for its series: 0 plain, 1 gradient.
 */
public class ShadedChart extends ChartBase {

    protected int fillStyle;

    public int getFillStyle() {
        return fillStyle;
    }

    public void setFillStyle(int fillStyle) {
        this.fillStyle = fillStyle;
    }
}
