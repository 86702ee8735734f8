package bios.report.hazelnut;

import java.util.LinkedList;
import java.util.ListIterator;

/**
 * A script directive: its name segment and its arguments, the segments after the
 * name on the same line (comments left out).
 */
abstract class BaseToken {

    protected final TokenTable owner;
    protected final TokenType type;
    /** The directive name as written. */
    protected final String name;
    protected final CharSequence source;
    protected final LinkedList<TypedSegment> segments = new LinkedList<>();

    BaseToken(TokenTable owner, TokenType type, TypedSegment nameSegment, SqlLexer context, CharSequence source)
            throws PositionalException {
        this.owner = owner;
        this.type = type;
        this.name = nameSegment.toString();
        this.source = source;
        TypedSegment segment;
        while ((segment = context.nextSegment()) != null) {
            // getStart() is the line of a segment
            if (segment.getStart() != nameSegment.getStart()) {
                context.pushBack(segment);
                break;
            }
            if (segment.getType() != SegmentType.EOL_COMMENT && segment.getType() != SegmentType.ML_COMMENT)
                segments.add(segment);
        }
    }

    /** Applies the directive to the list the iterator walks; by default the list stays as it is. */
    public void transform(ListIterator<BaseToken> iterator) {
    }
}
