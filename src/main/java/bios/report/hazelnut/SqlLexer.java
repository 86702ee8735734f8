package bios.report.hazelnut;

/**
 * SQL lexer: cuts a buffer into words, quoted strings, comments ("--" to the end of
 * the line, and slash-star to star-slash) and single punctuation characters. White
 * space is skipped. Segments carry their line and column (from 1).
 */
public class SqlLexer {

    protected final StringBuffer buffer;
    private int position;
    private int line = 1;
    private int column = 1;
    private TypedSegment pushedBack;

    public SqlLexer(StringBuffer buffer) {
        this.buffer = buffer;
    }

    /**
     * The next segment, or null at the end of the buffer.
     *
     * @throws PositionalException on a quoted string or a comment without its end
     */
    public TypedSegment nextSegment() throws PositionalException {
        if (pushedBack != null) {
            TypedSegment segment = pushedBack;
            pushedBack = null;
            return segment;
        }
        while (position < buffer.length() && Character.isWhitespace(buffer.charAt(position)))
            advance();
        if (position >= buffer.length())
            return null;
        int start = position, startLine = line, startColumn = column;
        char c = buffer.charAt(position);
        char next = position + 1 < buffer.length() ? buffer.charAt(position + 1) : '\0';
        SegmentType type;
        if (c == '-' && next == '-') {
            type = SegmentType.EOL_COMMENT;
            while (position < buffer.length() && buffer.charAt(position) != '\n')
                advance();
        } else if (c == '/' && next == '*') {
            type = SegmentType.ML_COMMENT;
            advance();
            advance();
            while (true) {
                if (position + 1 >= buffer.length())
                    throw new LocatedException("unterminated comment", startLine, startColumn);
                if (buffer.charAt(position) == '*' && buffer.charAt(position + 1) == '/')
                    break;
                advance();
            }
            advance();
            advance();
        } else if (c == '\'' || c == '"') {
            type = SegmentType.QUOTED;
            advance();
            while (true) {
                if (position >= buffer.length())
                    throw new LocatedException("unterminated quoted string", startLine, startColumn);
                if (buffer.charAt(position) == c) {
                    advance();
                    // a doubled quote stands for the quote itself
                    if (position < buffer.length() && buffer.charAt(position) == c) {
                        advance();
                        continue;
                    }
                    break;
                }
                advance();
            }
        } else if (isWordChar(c)) {
            type = SegmentType.WORD;
            while (position < buffer.length() && isWordChar(buffer.charAt(position)))
                advance();
        } else {
            type = SegmentType.PUNCTUATION;
            advance();
        }
        return new TypedSegment(buffer, type, start, position, startLine, startColumn);
    }

    /** Gives the segment back: the next call of nextSegment() returns it again. */
    public void pushBack(TypedSegment segment) {
        pushedBack = segment;
    }

    private static boolean isWordChar(char c) {
        return Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '#' || c == '@';
    }

    private void advance() {
        if (buffer.charAt(position) == '\n') {
            line++;
            column = 1;
        } else {
            column++;
        }
        position++;
    }
}
