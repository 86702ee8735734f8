package bios.report.hazelnut;

/**
 * The SQL lexer as CommentAwareTokenizer runs it over a whole script.
 */
public class SegmentScanner extends SqlLexer {

    private boolean closed;

    public SegmentScanner(StringBuffer buffer) {
        super(buffer);
    }

    @Override
    public TypedSegment nextSegment() throws PositionalException {
        return closed ? null : super.nextSegment();
    }

    /** Ends the scan: nextSegment() returns null from now on. */
    public void close() {
        closed = true;
    }
}
