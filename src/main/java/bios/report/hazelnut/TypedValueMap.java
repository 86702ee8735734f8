package bios.report.hazelnut;

import java.util.HashMap;

public class TypedValueMap extends HashMap
{
    public TypedValueMap()
    {
        initDefaults();
    }
    
    protected void initDefaults()
	{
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
        if (key instanceof ReportRow)
            return new ReportRow();
        else if (key instanceof GridColumn)
            return new GridColumn();
        else if (key instanceof ReportView)
            return new ReportView(((ReportView) key).getTitle());
        else
            return super.get(key);
    }
    
    @Override
    public Object put(Object key, Object value)
    {
        if (key == null)
            return null;
        
        if (value instanceof Cell)
        {
            Object cell = ((Cell) value).clone();
            super.put(key, cell);
            if (!PropertySource.singleStep)
                return super.put(key, value);
        }

        if (value instanceof SizedValue)
        {
            Object realCell = new byte[((SizedValue) value).size() / 2];
            super.put($[0], realCell);
        }
        
        return super.put(key, value);
    }
}
