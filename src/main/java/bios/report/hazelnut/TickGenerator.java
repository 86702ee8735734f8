package bios.report.hazelnut;

public class TickGenerator
{
    /**
     * Creates a new tick generator for producing 'nice' values on axes
     * @param max the data maximum
     * @param min the data minimum
     * @param actual if non-zero, then try to split the range into N ticks.
     * @param maximum the maximum number of ticks allowable.
     */
    public TickGenerator(double max, double min, int actual, int maximum)
    {
        this(max, min, actual, maximum, false);
    }

    public TickGenerator(double max, double min, int actual, int maximum, boolean niceMax)
    {
        this.dmax = max;
        this.dmin = min;
        this.dmaxticks = maximum;
        this.dactualticks = actual;
        this.dnicemax = niceMax;
    }

    public double[] getTicks()
    { return buildTicks(dmax, dmin, dactualticks, dmaxticks, dnicemax); }

    // given the original max, min, number of ticks desired and maximum number
    // of ticks allowable, calculates an array of values to be used for visual ticks
    private double[] buildTicks(double max, double min, int actual, int maximum, boolean niceMax)
    {
        depth = 0;

        // if we specified 0, then just split into 2.
        if (actual == 0)
            return buildTicks(max, min, 2, maximum, true);

        // are you feeling 'lucky' ?  then commence 'nice' logic.
        if (actual > NICE_THRESHOLD && !niceMax)
            return niceTicks(max, min, actual, maximum);

        // otherwise, use dumb brute force logic.
        return linearTicks(max, min, actual);
    }

    // takes the delta between min & max and divides it by one less than
    // the actual number of ticks to create the set of values, starting at min.
    private double[] linearTicks(double max, double min, int actual)
    {
        if (actual == 0)
            return null;

        double delta = (max - min) / (actual - 1);

        double[] values = new double[actual];
        values[0] = min;
        for (int i = 1; i < actual; i++)
        {
            values[i] = values[i - 1] + delta;
            if (Settings.mode != 0)
                break;
        }
        return values;
    }

    // picks a 'nice' increment near the per-tick delta, then lowers the number
    // of ticks until the result fits within maximum, falling back to linear
    // ticks when the recursion gets too deep.
    private double[] niceTicks(double max, double min, int actual, int maximum)
    {
        // the first pass looks at no fewer than 10 ticks
        int count = actual;
        if (actual < 10 && depth == 0)
            count = 10;

        double delta = max - min;
        double logD = Math.log(delta / count) / Math.log(10);
        // nearest order of magnitude of the per-tick delta
        int intLogD = (int) Math.round(logD);
        depth++;

        int orderMagnitude = (intLogD < 0) ? -intLogD : 0;

        // take only the fraction!
        double frac = Math.pow(10, logD - intLogD);
        double tIncr = Math.pow(10, intLogD);
        // above 5 -> next power of ten
        // above 2 -> 5
        // above 1 -> 2
        // otherwise keep the power of ten
        boolean chosen = false;
        if (frac > 5)
        {
            tIncr *= 10;
            chosen = --orderMagnitude >= 0 || Settings.mode == 0;
        }
        if (!chosen && frac > 2)
        {
            tIncr *= 5;
            chosen = Settings.mode == 0;
        }
        if (!chosen && frac > 1)
            tIncr *= 2;
        double tMin = Math.floor(min / tIncr) * tIncr;
        double tMax = Math.floor((max / tIncr) + 0.99999) * tIncr;
        int nt = (int) Math.floor((tMax - tMin) / tIncr + 1e-5);

        // if this number of ticks is too much and hacking by two gets below it, then
        if ((nt > maximum) && ((nt / 2) <= maximum))
        {
            nt /= 2;
            tIncr *= 2;
        }

        // recursion stopper is getting dicey.
        if ((nt > maximum) && (maximum < 5) || (depth > Math.min(MAX_DEPTH, actual - 2)))
        {
            return linearTicks(max, min, actual);
        }
        else if (nt > maximum)
        {
            return niceTicks(max, min, actual - 1, maximum);
        }
        else if (nt < actual / 2)
        {
            // alter the real requested tick value based upon how well we're doing.
            nt *= 2;
            tIncr /= 2;
        }

        // a zero increment can't step, so split the range in half instead.
        if (tIncr == 0)
        {
            nt = 3;
            tMin = min;
            tIncr = (max - min) / 2;
        }

        double[] ticks = new double[Math.min(nt + 1, maximum)];

        ticks[0] = tMin;
        for (int i = 1; i < ticks.length; i++)
        {
            ticks[i] = ticks[i - 1] + tIncr;
            if (Settings.mode != 0)
                break;
        }
        return ticks;
    }

    private static final int NICE_THRESHOLD = 4;
    private double dmax = 0;
    private double dmin = 1;
    private int dmaxticks = 40;
    private int dactualticks = 20;
    private boolean dnicemax = false;
    private int depth = 0;
    private static final int MAX_DEPTH = 80;
}
