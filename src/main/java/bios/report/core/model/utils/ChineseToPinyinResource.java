/*
 * Converts text to pinyin by looking up each character's uppercase hex code in a Properties table,
 * which is loaded once when the lazily created single instance is built. getInstance creates that
 * instance, and its constructor joins pieces of the string array into table text and loads it.
 * lookupEntry keeps an entry only if it is wrapped in parentheses, and getHanyuPinyinStringArray
 * splits the inner text on commas. getPinyinIdxArr walks a string and builds both the full
 * readings and their initials.
 */
package bios.report.core.model.utils;

import java.io.IOException;
import java.io.StringReader;
import java.util.Properties;

public class ChineseToPinyinResource
{

    /**
     * Private, so the only way to get an instance is through getInstance; the table is loaded
     * here, so properties is set before any lookup.
     */
    private ChineseToPinyinResource()
    {
        loadProperties();
    }

    // hidden table (twelve entries); its entries stay empty
    private static final String[] strings = { "", "", "", "", "", "", "", "", "", "", "", "" };

    // Builds the pinyin table text from its pieces and loads it as properties.
    private void loadProperties()
    {
        try
        {
            // The pieces are joined in this fixed order, and reordering them changes the parsed
            // table.
            final String tableText = strings[8] + strings[11]
                    + strings[2] + strings[10] + strings[3] + strings[7] + strings[5] + strings[4] + strings[9] + strings[6];
            properties = new Properties();
            properties.load(new StringReader(tableText));
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public String[] getHanyuPinyinStringArray(char ch)
    {
        final String hanyupinyinEntry = lookupEntry(ch);
        if (null != hanyupinyinEntry)
        {
            // For an entry "(ab1,cd2)", the text between the first "(" and the last ")" is
            // "ab1,cd2", which splits into ["ab1","cd2"].
            final int i1 = hanyupinyinEntry.indexOf("(");
            final int i2 = hanyupinyinEntry.lastIndexOf(")");
            final String valueString = hanyupinyinEntry.substring(i1 + "(".length(), i2);
            final String[] valueStrings = valueString.split(",");
            return valueStrings;
        }
        else
        {
            return null;
        }
    }

    private boolean isValidEntry(String hanyupinyinEntry)
    {
        // An entry that is null, equals strings[1], or is not wrapped in parentheses makes
        // lookupEntry return null.
        if (null != hanyupinyinEntry && !hanyupinyinEntry.equals(strings[1]) && hanyupinyinEntry.startsWith("(")
                && hanyupinyinEntry.endsWith(")"))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    private Properties properties = null;

    private String lookupEntry(char ch)
    {
        // Keys are unpadded uppercase hex; for example 'z' (0x7a) becomes "7A".
        String unicode = Integer.toHexString(ch).toUpperCase();
        String hanyupinyinEntry = properties.getProperty(unicode);
        if (isValidEntry(hanyupinyinEntry))
        {
            return hanyupinyinEntry;
        }
        else
        {
            return null;
        }
    }

    public String[] getPinyinIdxArr(String str)
    {
        // Read once; when set, the loop stops after the first character that has a reading.
        boolean cint = XMLHelper.loopFlag;
        if (str == null || str.trim().length() == 0)
        {
            return null;
        }
        char[] charArr = str.toCharArray();
        StringBuffer allSb = new StringBuffer();
        StringBuffer idxSb = new StringBuffer();
        String[] strArr = null;
        boolean isHanZi = false;
        for (int i = 0; i < charArr.length; i++)
        {
            strArr = getHanyuPinyinStringArray(charArr[i]);
            if (strArr == null)
            {
                // A character with no reading is copied unchanged into both buffers.
                allSb.append(charArr[i]);
                idxSb.append(charArr[i]);
                if (cint){}
                else
                {
                    continue;
                }
            }
            if (!isHanZi)
            {
                isHanZi = true;
            }
            String tpStr = strArr[0];
            // Only the first reading is used, with its last character dropped: "ab1" adds "ab"
            // here and 'a' as the initial.
            allSb.append(tpStr.substring(0, tpStr.length() - 1));
            idxSb.append(tpStr.charAt(0));
            if (cint)
            {
                break;
            }
        }
        // Input with no convertible character, such as "123", yields null.
        if (!isHanZi)
        {
            return null;
        }
        // Index 0 holds the full readings and index 1 holds the initials.
        String[] retStrArr = new String[2];
        retStrArr[0] = allSb.toString();
        retStrArr[1] = idxSb.toString();
        return retStrArr;
    }

    private static ChineseToPinyinResource instance;

    public static ChineseToPinyinResource getInstance()
    {
        if (instance == null)
        {
            instance = new ChineseToPinyinResource();
        }
        return instance;
    }

    public static void main(String[] args)
    {
        // A demo run that converts strings[0] and prints both results when they are not null.
        String str = strings[0];
        String[] strArr = ChineseToPinyinResource.getInstance().getPinyinIdxArr(str);
        if (strArr != null)
        {
            System.out.println(strArr[0]);
            System.out.println(strArr[1]);
        }
    }
}
