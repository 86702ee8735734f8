/*
 * Parses an XML report document from a stream and hands its root element to one of two parsers,
 * chosen by an attribute of the root. The constructor builds one reader or throws. getDefinition
 * and getSheets then delegate to that reader. The attribute name, the two accepted values and the
 * error message come from strings, which is decoded at class load.
 */
package bios.report.hazelnut;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Report loader that can handle different report layouts.
 */
public class ReportXmlLoader
{
    /**
     * At most one of these two fields is non-null after construction; the getters test them in
     * this order.
     */
    private StandardReportParser primaryReader;
    private ReportParser secondaryReader;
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
        // Each character is XORed with a mask that cycles by position mod 5, and the result is
        // interned.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int mask;
            switch (i % 5)
            {
                case 0:
                    mask = 58;
                    break;
                case 1:
                    mask = 97;
                    break;
                case 2:
                    mask = 55;
                    break;
                case 3:
                    mask = 64;
                    break;
                default:
                    mask = 74;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    public ReportXmlLoader(InputStream stream, ElementFactory factory) throws Exception
    {
        DocumentBuilderFactory bf = DocumentBuilderFactory.newInstance();
        // These three settings keep the parser from resolving external entities or loading an
        // external DTD, so parsing reads only the given stream.
        bf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        bf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        bf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        DocumentBuilder builder = bf.newDocumentBuilder();
        Document document = builder.parse(stream);
        Element root = document.getDocumentElement();
        // The root attribute named by strings[2] picks the layout; an unrecognised value ends
        // construction with a RuntimeException carrying strings[3].
        String kind = root.getAttribute(strings[2]);
        if (strings[0].equals(kind))
        {
            primaryReader = new StandardReportParser(root, factory);
        }
        else if (strings[1].equals(kind))
        {
            secondaryReader = new ReportParser(root, factory);
        }
        else
        {
            throw new RuntimeException(strings[3]);
        }
    }

    public ReportDefinition getDefinition()
    {
        if (primaryReader != null)
        {
            return primaryReader.readReport();
        }
        if (secondaryReader != null)
        {
            return secondaryReader.parseDefinition();
        }
        // Reached only if neither reader exists, which a completed constructor rules out, since
        // both fields are private and set only there.
        return null;
    }

    public SheetGroup getSheets()
    {
        if (primaryReader != null)
        {
            // Uses the same dispatch order as getDefinition.
            return primaryReader.readSheets();
        }
        if (secondaryReader != null)
        {
            return secondaryReader.parseSheets();
        }
        return null;
    }
}
