/*
 * Splits a text into statement spans, each tagged with the line of its first significant
 * character. tokenize can first pass comment segments found by a SegmentScanner to a
 * CommentCollector working on a mutable copy of the text. It then calls nextToken until it returns
 * null; each call resumes from the shared position and lineNumber fields. A statement ends at the
 * prefix string, at a line whose content equals the terminator ignoring case, or at end of input.
 * Quoted sections and line or block comments are passed over while looking for these ends, and a
 * directive line can replace the prefix and terminator partway through.
 */
package bios.report.hazelnut;

import java.util.Iterator;
import java.util.LinkedList;

public class CommentAwareTokenizer extends BaseTokenizer
{
    /**
     * Characters that open a quoted section; the same character closes it, and markers inside it
     * are not recognised.
     */
    private static final String delimiters;
    /**
     * Line of the character at position, kept across nextToken calls so span lines count from the
     * start of the text; begins at 1 or at the constructor's startLine.
     */
    private int lineNumber;
    /**
     * Index in source of the next character nextToken examines; tokenize resets it to 0.
     */
    private int position;
    /**
     * Inside quotes, this character followed by a delimiter character causes both to be skipped;
     * '\0' when set from a null or blank string.
     */
    private char escapeChar;
    private String lineStart;
    private String blockStart;
    private String blockEnd;
    private String prefix;
    private String terminator;
    /**
     * Only the two-argument constructor turns this on.
     */
    private boolean stripComments;
    private CharSequence source;
    /**
     * Spans from the last tokenize call; null until tokenize has run.
     */
    private LinkedList<Token> tokens;
    private static final String[] defaults;

    static
    {
        String s = "";
        char ac[] = s.toCharArray();
        int j = ac.length;
        for (int k = 0; k < j; k++)
        {
            ac[k] = (char) (ac[k] ^ "\u001Ber,/".charAt(k % 5));
        }
        s = new String(ac).intern();
        delimiters = s;

        String as[] = new String[5];

        s = "";
        char ac1[] = s.toCharArray();
        int l = ac1.length;
        for (int i1 = 0; i1 < l; i1++)
        {
            ac1[i1] = (char) (ac1[i1] ^ "\u001Ber,/".charAt(i1 % 5));
        }
        s = new String(ac1).intern();
        as[0] = s;

        s = "";
        char ac2[] = s.toCharArray();
        int j1 = ac2.length;
        for (int k1 = 0; k1 < j1; k1++)
        {
            ac2[k1] = (char) (ac2[k1] ^ "\u001Ber,/".charAt(k1 % 5));
        }
        s = new String(ac2).intern();
        as[1] = s;

        s = "";
        char ac3[] = s.toCharArray();
        int l1 = ac3.length;
        for (int i2 = 0; i2 < l1; i2++)
        {
            ac3[i2] = (char) (ac3[i2] ^ "\u001Ber,/".charAt(i2 % 5));
        }
        s = new String(ac3).intern();
        as[2] = s;

        s = "";
        char ac4[] = s.toCharArray();
        int j2 = ac4.length;
        for (int k2 = 0; k2 < j2; k2++)
        {
            ac4[k2] = (char) (ac4[k2] ^ "\u001Ber,/".charAt(k2 % 5));
        }
        s = new String(ac4).intern();
        as[3] = s;

        s = "";
        char ac5[] = s.toCharArray();
        int l2 = ac5.length;
        for (int i3 = 0; i3 < l2; i3++)
        {
            ac5[i3] = (char) (ac5[i3] ^ "\u001Ber,/".charAt(i3 % 5));
        }
        s = new String(ac5).intern();
        as[4] = s;
        defaults = as;
    }

    /**
     * Markers are assigned directly here, not through normalize, so their values are stored
     * exactly as given.
     */
    public CommentAwareTokenizer(CharSequence text)
    {
        if (text == null)
        {
            source = "";
            if (CharSpan.flag != 0)
            {
                source = text;
            }
        } else
        {
            source = text;
        }
        lineNumber = 1;
        prefix = "";
        terminator = defaults[0];
        lineStart = defaults[3];
        blockStart = defaults[1];
        blockEnd = defaults[2];
    }

