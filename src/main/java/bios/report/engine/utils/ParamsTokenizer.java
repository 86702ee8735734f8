/*
 * Splits a string into tokens at a single delimiter character. Quoted text, parenthesised,
 * bracketed and braced groups and backslash escapes are kept intact, so a delimiter inside them
 * does not end a token. Tokens are read in order through next() or its Enumeration and
 * tokenizer-style aliases, and each call advances a shared cursor until it passes the input
 * length. countTokens() reuses next() in a non-collecting mode and then restores the cursor, so it
 * may be called between reads. Finding the closing quotes and brackets is left to BracketUtil.
 */
package bios.report.engine.utils;

import bios.report.hazelnut.BracketUtil;

import java.util.Enumeration;

/**
 * Parameters Tokenizer. Handles delimiters within the single and double quotes.
 */
public final class ParamsTokenizer implements Enumeration {

    /**
     * Index of the next character to read; values above inputLength mean the input is exhausted.
     */
    private int position;
    private char delimiter = ',';
    private String input;
    private int inputLength;
    private boolean returnDelims;
    /**
     * Each grouping rule applies while its flag is false, so the two-argument constructor groups
     * quotes, parentheses, brackets and braces; handleBrackets covers both brackets and braces.
     */
    private boolean handleQuotes = false;
    private boolean handleParentheses = false;
    private boolean handleBrackets = false;
    private StringBuffer buffer;

    public ParamsTokenizer(String input, char delimiter) {
        this(input, delimiter, false, false, false);
    }

    public ParamsTokenizer(String input, char delimiter, boolean handleQuotes, boolean handleParentheses, boolean handleBrackets) {
        this.input = input;
        this.delimiter = delimiter;
        this.handleQuotes = handleQuotes;
        this.handleParentheses = handleParentheses;
        this.handleBrackets = handleBrackets;
        // Null or empty input gives -1, which makes hasNext() false from the start, since position
        // begins at 0.
        this.inputLength = (input == null || input.length() == 0) ? -1 : (input.length());
    }

    /**
     * Returns the text up to the next delimiter that is not enclosed, without the delimiter; for
     * "f(a,b),c" with ',' it returns "f(a,b)" then "c", and for "a," it returns "a" then an empty
     * string.
     */
    public String next() {
        if (input == null) {
            return null;
        }
        if (position > inputLength) {
            return null;
        }

        // while counting tokens nothing is collected
        if (!returnDelims) {
            buffer = new StringBuffer(inputLength + 1);
        }

        while (position <= inputLength) {
            // end of input reached: step past it so hasNext() turns false
            if (position == inputLength) {
                position++;
                break;
            }
            char cursor = input.charAt(position);

            // escaped character: keep the backslash and the character after it
            if (cursor == '\\') {
                if (!returnDelims) {
                    buffer.append('\\');
                }
                position++;
                // A trailing backslash is kept alone; position then moves one past inputLength,
                // which still ends the loop.
                if (position < inputLength) {
                    if (!returnDelims) {
                        buffer.append(input.charAt(position));
                    }
                }
                position++;
                continue;
            }

            if (!handleQuotes && (cursor == '\"' || cursor == '\'')) {
                // A negative index means no closing quote was found, and the rest of the input
                // then becomes the token.
                int nextIndex = BracketUtil.findQuoteEnd(input, position);
                if (nextIndex < 0) {
                    int start = position;
                    position = inputLength;
                    return returnDelims ? null : input.substring(start);
                }
                if (!returnDelims) {
                    buffer.append(input.substring(position, nextIndex + 1));
                }
                // Jumps past the closing character so nothing inside the group is tested against
                // the delimiter.
                position = nextIndex + 1;
                continue;
            }

            if (!handleParentheses && cursor == '(') {
                int nextIndex = BracketUtil.findParenEnd(input, position);
                if (nextIndex < 0) {
                    int start = position;
                    position = inputLength;
                    return returnDelims ? null : input.substring(start);
                }
                if (!returnDelims) {
                    buffer.append(input.substring(position, nextIndex + 1));
                }
                position = nextIndex + 1;
                continue;
            }

            if (!handleBrackets && cursor == '[') {
                int nextIndex = BracketUtil.findBracketEnd(input, position);
                if (nextIndex < 0) {
                    int start = position;
                    position = inputLength;
                    return returnDelims ? null : input.substring(start);
                }
                if (!returnDelims) {
                    buffer.append(input.substring(position, nextIndex + 1));
                }
                position = nextIndex + 1;
                continue;
            }

            if (!handleBrackets && cursor == '{') {
                int nextIndex = BracketUtil.findBraceEnd(input, position);
                if (nextIndex < 0) {
                    int start = position;
                    position = inputLength;
                    return returnDelims ? null : input.substring(start);
                }
                if (!returnDelims) {
                    buffer.append(input.substring(position, nextIndex + 1));
                }
                position = nextIndex + 1;
                continue;
            }

            // Advances before the delimiter check so the delimiter is consumed and the next call
            // starts after it.
            position++;

            // ok we found a delimiter
            if (cursor == this.delimiter) {
                break;
            }
            if (!returnDelims) {
                buffer.append(cursor);
            }
        }

        if (returnDelims) {
            return null;
        } else {
            return buffer.toString();
        }
    }

    public String nextToken() {
        return next();
    }

    public Object nextElement() {
        return next();
    }

    public int countTokens() {
        int saved = position;
        int count = 0;
        // With returnDelims set, next() only moves position and returns null, so each call counts
        // one token without building strings.
        returnDelims = true;
        while (position <= inputLength) {
            next();
            count++;
        }
        // Restores the cursor and mode so later next() calls continue from where they were.
        position = saved;
        returnDelims = false;
        return count;
    }

    public boolean hasNext() {
        // Stays true at position == inputLength, which is how a trailing delimiter yields a final
        // empty token.
        return position <= inputLength;
    }

    public boolean hasMoreTokens() {
        return hasNext();
    }

    public boolean hasMoreElements() {
        return hasNext();
    }

}
