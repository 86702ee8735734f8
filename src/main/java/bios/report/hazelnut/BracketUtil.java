package bios.report.hazelnut;

/**
 * Finds the closing quote, parenthesis, bracket or brace that matches the opening
 * one at a given index. Quoted runs are skipped, a backslash escapes the next
 * character, and nested pairs of the same kind are counted. Each finder returns the
 * index of the closing character, or -1 when there is none.
 */
public final class BracketUtil {

    private BracketUtil() {
    }

    /** The closing quote for the quote (" or ') at index. */
    public static int findQuoteEnd(String text, int index) {
        char quote = text.charAt(index);
        for (int i = index + 1; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\')
                i++;
            else if (c == quote)
                return i;
        }
        return -1;
    }

    /** The ')' for the '(' at index. */
    public static int findParenEnd(String text, int index) {
        return findEnd(text, index, '(', ')');
    }

    /** The ']' for the '[' at index. */
    public static int findBracketEnd(String text, int index) {
        return findEnd(text, index, '[', ']');
    }

    /** The '}' for the '{' at index. */
    public static int findBraceEnd(String text, int index) {
        return findEnd(text, index, '{', '}');
    }

    private static int findEnd(String text, int index, char open, char close) {
        int depth = 0;
        for (int i = index; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\') {
                i++;
            } else if (c == '"' || c == '\'') {
                i = findQuoteEnd(text, i);
                if (i < 0)
                    return -1;
            } else if (c == open) {
                depth++;
            } else if (c == close) {
                if (--depth == 0)
                    return i;
            }
        }
        return -1;
    }

    /**
     * Replaces the occurrences of target in text from index fromIndex on by
     * replacement, at most maxCount of them (all when maxCount <= 0). An empty target
     * leaves the text as it is.
     */
    public static String replace(String text, int fromIndex, String target, String replacement, int maxCount) {
        if (text == null || target == null || target.length() == 0)
            return text;
        StringBuilder result = new StringBuilder(text.length());
        int last = 0, count = 0;
        int i = text.indexOf(target, fromIndex);
        while (i >= 0 && (maxCount <= 0 || count < maxCount)) {
            result.append(text, last, i).append(replacement);
            last = i + target.length();
            count++;
            i = text.indexOf(target, last);
        }
        return result.append(text.substring(last)).toString();
    }
}
