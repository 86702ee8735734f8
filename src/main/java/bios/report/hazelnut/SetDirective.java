/*
 * A SET token built from the segments that follow it in a SQL script; it keeps the text of its
 * single word argument. The constructor raises a LocatedException at the token's segment for an
 * empty argument list, for a first segment that is not a WORD, and for more than one segment.
 * transform replaces just this token through its owner, and toString returns a fixed label from
 * strings, which the static initializer decodes.
 */
package bios.report.hazelnut;

import java.util.ListIterator;

class SetDirective extends BaseToken
{

    @Override
    public void transform(ListIterator<BaseToken> iterator)
    {
        // Passing this as both the start and the end limits the replaced range to this one token.
        owner.replaceRange(iterator, this, this, true);
    }

    @Override
    public String toString()
    {
        return strings[0];
    }

    public SetDirective(TokenTable parser, TypedSegment segment, SqlLexer context, CharSequence charsequence)
        throws PositionalException
    {
        super(parser, TokenType.SET, segment, context, charsequence);
        // Size is tested before getFirst, so a first segment exists when it is read.
        if(segments.size() == 0)
            throw new LocatedException(name + strings[3], segment);
        TypedSegment first = segments.getFirst();
        // Type is checked before count, so two segments whose first is not a word report the type
        // message rather than the count message.
        if(first.getType() != SegmentType.WORD)
            throw new LocatedException(strings[1], segment);
        if(segments.size() != 1)
        {
            throw new LocatedException(name + strings[2], segment);
        } else
        {
            // word keeps the text of the only segment.
            word = first.toString();
            return;
        }
    }

    private String word;
    private static final String strings[];

    static 
    {
        // as1 aliases as, so every pass writes into the same array; states -1, 0, 1 and 2 fill
        // slots 0 to 3 in turn, and state 2 publishes the array as strings.
        String as[] = new String[4];
        String as1[] = as;
        int i = 0;
       
        String s = "";
        int j = -1;
        while(true)
        {
            String s1 = s;
            int i1 = j;
            char ac[] = s1.toCharArray();
            int j1 = ac.length;
            // Each character is XORed with a mask value picked by k mod 5.
            for(int k = 0; j1 > k; k++)
            {
                int l;
                switch(k % 5)
                {
                	case 0:
                    	l = '3';
                    	break;

                	case 1:
                    	l = 'z';
                    	break;

                	case 2:
                    	l = '/';
                    	break;

                	case 3:
                    	l = 'm';
                    	break;

                	default:
                    	l = '\021';
                   	break;
                }
                ac[k] = (char)(ac[k] ^ l);
            }

            String s2 = (new String(ac)).intern();
            switch(i1)
            {
                default:
                    as1[i] = s2;
                    as1 = as;
                    i = 1;
                    s = "";
                    j = 0;
                    continue;

                case 0:
                    as1[i] = s2;
                    as1 = as;
                    i = 2;
                    s = "";
                    j = 1;
                    continue;

                case 1:
                    as1[i] = s2;
                    as1 = as;
                    i = 3;
                    s = "";
                    j = 2;
                    continue;

                case 2:
                    as1[i] = s2;
                    strings = as;
                    break;
            }
            break;
        }
    }
}