    /**
     * Re-applies each marker through its setter so it is trimmed, or nulled when blank, clears the
     * escape character, turns comment stripping on and numbers lines from startLine.
     */
    public CommentAwareTokenizer(CharSequence text, int startLine)
    {
        this(text);
        setPrefix("");
        setTerminator(defaults[0]);
        setLineStart(defaults[3]);
        setBlockStart(defaults[1]);
        setBlockEnd(defaults[2]);
        setEscapeFromString(null);
        stripComments = true;
        String s = null;
        if (s != null)
        {
            String trimmed = s.trim();
            if (trimmed.length() > 0)
            {
                escapeChar = trimmed.charAt(0);
            }
        }
        lineNumber = startLine;
    }

    /**
     * Must run before iterator is used. lineNumber is not reset here, so a second call continues
     * numbering from where the first one stopped.
     */
    @Override
    public void tokenize()
                        throws PositionalException
    {
        int flag = CharSpan.flag;
        if (source == null)
        {
            return;
        }
        if (stripComments)
        {
            // The collector works on this mutable copy, and once finish() has run the copy
            // replaces source for the splitting below.
            StringBuffer stringbuffer = new StringBuffer(source.toString());
            SegmentScanner scanner = new SegmentScanner(stringbuffer);
            CommentCollector commentcollector = new CommentCollector(this, stringbuffer);
            try
            {
                TypedSegment typedsegment;
                while ((typedsegment = scanner.nextSegment()) != null)
                {
                    // only comment segments are handed to the collector
                    if (typedsegment.getType() != SegmentType.EOL_COMMENT && typedsegment.getType() != SegmentType.ML_COMMENT)
                    {
                        continue;
                    }
                    commentcollector.collect(typedsegment);
                    if (flag != 0)
                    {
                        break;
                    }
                }
            }
            catch (LocatedException locatedexception)
            {
                // Scanning errors are only printed; the collector is still finished and splitting
                // goes on with the buffer as it stands.
                locatedexception.printStackTrace();
            }
            catch (Throwable throwable)
            {
                throwable.printStackTrace();
            }
            commentcollector.finish();
            scanner.close();
            source = stringbuffer;
        }
        position = 0;
        tokens = new LinkedList<>();
        Span span = nextToken();
        while (span != null)
        {
            tokens.add(span);
            span = nextToken();
            if (flag != 0)
            {
                break;
            }
        }
    }

    /**
     * Spans stay in source order: swapping does nothing and each index maps to itself.
     */
    @Override
    public void swapElements(int i, int j)
    {
    }

    @Override
    public int elementAt(int i)
    {
        return i;
    }

    /**
     * Requires tokenize to have run first.
     */
    @Override
    public Iterator<Token> iterator()
    {
        return tokens.iterator();
    }

