/*
 * Describes one row or column of the query form grid by its index and size, and writes them as
 * XML: the index as an attribute and the size as element text.
 */
package bios.report.core.model.form;

import bios.report.core.model.Saveable;

public class QueryFormRC implements Saveable {
	private int size;
	private int idx;

	/**
	 * Leaves size at 0 until setSize is called.
	 */
	public QueryFormRC() {
		
	}
	
	public QueryFormRC(int size) {
		this.size = size;
	}
	
	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}
	
	public int getIdx() {
		return idx;
	}

	public void setIdx(int idx) {
		this.idx = idx;
	}

	public String toXML() {
		StringBuffer sb = new StringBuffer();
		sb.append(strings[1]);
		sb.append(strings[0]).append(idx).append(strings[3]);
		sb.append(size);
		sb.append(strings[2]);
		return sb.toString();
	}
	
    private static final String[] strings;
    static {
        String strArray[] = new String[4];
        String str = "";
        // The default branch fills slot 0 first; states 0 to 2 then fill slots 1 to 3, and the
        // last one ends the loop.
        int n = -1;
        
        while (true) {
            int nLoopCount = 5;
            char chars[] = str.toCharArray();
            for (int nLc = 0, nLen = chars.length; nLc < nLen; nLc++) {
                char c = chars[nLc];
                int nKey = -1;
                switch (nLc % nLoopCount) {
                    case 0: nKey = 53; break;
                    case 1: nKey = 93; break;
                    case 2: nKey = 54; break;
                    case 3: nKey = 79; break;
                    case 4: nKey = 74; break;
                }
                chars[nLc] = (char) (c ^ nKey);
            }
            str = new String(chars);
            str = str.intern();
            
            switch (n) {
                case  0: strArray[1] = str; n = 1; str = ""; continue;
                case  1: strArray[2] = str; n = 2; str = ""; continue;
                case  2: strArray[3] = str; break;
                default: strArray[0] = str; n = 0; str = ""; continue;
            }
            break;
        }
        strings = strArray;
    }
	
}
