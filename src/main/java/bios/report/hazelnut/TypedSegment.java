/*
 * A CharSpan over a shared buffer, tagged with a non-null SegmentType. getStart and getEnd return
 * the row and col given to the constructor, while the character range is held in CharSpan's from
 * and to.
 */
package bios.report.hazelnut;

public class TypedSegment extends CharSpan {

    private SegmentType type;

    private int start;
    private int end;

    public TypedSegment(StringBuffer data, SegmentType type, int start, int end, int row, int col) {
        super(data, start, end);
        if( type == null )
            throw new IllegalArgumentException();
        this.type = type;
        this.start = row;
        this.end = col;
    }

    public SegmentType getType() {
        return type;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    /**
     * For QUOTED spans, drops one character at each end, so from 3 and to 8 become 4 and 7.
     */
    public CharSequence unquoted() {
        if (this.type == SegmentType.QUOTED) {
            return new CharSpan(buffer, from + 1, to - 1);
        } else {
            return this;
        }
    }

}