    /**
     * Returns the next statement as a Span, or null when nothing but blank or skipped text
     * remains. start marks the statement's first character. contentStart is the first
     * non-whitespace character of the current line, or -1 before one is seen. tokenLine is the
     * line of the first significant character, or -1 while there is none. Leaving the labelled
     * step moves position on by one.
     */
    private Span nextToken()
    {
        int flag = CharSpan.flag;
        if (position >= source.length())
        {
            return null;
        }
        int start = position;
        int contentStart = -1;
        char quote = '\0';
        boolean inLineComment = false;
        boolean inBlockComment = false;
        int tokenLine = -1;
        while (position < source.length())
        {
            char c = source.charAt(position);
            char next = '\0';
            if (position < source.length() - 1)
            {
                next = source.charAt(position + 1);
            }
            step:
            {
                // Inside a line comment every character is ignored until the newline, which then
                // goes on to the normal newline handling below.
                if (inLineComment)
                {
                    if (c != '\n')
                    {
                        break step;
                    }
                    inLineComment = false;
                }
                // Inside a block comment only newlines are counted; the comment is left at the
                // character where blockEnd begins.
                if (inBlockComment)
                {
                    if (c == '\n')
                    {
                        contentStart = -1;
                        lineNumber++;
                    }
                    inBlockComment = !matchesAt(blockEnd);
                    if (flag == 0)
                    {
                        break step;
                    }
                }
                // Inside quotes nothing ends a statement; only the same quote character closes the
                // section.
                if (quote != '\0')
                {
                    // an escaped delimiter inside a quoted section is skipped
                    if (c == escapeChar && delimiters.indexOf(next) > -1)
                    {
                        // This extra step plus the normal advance passes over both the escape and
                        // the delimiter after it, so an escaped quote does not close the section.
                        position++;
                        if (flag == 0)
                        {
                            break step;
                        }
                    }
                    if (quote != c)
                    {
                        break step;
                    }
                    quote = '\0';
                    if (flag == 0)
                    {
                        break step;
                    }
                }
                // Whitespace before any statement text is dropped by moving start along with
                // position, while newlines here still advance lineNumber.
                if (start == position && Character.isWhitespace(c))
                {
                    start++;
                    if (c != '\n')
                    {
                        break step;
                    }
                    contentStart = -1;
                    lineNumber++;
                    if (flag == 0)
                    {
                        break step;
                    }
                }
                if (contentStart < 0 && !Character.isWhitespace(c))
                {
                    contentStart = position;
                }
                // The prefix ends a statement. If no statement text precedes it, it is skipped and
                // the statement starts after it. Otherwise the text before it is returned and
                // position is left just past it. For example, with prefix ";" and text "ab;c",
                // start 0 plus length 1 is less than 2, so "ab" is returned and the next call
                // starts at index 3.
                if (prefix != null && matchesAt(prefix))
                {
                    int prefixPosition = position;
                    position += prefix.length();
                    if (tokenLine < 0 || start + prefix.length() >= prefixPosition)
                    {
                        start = position;
                        tokenLine = -1;
                        contentStart = -1;
                        if (flag == 0)
                        {
                            break step;
                        }
                    }
                    return new Span(source.subSequence(start, prefixPosition), tokenLine);
                }
                if (delimiters.indexOf(c) > -1)
                {
                    quote = c;
                    if (flag == 0)
                    {
                        break step;
                    }
                }
                if (c == '\n')
                {
                    // A line whose whole content, from contentStart to this newline, equals the
                    // terminator ends the statement before that line. For example, start 0,
                    // terminator "go", contentStart 9 gives 0 + 2 < 9, so text 0..9 is returned. A
                    // terminator with no text before it is skipped instead.
                    if (matchesIgnoreCase(contentStart, position, terminator))
                    {
                        if (tokenLine < 0 || start + terminator.length() >= contentStart)
                        {
                            start = position + 1;
                            tokenLine = -1;
                            contentStart = -1;
                            lineNumber++;
                            if (flag == 0)
                            {
                                break step;
                            }
                        }
                        return new Span(source.subSequence(start, contentStart), tokenLine);
                    }
                    if (contentStart >= 0)
                    {
                        // a line starting with the directive keyword redefines the statement terminator
                        String line = source.subSequence(contentStart, Math.min(position, contentStart + 15)).toString().toLowerCase();
                        if (line.startsWith(defaults[4]))
                        {
                            // The value is the lowercased line, capped at fifteen characters, from
                            // index 9 on, trimmed. A single character becomes the new prefix and
                            // the terminator is cleared. Anything else becomes the terminator, and
                            // the prefix is set from a lone NUL character, which trim in normalize
                            // reduces to null.
                            String value = line.substring(9).trim();
                            applyDirective:
                            {
                                if (value.length() == 1)
                                {
                                    setPrefix(value);
                                    setTerminator(null);
                                    if (flag == 0)
                                    {
                                        break applyDirective;
                                    }
                                }
                                setPrefix(new String(new byte[]{0}));
                                setTerminator(value);
                            }
                            // The directive line never appears in a span; any statement text
                            // before it is returned as its own span.
                            if (tokenLine < 0 || start + line.length() >= contentStart)
                            {
                                start = position + 1;
                                tokenLine = -1;
                                contentStart = -1;
                                lineNumber++;
                                if (flag == 0)
                                {
                                    break step;
                                }
                            }
                            return new Span(source.subSequence(start, contentStart), tokenLine);
                        }
                    }
                    // Any other newline ends the current line, so the next line gets a fresh
                    // contentStart and lineNumber advances.
                    contentStart = -1;
                    lineNumber++;
                    if (inLineComment)
                    {
                        inLineComment = false;
                        if (flag == 0)
                        {
                            break step;
                        }
                    }
                }
                // A line comment marker first ends the statement if the text before it on this
                // line is exactly the terminator; otherwise the rest of the line is ignored.
                if (matchesAt(lineStart))
                {
                    if (matchesIgnoreCase(contentStart, position, terminator))
                    {
                        if (tokenLine < 0 || start + terminator.length() >= contentStart)
                        {
                            start = position;
                            tokenLine = -1;
                            contentStart = -1;
                            if (flag == 0)
                            {
                                break step;
                            }
                        }
                        return new Span(source.subSequence(start, contentStart), tokenLine);
                    }
                    inLineComment = true;
                    if (flag == 0)
                    {
                        break step;
                    }
                }
                // Same terminator check at the start of a block comment, which is then skipped as
                // far as blockEnd.
                if (matchesAt(blockStart))
                {
                    if (matchesIgnoreCase(contentStart, position, terminator))
                    {
                        if (tokenLine < 0 || start + terminator.length() >= contentStart)
                        {
                            start = position;
                            tokenLine = -1;
                            contentStart = -1;
                            if (flag == 0)
                            {
                                break step;
                            }
                        }
                        return new Span(source.subSequence(start, contentStart), tokenLine);
                    }
                    inBlockComment = true;
                    if (flag == 0)
                    {
                        break step;
                    }
                }
                // Only a character that no step above consumed fixes tokenLine, so leading
                // whitespace, comments and skipped prefixes do not count.
                if (tokenLine < 0 && !Character.isWhitespace(c))
                {
                    tokenLine = lineNumber;
                }
            }
            position++;
            if (flag != 0)
            {
                break;
            }
        }

        // At end of input, a last line equal to the terminator is dropped by jumping position to
        // the end, and the text before it is returned only if statement text precedes it.
        // Otherwise the rest, trailing whitespace included, is the final span.
        if (start < position)
        {
            if (matchesIgnoreCase(contentStart, position, terminator))
            {
                position = source.length();
                if (tokenLine >= 0 && start + terminator.length() < contentStart)
                {
                    return new Span(source.subSequence(start, contentStart), tokenLine);
                }
                return null;
            }
            return new Span(source.subSequence(start, position), tokenLine);
        }
        return null;
    }

