package bios.report.hazelnut;

/**
 * A chart view whose items may be filled with a gradient.
 */
public class ChartView extends ChartBase {

    protected boolean gradient;

    public boolean isGradient() {
        return gradient;
    }

    public void setGradient(boolean gradient) {
        this.gradient = gradient;
    }
}
