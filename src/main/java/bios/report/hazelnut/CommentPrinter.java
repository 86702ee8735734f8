/*
 * Tokenizes the source named by STRINGS[1], starting with the value 1, then walks the resulting
 * ReportSource items. Each item is validated to strip its comments, and each non-empty text is
 * printed after the STRINGS[0] prefix.
 */
package bios.report.hazelnut;

public class CommentPrinter
{
    private static final String[] STRINGS = { decode(""), decode("") };

    // reverses the XOR encoding of the embedded strings
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 116;
                    break;
                case 1:
                    key = 38;
                    break;
                case 2:
                    key = 114;
                    break;
                case 3:
                    key = 125;
                    break;
                default:
                    key = 56;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public static void main(String[] args)
    {
        CommentAwareTokenizer cat = new CommentAwareTokenizer(STRINGS[1], 1);
        // Any exception from tokenizing, iterating or validating is caught and discarded, so the
        // output simply stops at the failing item.
        try
        {
            cat.tokenize();
            for (ReportSource rs : cat)
            {
                // A null element ends the walk, so no item after it is printed.
                if (rs == null) break;
                rs.validate();
                String str = rs.getText().toString();
                // Items whose text is empty after validation are skipped without output.
                if (str != null && str.length() != 0)
                {
                    System.out.println(STRINGS[0] + str);
                    if (ParserSettings.mode != 0) break;
                }
            }
        } catch (Exception e)
        {

        }
    }
}
