/*
 * A read-only CharSequence view over part of a StringBuffer. Indexes are relative to from, and
 * reads go to the buffer itself, so the view shows later edits made to the buffer.
 */
package bios.report.hazelnut;

import java.util.Iterator;

/**
 * The characters from..to (exclusive) of a buffer.
 */
public class CharSpan implements CharSequence, Iterable<Character> {

    public static int flag;

    protected final StringBuffer buffer;
    protected final int from;
    protected final int to;

    public CharSpan(StringBuffer buffer, int from, int to) {
        if (from < 0 || to < from || to > buffer.length())
            throw new IndexOutOfBoundsException(from + ", " + to);
        this.buffer = buffer;
        this.from = from;
        this.to = to;
    }

    @Override
    public int length() {
        return to - from;
    }

    @Override
    public char charAt(int index) {
        if (index < 0 || index >= length())
            throw new IndexOutOfBoundsException(Integer.toString(index));
        return buffer.charAt(from + index);
    }

    @Override
    public CharSequence subSequence(int start, int end) {
        // A start greater than end gets past this check but is rejected by the constructor's to <
        // from test; for a span from 3 to 8, subSequence(1, 4) is the span from 4 to 7 of the same
        // buffer.
        if (start < 0 || end > length())
            throw new IndexOutOfBoundsException(start + ", " + end);
        return new CharSpan(buffer, from + start, from + end);
    }

    @Override
    public Iterator<Character> iterator() {
        return new CharSpanIterator(this);
    }

    @Override
    public String toString() {
        return buffer.substring(from, to);
    }
}
