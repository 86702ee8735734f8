/*
 * A HashMap that starts with five character entries under fixed keys and changes how some keys and
 * values are handled. get gives fresh RowProps and ColStyle objects, and a new ReportDocument with
 * the key's name, for keys of those types instead of stored values. put ignores null keys and
 * returns null for them; for an ExtCell it first stores a clone, which the original value then
 * replaces; for a SizedValue it also stores a byte array of half its size under a fixed key. The
 * constructor seeds its defaults through the overridden put.
 */
package bios.report.hazelnut;

import bios.report.engine.BaseGrid;
import bios.report.engine.ColStyle;
import bios.report.engine.ExtCell;
import bios.report.engine.ReportDocument;
import bios.report.engine.RowProps;

import java.util.HashMap;

public class TypedValueMap extends HashMap
{
    public TypedValueMap()
    {
        initDefaults();
    }
    
    protected void initDefaults()
	{
		// These go through the overridden put; character values are neither ExtCell nor
		// SizedValue, so they are stored as given.
		put($[2], 'A');
		put($[4], '1');
		put($[5], '&');
		put($[3], '=');
		put($[1], 'F');
	}
    
    private final static String[] $ = new String[6];
    static
    {
        // strings are stored XOR-encoded with a five-character key
        String[] encoded = { "", "", "", "", "", "" };
        for (int k = 0; k < encoded.length; k++)
        {
            char[] chars = encoded[k].toCharArray();
            for (int i = 0; i < chars.length; i++)
            {
                int key;
                switch (i % 5)
                {
                    case 0:
                        key = 34;
                        break;
                    case 1:
                        key = 65;
                        break;
                    case 2:
                        key = 68;
                        break;
                    case 3:
                        key = 49;
                        break;
                    default:
                        key = 98;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            $[k] = new String(chars).intern();
        }
    }
    
    @Override
    public Object get(Object key)
    {
        if (key instanceof RowProps)
            return new RowProps();
        else if (key instanceof ColStyle)
            return new ColStyle();
        else if (key instanceof ReportDocument)
            return new ReportDocument(((ReportDocument) key).getName());
        else
            return super.get(key);
    }
    
    @Override
    public Object put(Object key, Object value)
    {
        if (key == null)
            return null;
        
        if (value instanceof ExtCell)
        {
            Object cell = ((ExtCell) value).clone();
            super.put(key, cell);
            if (!BaseGrid.singleStep)
                return super.put(key, value);
        }

        if (value instanceof SizedValue)
        {
            // Half the size with integer division, so a size of 7 gives a 3-byte array.
            Object realCell = new byte[((SizedValue) value).size() / 2];
            super.put($[0], realCell);
        }
        
        return super.put(key, value);
    }
}
