package bios.report.hazelnut;

/**
 * Statement text cut from a script, with the line it starts on.
 */
public class Span extends SourceBlock implements Token {

    public Span(CharSequence text, int line) {
        super(text, line);
    }

    /** A statement cut from a script is text only: it is not parsed, so it has no tree. */
    @Override
    public ReportNode getRoot() {
        return null;
    }
}
