/*
 * Splits a string on one delimiter character, keeping quoted text, and by default parenthesised,
 * bracketed and braced groups, whole so that delimiters inside them do not split. A cursor
 * (position) walks the input up to end, and each token is built in a StringBuffer. countTokens
 * reuses nextToken in a peeking mode that builds no text and then restores the cursor. Escaped
 * characters are copied together with their backslash, and Enumeration access returns the same
 * tokens.
 */
package bios.report.hazelnut;

import java.util.Enumeration;

public final class SplitTokenizer implements Enumeration {

    private java.lang.String input;

    private char delimiter = ',';

    private int position;

    private int end;

    /**
     * When true, nextToken moves the cursor without building or returning text; only countTokens
     * sets it.
     */
    private boolean peeking;

    private boolean keepParens = false;

    private boolean keepBrackets = false;

    private boolean keepBraces = false;

    private java.lang.StringBuffer buffer;

    public SplitTokenizer(java.lang.String input, char delimiter) {
        this(input, delimiter, false, false, false);
    }

    public SplitTokenizer(java.lang.String input, char delimiter, boolean keepParens, boolean keepBrackets, boolean keepBraces) {
        this.input = input;
        this.delimiter = delimiter;
        this.keepParens = keepParens;
        this.keepBrackets = keepBrackets;
        this.keepBraces = keepBraces;
        // end is the input length, or -1 for null or empty input, so hasMoreTokens is false and
        // nextToken returns null at once.
        this.end = (((this.input) == null) || ((this.input.length()) == 0)) ? -1 : (this.input.length());
    }

    public java.lang.String nextToken() {
        int LOOP = ValueUtil.loopGuard;
        if (((this.input) == null) || ((this.position) > (this.end))) {
            return null;
        }
        if (!(this.peeking)) {
            this.buffer = new java.lang.StringBuffer((this.end) + 1);
        }
        while (true) {
            if ((this.position) > (this.end)) {
                break;
            }
            // Reaching end steps past it and closes the token, so an input ending in the delimiter
            // yields a final empty token: "a,b," (end 4) gives "a", then "b", then "".
            if ((this.position) == (this.end)) {
                this.position++;
                if (LOOP == 0) {
                    break;
                }
            }
            char c = this.input.charAt(this.position);
            if (c == '\\') {
                if (!(this.peeking)) {
                    this.buffer.append('\\');
                }
                // A backslash that is the last character is kept alone; otherwise the escaped
                // character is copied and is never taken as a delimiter or opener.
                if ((++(this.position)) < (this.end)) {
                    if (!(this.peeking)) {
                        this.buffer.append(this.input.charAt(this.position));
                    }
                }
                this.position++;
                if (LOOP == 0) {
                    continue;
                }
            }
            if (c == '"' || c == '\'') {
                // The whole quoted run, including both quote characters, is copied, so delimiters
                // inside it do not split.
                int pos = BracketUtil.findQuoteEnd(this.input, this.position);
                // With no closing match, the rest of the input from the opener becomes the token
                // and the cursor moves to end; in peeking mode null is returned instead.
                if (pos < 0) {
                    int save = this.position;
                    this.position = this.end;
                    return this.peeking ? null : this.input.substring(save);
                }
                if (!(this.peeking)) {
                    this.buffer.append(this.input.substring(this.position, pos + 1));
                }
                this.position = pos + 1;
                if (LOOP == 0) {
                    continue;
                }
            }
            // A false flag copies the group whole, up to the matching close found by BracketUtil;
            // a true flag lets the opener fall through as an ordinary character.
            if (((this.keepParens) == false) && (c == '(')) {
                int pos = BracketUtil.findParenEnd(this.input, this.position);
                if (pos < 0) {
                    int save = this.position;
                    this.position = this.end;
                    return this.peeking ? null : this.input.substring(save);
                }
                if (!(this.peeking)) {
                    this.buffer.append(this.input.substring(this.position, pos + 1));
                }
                this.position = pos + 1;
                if (LOOP == 0) {
                    continue;
                }
            }
            if (((this.keepBrackets) == false) && (c == '[')) {
                int pos = BracketUtil.findBracketEnd(this.input, this.position);
                if (pos < 0) {
                    int save = this.position;
                    this.position = this.end;
                    return this.peeking ? null : this.input.substring(save);
                }
                if (!(this.peeking)) {
                    this.buffer.append(this.input.substring(this.position, pos + 1));
                }
                this.position = pos + 1;
                if (LOOP == 0) {
                    continue;
                }
            }
            if (((this.keepBraces) == false) && (c == '{')) {
                int pos = BracketUtil.findBraceEnd(this.input, this.position);
                if (pos < 0) {
                    int save = this.position;
                    this.position = this.end;
                    return this.peeking ? null : this.input.substring(save);
                }
                if (!(this.peeking)) {
                    this.buffer.append(this.input.substring(this.position, pos + 1));
                }
                this.position = pos + 1;
                if (LOOP == 0) {
                    continue;
                }
            }
            // The delimiter is consumed but is not added to the token.
            this.position++;
            if (c == (this.delimiter)) {
                break;
            }
            if (!(this.peeking)) {
                this.buffer.append(c);
            }
            if (LOOP != 0) {
                break;
            }
        }
        return this.peeking ? null : this.buffer.toString();
    }

    public java.lang.String nextSegment() {
        return this.nextToken();
    }

    public java.lang.Object nextElement() {
        return this.nextToken();
    }

    public int countTokens() {
        int LOOP = ValueUtil.loopGuard;
        int save = this.position;
        // The saved position is restored after counting, so counting does not consume any tokens.
        this.peeking = true;
        int c = 0;
        do {
            if ((this.position) > (end)) {
                break;
            }
            this.nextToken();
            ++c;
            if (LOOP != 0) {
                break;
            }
        } while (true );
        this.position = save;
        this.peeking = false;
        return c;
    }

    public boolean hasMoreTokens() {
        // position passes end only after the end-of-input step has run, so for "a,b" (length 3) it
        // reaches 4 after "b" is returned.
        return (this.position) <= (this.end);
    }

    public boolean hasMore() {
        return this.hasMoreTokens();
    }

    public boolean hasMoreElements() {
        return this.hasMoreTokens();
    }
}
