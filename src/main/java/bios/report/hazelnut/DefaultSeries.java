/*
 * Chains constructors down to BaseSeries with defaults 1, 5, 100 and 0.0, then binds a
 * SeriesEvaluator to the built series.
 */
package bios.report.hazelnut;

public class DefaultSeries extends BaseSeries {

    public DefaultSeries() {
        this(1, 5, 100D);
    }

    public DefaultSeries(int i, int j, double d) {
        this(i, j, d, 0.0D);
    }

    public DefaultSeries(int i, int j, double d, double d1) {
        super(i, j, d, d1);
        evaluator = new SeriesEvaluator(this);
    }
}
