package bios.report.hazelnut;

/**
 * Statement text cut from a script, with the line it starts on.
 */
public class Span extends SourceBlock implements Token {

    public Span(CharSequence text, int line) {
        super(text, line);
    }

    @Override
    public ReportNode getRoot() {
        throw new UnsupportedOperationException("Barcodes, images, SQL scripts, macros, caches, logging and the small tools");
    }
}
