/*
 * Represents an ifdef directive. The constructor checks the segments filled in by the superclass:
 * an optional leading punctuation segment sets negation, and exactly one word must follow. That
 * word is stored in text. matches() then checks that word against the owner's definitions map and
 * inverts the result when negated.
 */
package bios.report.hazelnut;

import java.util.Iterator;

class IfdefDirective extends LinkedNode
{
    protected String text;
    protected boolean negated;
    /**
     * Texts used for exception messages and toString, decoded once when the class loads.
     */
    private static final String[] strings = {
        decode(""),
        decode(""),
        decode(""),
        decode("")
    };

    /**
     * Decodes a string stored with a repeating XOR mask.
     */
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int mask;
            // The mask cycles through five values by character position; XOR is its own inverse,
            // so applying the same masks again restores the input.
            switch (i % 5)
            {
                case 0:
                    mask = 60;
                    break;
                case 1:
                    mask = 12;
                    break;
                case 2:
                    mask = 7;
                    break;
                case 3:
                    mask = 67;
                    break;
                default:
                    mask = 56;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    public IfdefDirective(TokenTable scanState, TypedSegment nameToken, SqlLexer context, CharSequence sequence) throws PositionalException
    {
        super(scanState, TokenType.IFDEF, nameToken, context, sequence);
        // An empty segment list means the directive names nothing.
        if (segments.size() == 0)
        {
            throw new LocatedException(source + strings[1], nameToken);
        }
        Iterator<TypedSegment> iter = segments.iterator();
        TypedSegment name = iter.next();
        // A leading punctuation segment marks negation and still requires a following segment.
        if (name.getType() == SegmentType.PUNCTUATION && name.toString().equals(""))
        {
            negated = true;
            if (!iter.hasNext())
            {
                throw new LocatedException(source + strings[1], nameToken);
            }
            name = iter.next();
        }
        if (name.getType() != SegmentType.WORD)
        {
            throw new LocatedException(strings[0], nameToken);
        }
        text = name.toString();
        // Anything after the name is rejected.
        if (iter.hasNext())
        {
            throw new LocatedException(strings[2], nameToken);
        }
    }

    public boolean matches()
    {
        // For example, if definitions has key FOO, a directive on FOO returns true, and the
        // negated form returns false.
        boolean ret = owner.definitions.containsKey(text);
        if (negated)
        {
            ret = !ret;
        }
        return ret;
    }

    @Override
    public String toString()
    {
        return strings[3] + (negated ? "" : "") + text;
    }
}