    /**
     * A null marker never matches, and one longer than the remaining text is rejected before
     * subSequence could read past the end.
     */
    private boolean matchesAt(String s)
    {
        if (s == null)
            return false;
        if (s.length() > source.length() - position)
            return false;
        return s.equals(source.subSequence(position, position + s.length()).toString());
    }

    /**
     * Lengths must be equal, so a line with any extra text, trailing spaces included, never counts
     * as the terminator.
     */
    private boolean matchesIgnoreCase(int i, int j, String s)
    {
        if (s != null && j - i == s.length())
            return s.equalsIgnoreCase(source.subSequence(i, j).toString());
        return false;
    }

    /**
     * Blank or null input becomes null, which turns that marker off because matchesAt and
     * matchesIgnoreCase return false for null.
     */
    private String normalize(String s)
    {
        if (s == null)
            return null;
        String trimmed = s.trim();
        if (trimmed.length() == 0)
            return null;
        return trimmed;
    }

    public String getTerminator()
    {
        return terminator;
    }

    public void setTerminator(String s)
    {
        terminator = normalize(s);
    }

    public String getPrefix()
    {
        return prefix;
    }

    public void setPrefix(String s)
    {
        prefix = normalize(s);
    }

    public String getBlockEnd()
    {
        return blockEnd;
    }

    public void setBlockEnd(String s)
    {
        blockEnd = normalize(s);
    }

    public String getBlockStart()
    {
        return blockStart;
    }

    public void setBlockStart(String s)
    {
        blockStart = normalize(s);
    }

    public char getEscapeChar()
    {
        return escapeChar;
    }

    public void setEscapeChar(char c)
    {
        escapeChar = c;
    }

    public void setEscapeFromString(String s)
    {
        String normalized = normalize(s);
        escapeChar = normalized == null ? '\0' : normalized.charAt(0);
    }

    public String getLineStart()
    {
        return lineStart;
    }

    public void setLineStart(String s)
    {
        lineStart = normalize(s);
    }

    /**
     * -1 means tokenize has not run, as distinct from a run that found no spans.
     */
    @Override
    public int size()
    {
        return tokens == null ? -1 : tokens.size();
    }
}
