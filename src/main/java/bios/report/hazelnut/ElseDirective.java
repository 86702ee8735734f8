/*
 * The ELSE node of a token tree. It is built as a LinkedNode of type TokenType.ELSE, and a
 * LocatedException located at the segment rejects it when it holds any segments. It prints as
 * strs[0].
 */
package bios.report.hazelnut;

class ElseDirective extends LinkedNode
{
	//============================================================
	public ElseDirective( TokenTable parent, TypedSegment segment,
           SqlLexer parentContext, CharSequence formula ) throws PositionalException
	{
		super( parent, TokenType.ELSE, segment, parentContext, formula);

		// A non-empty segment list means text followed the else, which gives strs[1] located at
		// the segment.
		if( this.segments.size()!=0)
			throw new LocatedException( strs[1], segment);
	}

	//============================================================
	@Override
	public String toString( )
	{
		return strs[0];
	}


    //============================================================
    private static final String strs[ ];

    // strings are stored XOR-encoded
    static
    {
        // Each entry is XORed with five keys chosen by character position mod 5, then interned
        // into strs at the same index.
        String encoded[ ] = { "", "" };
        strs = new String[ encoded.length];
        for( int n=0; n<encoded.length; n++)
        {
            char chars[ ] = encoded[n].toCharArray();
            for( int i=0; i<chars.length; i++)
            {
                int key;
                switch( i % 5)
                {
                    case 0: key = 41; break;
                    case 1: key = 24; break;
                    case 2: key = 100; break;
                    case 3: key = 110; break;
                    default: key = 82; break;
                }
                chars[i] = (char)(chars[i] ^ key);
            }
            strs[n] = new String( chars).intern();
        }
    }

}
