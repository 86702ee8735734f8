/*
 * Stand-in (stubs/ source root): not the chart backend of the product, which is not in the tree.
 * Only the members ChartPanel calls, written from its calls, plus what the stand-in views draw.
 */
package bios.report.core.chart;

/**
 * The data a view shows: series of numbers (an item may be null), each with a name. ChartBackend builds it
 * from the parameters it is handed; ChartPanel passes it from one view to the others.
 */
public class ChartData {

    private final String[] names;

    private final Double[][] values;

    public ChartData(String[] names, Double[][] values) {
        this.names = names;
        this.values = values;
    }

    public int getSeriesCount() {
        return values.length;
    }

    public String getName(int series) {
        return names[series];
    }

    public Double[] getValues(int series) {
        return values[series];
    }

    /** The largest number of items of a series. */
    public int getItemCount() {
        int n = 0;
        for (int i = 0; i < values.length; i++) {
            n = Math.max(n, values[i].length);
        }
        return n;
    }
}
