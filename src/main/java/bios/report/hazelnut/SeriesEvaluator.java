package bios.report.hazelnut;

/**
 * The evaluator of a series chart (the chart sense of the name "Evaluator", which the formula code
 * uses for another type).
 */
public class SeriesEvaluator {

    protected BaseSeries series;

    public SeriesEvaluator(BaseSeries series) {
        this.series = series;
    }

    public BaseSeries getSeries() {
        return series;
    }
}
