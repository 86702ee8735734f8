package bios.report.hazelnut;

/**
 * A context made with a {@link Palette}.
 */
public class Context {

    protected Palette palette;

    public Context(Palette palette) {
        this.palette = palette;
    }

    public Palette getPalette() {
        return palette;
    }
}
