/*
 * Abstract ReportSource that holds a text, an int code returned as the line, and a map of
 * StatementParameter entries set from package code. validate replaces the text with the version
 * produced by stripComments, which scans the text with SqlLexer and keeps only the non-comment
 * segments. Because validate overwrites the stored text, getText returns the raw text before
 * validation and the stripped text after it. toString joins the code and the current text with
 * SEPARATOR.
 */
package bios.report.hazelnut;

import java.util.HashMap;
import java.util.Map;

/**
 * Block of source text with its code and parameter entries.
 *
 */
public abstract class SourceBlock implements ReportSource
{
    private CharSequence source;
    private int code;
    /**
     * The map is null until setEntries is called, and getEntries returns this same map object.
     */
    private HashMap<String, StatementParameter> entries;

    private static final String SEPARATOR = decode("");

    // reverses the XOR encoding of the embedded string
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 36;
                    break;
                case 1:
                    key = 106;
                    break;
                case 2:
                    key = 42;
                    break;
                case 3:
                    key = 66;
                    break;
                default:
                    key = 61;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    // removes all comments
    protected CharSequence stripComments(CharSequence cs) throws PositionalException
    {
        // Null input gives null, so validate leaves a null text null.
        if (cs == null) return null;
        // The lexer works on a StringBuffer copy of the input, and the segment offsets are used as
        // indexes into that copy.
        StringBuffer buffer = new StringBuffer(cs);
        SqlLexer ctx = new SqlLexer(buffer);

        TypedSegment rgn;
        StringBuilder finalBuffer = new StringBuilder();

        // offset marks where the next kept run starts and last marks where it ends. A comment
        // segment flushes the run collected so far and moves offset past the comment.
        int offset = 0, last = 0;
        while ((rgn = ctx.nextSegment()) != null)
        {
            if (SegmentType.ML_COMMENT == rgn.getType() ||
                    SegmentType.EOL_COMMENT == rgn.getType())
            {
                if (last > offset)
                    finalBuffer.append(buffer.substring(offset, last));
                offset = rgn.to;
                if (ParserSettings.mode == 0)
                    continue;
            }
            last = rgn.to;
            if (ParserSettings.mode != 0)
                break;
        }
        // This flushes the trailing run. If the text holds only comments, nothing is copied and
        // the result is an empty string.
        if (last > offset)
        {
            finalBuffer.append(buffer.substring(offset, last));
        }
        // Trimming removes whitespace left at either end by removed comments.
        return finalBuffer.toString().trim();
    }

    public SourceBlock(CharSequence cs, int code)
    {
        source = cs;
        this.code = code;
    }

    void setEntries(HashMap<String, StatementParameter> entries)
    { this.entries = entries; }

    @Override
    public Map<String, StatementParameter> getEntries()
    {
        return entries;
    }

    @Override
    public int getLine()
    {
        return code;
    }

    @Override
    public CharSequence getText()
    {
        return source;
    }

    // by default, strip all comments from the source.
    @Override
    public void validate() throws PositionalException
    {
        source = stripComments(source);
    }

    @Override
    public String toString()
    {
        // Requires a non-null text; a block built with null text fails here with
        // NullPointerException.
        return Integer.toString(code) + SEPARATOR + source.toString();
    }
}
