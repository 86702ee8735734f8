package bios.report.hazelnut;

public class TypedSegment extends CharSpan {

    private TokenType2 type;

    private int start;
    private int end;

    public TypedSegment(StringBuffer data, TokenType2 type, int start, int end, int row, int col) {
        super(data, start, end);
        if( type == null )
            throw new IllegalArgumentException();
        this.type = type;
        this.start = row;
        this.end = col;
    }

    public TokenType2 getType() {
        return type;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public CharSequence unquoted() {
        if (this.type == TokenType2.QUOTED) {
            return new CharSpan(buffer, from + 1, to - 1);
        } else {
            return this;
        }
    }

}
