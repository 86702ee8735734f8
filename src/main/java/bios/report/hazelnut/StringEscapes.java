package bios.report.hazelnut;

/**
 * Contains methods that provide support for handling of string escapes.
 */
public final class StringEscapes
{
    /**
     * Escapes special characters in the specified string, returning a representation
     * in which they are represented as escape sequences.
     * Special characters are the escape character, single quote, double quote, CR, LF and tab.
     *
     * @param str the string to convert.
     * @return the escaped string.
     */
    public static String escape(String str)
    {
        return escape(str, '\\');
    }

    /**
     * Escapes special characters in the specified string, returning a representation
     * in which they are represented as escape sequences.
     * Special characters are the escape character, single quote, double quote, CR, LF and tab.
     *
     * @param str     the string to convert.
     * @param escChar the literal escape character.
     * @return the escaped string.
     */
    public static String escape(String str, char escChar)
    {
        if (str == null)
        {
            return null;
        }
        int len = str.length();
        StringBuilder sb = new StringBuilder(len * 2 + 2);
        for (int i = 0; i < len; i++)
        {
            char chr = str.charAt(i);
            switch (chr)
            {
                case '\r':
                    sb.append(escChar);
                    sb.append('r');
                    break;
                case '\n':
                    sb.append(escChar);
                    sb.append('n');
                    break;
                case '\t':
                    sb.append(escChar);
                    sb.append('t');
                    break;
                case '\'':
                    sb.append(escChar);
                    sb.append('\'');
                    break;
                case '\"':
                    sb.append(escChar);
                    sb.append('\"');
                    break;
                default:
                    if (chr == escChar)
                    {
                        sb.append(escChar);
                    }
                    sb.append(chr);
                    break;
            }
        }
        return sb.toString();
    }

    /**
     * Escapes exceptional characters in the specified string.
     *
     * @param str           the string to convert.
     * @param exceptionChar the characters to escape in addition to the escape character.
     * @return the escaped string.
     */
    public static String escapeChars(String str, String exceptionChar)
    {
        return escapeChars(str, exceptionChar, '\\');
    }

    /**
     * Escapes exception characters in the specified string.
     *
     * @param str           the string to convert.
     * @param exceptionChar the characters to escape in addition to the escape character.
     * @param escChar       the literal escape character.
     * @return the escaped string.
     */
    public static String escapeChars(String str, String exceptionChar, char escChar)
    {
        if (str == null)
        {
            return null;
        }
        int len = str.length();
        StringBuilder sb = new StringBuilder(len * 2 + 2);
        for (int i = 0; i < len; i++)
        {
            char chr = str.charAt(i);
            if (chr == escChar || (exceptionChar != null && exceptionChar.indexOf(chr) >= 0))
            {
                sb.append(escChar);
            }
            sb.append(chr);
        }
        return sb.toString();
    }

    /**
     * Unescapes escape sequences in the specified string.
     *
     * @param str the string to convert.
     * @return the unescaped string.
     */
    public static String unescape(String str)
    {
        return unescape(str, '\\');
    }

    /**
     * Unescapes escape sequences in the specified string.
     *
     * @param str     the string to convert.
     * @param escChar the literal escape character.
     * @return the unescaped string.
     */
    public static String unescape(String str, char escChar)
    {
        if (str == null)
        {
            return null;
        }
        int len = str.length();
        if (len == 0)
        {
            return str;
        }
        StringBuilder sb = new StringBuilder(len);
        char chr = str.charAt(0);
        for (int i = 0; i < len; i++)
        {
            chr = str.charAt(i);
            if (chr == escChar)
            {
                if (++i == len)
                {
                    break;
                }
                chr = str.charAt(i);
                switch (chr)
                {
                    case 'r':
                        sb.append('\r');
                        break;
                    case 'n':
                        sb.append('\n');
                        break;
                    case 't':
                        sb.append('\t');
                        break;
                    default:
                        sb.append(chr);
                        break;
                }
            }
            else
            {
                sb.append(chr);
            }
        }
        return sb.toString();
    }

    /**
     * Escapes the specified string and encloses it in double quotes.
     */
    public static String quote(String value)
    {
        return quote(value, true, '\\');
    }

    /**
     * Escapes the specified string and encloses it in double or single quotes.
     */
    public static String quote(String value, boolean useDoubleQuotes)
    {
        return quote(value, useDoubleQuotes, '\\');
    }

    /**
     * Escapes the specified string with the given escape character and encloses it
     * in double or single quotes.
     */
    public static String quote(String value, boolean useDoubleQuotes, char escChar)
    {
        if (value == null)
        {
            return null;
        }
        int len = value.length();
        StringBuilder sb = new StringBuilder(len * 2 + 2);
        sb.append(useDoubleQuotes ? '"' : '\'');
        for (int i = 0; i < len; i++)
        {
            char chr = value.charAt(i);
            switch (chr)
            {
                case '\r':
                    sb.append(escChar);
                    sb.append('r');
                    break;
                case '\n':
                    sb.append(escChar);
                    sb.append('n');
                    break;
                case '\t':
                    sb.append(escChar);
                    sb.append('t');
                    break;
                case '\'':
                    sb.append(escChar);
                    sb.append('\'');
                    break;
                case '\"':
                    sb.append(escChar);
                    sb.append('\"');
                    break;
                default:
                    if (chr == escChar)
                    {
                        sb.append(escChar);
                    }
                    sb.append(chr);
                    break;
            }
        }
        sb.append(useDoubleQuotes ? '"' : '\'');
        return sb.toString();
    }

    /**
     * Removes surrounding quotes from the specified string and unescapes its escape sequences.
     */
    public static String unquote(String quotedValue)
    {
        return unquote(quotedValue, '\\');
    }

    /**
     * Removes surrounding quotes from the specified string and unescapes escape sequences
     * using the given escape character.
     */
    public static String unquote(String quotedValue, char escChar)
    {
        if (quotedValue == null)
        {
            return null;
        }
        int len = quotedValue.length();
        if (len == 0)
        {
            return quotedValue;
        }
        StringBuilder sb = new StringBuilder(len);
        char quote = quotedValue.charAt(0);
        int i;
        if (quote == '\'' || quote == '"')
        {
            i = 1;
        }
        else
        {
            i = 0;
            quote = 0;
        }
        for (; i < len; i++)
        {
            char chr = quotedValue.charAt(i);
            if (chr == escChar)
            {
                if (++i == len)
                {
                    break;
                }
                chr = quotedValue.charAt(i);
                switch (chr)
                {
                    case 'r':
                        sb.append('\r');
                        break;
                    case 'n':
                        sb.append('\n');
                        break;
                    case 't':
                        sb.append('\t');
                        break;
                    default:
                        sb.append(chr);
                        break;
                }
            }
            else
            {
                // the closing quote at the end is dropped
                if (i == len - 1 && chr == quote)
                {
                    break;
                }
                sb.append(chr);
            }
        }
        return sb.toString();
    }
}
