package bios.report.hazelnut;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes the comment segments of a tokenizer's script buffer and, in finish(), blanks
 * them out of the buffer (line breaks stay, so line numbers hold).
 */
public class CommentCollector {

    private final StringBuffer buffer;
    private final List<TypedSegment> comments = new ArrayList<>();

    public CommentCollector(BaseTokenizer tokenizer, StringBuffer buffer) {
        this.buffer = buffer;
    }

    public void collect(TypedSegment comment) {
        comments.add(comment);
    }

    public void finish() {
        for (TypedSegment comment : comments) {
            for (int i = comment.from; i < comment.to; i++) {
                if (buffer.charAt(i) != '\n')
                    buffer.setCharAt(i, ' ');
            }
        }
        comments.clear();
    }
}
