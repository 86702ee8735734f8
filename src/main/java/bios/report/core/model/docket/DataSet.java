/*
 * Holds one report data set definition and writes it out as XML through toXML. It stores the name,
 * type, data source, query and row range, plus query parameters and settings used only by some
 * types: an XML definition file, a SOAP request and operation, and an event class. A string table
 * decoded at class load supplies the type constants and XML fragments, and getRuntimeQuery,
 * isQueryMain and toXML compare the type against entries of that table by index. getRuntimeQuery
 * reduces the stored query to the text that actually runs. The object joins an IDockets container
 * through setCollection.
 */
package bios.report.core.model.docket;

import bios.report.core.model.Saveable;
import bios.report.core.model.utils.XMLHelper;
import bios.report.hazelnut.Expression;
import bios.report.hazelnut.ReportSource;
import bios.report.hazelnut.CommentAwareTokenizer;

import java.util.ArrayList;
import java.util.List;

public class DataSet implements IDocket, Saveable {
	private static final long serialVersionUID = 1003L;
	/**
	 * Container that owns this data set; Dockets.addChild sets it and removeChild clears it.
	 */
	private IDockets collection;
	private String name;
	private String type;
	private String desc;
	private String dataSource;
	private String query;

	/**
	 * Row range bounds written into the XML as numbers; both start at 0 when built through the
	 * shorter constructors.
	 */
	private int beginNum;
	private int endNum;

	/**
	 * Each element is a String[] that toXML reads as a name in slot 0 and a value in slot 1, and
	 * the value may be null.
	 */
	private List queryParams;
	/**
	 * Kept here but not written by toXML.
	 */
	private String[] dataSetItems;
	private String xmlDefName; // XML Data Set Definition File Name
	private String operation;

	private String soapRequest;
	private boolean queryMain;
	private boolean cache;

	private String eventCls;

    /**
     * Indexed by position everywhere in this class, so reordering entries changes which type or
     * XML fragment each index means.
     */
    private final static String[] encodedStrings;
    // decodes the string table with a repeating five-value XOR key
    static {
        final String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "" };
        final String[] arr = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            final char[] hash = encoded[i].toCharArray();
            // The key cycles with the character position: at offset 7, 7 % 5 = 2, so that
            // character is XORed with 127. Applying the same key twice restores the original, so
            // one routine serves both ways.
            for (int offset = 0; offset < hash.length; offset++) {
                final int key;
                switch (offset % 5) {
                    case 0: key = 113; break;
                    case 1: key = 22; break;
                    case 2: key = 127; break;
                    case 3: key = 29; break;
                    default: key = 63; break;
                }
                hash[offset] ^= key;
            }
            arr[i] = new String(hash).intern();
        }
        encodedStrings = arr;
    }

	/**
	 * Takes its type from table entry 1 and uses an empty description, a 0 to 0 row range and a
	 * fresh empty parameter list, so toXML can walk the parameters without a null check.
	 */
	public DataSet(final String name, final String dataSource, final String query) {
		this(name, encodedStrings[1], dataSource, "", query, 0, 0, new ArrayList());
	}

	/**
	 * Uses the same defaults as the three-argument form, but supplies a description and leaves the
	 * query empty.
	 */
	public DataSet(final String name, final String type, final String dataSource, final String desc) {
		this(name, type, dataSource, desc, "", 0, 0, new ArrayList());
	}

	public DataSet(final String name, final String type, final String dataSource, final String desc, final String query, final int beginNum,
			final int endNum, final List queryParams) {
		this.name = name;
		this.type = type;
		this.dataSource = dataSource;
		this.desc = desc;
		this.query = query;
		this.beginNum = beginNum;
		this.endNum = endNum;
		this.queryParams = queryParams;
	}

	public String getDataSource() {
		return this.dataSource;
	}

	public void setDataSource(final String dataSource) {
		this.dataSource = dataSource;
	}

	public String getName() {
		return this.name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public String getType() {
		return this.type;
	}

	public void setType(final String type) {
		this.type = type;
	}

	public String getQuery() {
		return this.query;
	}

	public void setQuery(final String query) {
		this.query = query;
	}

	/**
	 * A null query gives null. For types other than table entries 1, 28 and 29 the result is the
	 * trimmed query. For those types it returns the first token with non-empty text, trimmed, with
	 * every match of entry 27 replaced by a space. If no token qualifies or tokenizing throws, the
	 * whole query gets the same treatment.
	 */
	public String getRuntimeQuery() {
	    if (this.query == null) {
	        return null;
	    }
	    if (!(encodedStrings[1].equals(this.type) || encodedStrings[28].equals(this.type) || encodedStrings[29].equals(this.type))) {
	        return this.query.trim();
	    }
	    final CommentAwareTokenizer tokenizer = new CommentAwareTokenizer(this.query, 1);
	    try {
	        tokenizer.tokenize();
	        if (tokenizer.iterator().hasNext()) {
	            for (ReportSource source : tokenizer) {
	                // A null source ends the scan and falls through to the whole-query result.
	                if (source == null) {
	                    break;
	                }
	                // If validate throws, control also goes to the whole-query fallback.
	                source.validate();
	                final String word = source.getText().toString();
	                if (wordsExist(word)) {
	                    // replaceAll reads entry 27 as a regular expression, not as literal text.
	                    return word.trim().replaceAll(encodedStrings[27], " ");
	                }
	            }
	        }
	    } catch (Exception e) {
	        // fall back to the raw query when tokenizing fails
	    }
	    return this.query.trim().replaceAll(encodedStrings[27], " ");
	}


	/**
	 * Rejects only null and zero length. A token made only of spaces passes here and trims to an
	 * empty string in the return above.
	 */
	private boolean wordsExist(final String word) {
		return word != null && word.length() > 0;
	}

	public String[] getDataSetItems() {
		return this.dataSetItems;
	}

	public void setDataSetItems(final String[] dataSetItems) {
		this.dataSetItems = dataSetItems;
	}

	public String getXmlDefName() {
		return this.xmlDefName;
	}

	public void setXmlDefName(final String xmlDefName) {
		this.xmlDefName = xmlDefName;
	}

	public String getSoapRequest() {
		return this.soapRequest;
	}

	public void setSoapRequest(final String soapRequest) {
		this.soapRequest = soapRequest;
	}

	public String getOperation() {
		return this.operation;
	}

	public void setOperation(final String operation) {
		this.operation = operation;
	}

	/**
	 * Appends table fragments in a fixed order, with entry 10 between elements, and desc and query
	 * wrapped between entries 26 and 9. name, type, dataSource, desc and query go in unescaped,
	 * while parameter names, values and the event class pass through XMLHelper.transXmlChar. After
	 * the row range come the optional flags, then the type-dependent fields, parameters and event
	 * class.
	 */
	public String toXML() {
		final StringBuffer xmlBuf = new StringBuffer(encodedStrings[22]);
		xmlBuf.append(encodedStrings[3]).append(this.name).append(encodedStrings[16]).append(this.type).append(encodedStrings[13]);
		xmlBuf.append(encodedStrings[10]);
		xmlBuf.append(encodedStrings[11]).append(this.dataSource).append(encodedStrings[18]);
		xmlBuf.append(encodedStrings[10]);
		xmlBuf.append(encodedStrings[15]).append(encodedStrings[26]).append(this.desc).append(encodedStrings[9]).append(encodedStrings[18]);
		xmlBuf.append(encodedStrings[10]);
		xmlBuf.append(encodedStrings[21]).append(encodedStrings[26]).append(this.query).append(encodedStrings[9]).append(encodedStrings[18]);
		xmlBuf.append(encodedStrings[10]);
		xmlBuf.append(encodedStrings[12]).append(this.beginNum).append(encodedStrings[18]);
		xmlBuf.append(encodedStrings[10]);
		xmlBuf.append(encodedStrings[17]).append(this.endNum).append(encodedStrings[18]);
		// Uses isQueryMain rather than the raw field, so the flag is written only when the type
		// also matches entry 0 or 1.
		if(this.isQueryMain()) {
		  xmlBuf.append(encodedStrings[10]);
		  xmlBuf.append(encodedStrings[7]);
		}		
		if(this.cache){
		  xmlBuf.append(encodedStrings[10]);
		  xmlBuf.append(encodedStrings[24]);
		}
		// xmlDefName is written only for the type in entry 8.
		if (encodedStrings[8].equals(this.type)) {
			xmlBuf.append(encodedStrings[10]);
			xmlBuf.append(encodedStrings[20]).append(encodedStrings[26]).append(this.xmlDefName).append(encodedStrings[9]).append(encodedStrings[18]);
			if(DataSet.globalFlag) Expression.debugMode = !Expression.debugMode;
		}
		// soapRequest and operation are written when the type matches entry 25 and either
		// globalFlag is set or the type differs from entry 8.
		if ((DataSet.globalFlag || !encodedStrings[8].equals(this.type)) && encodedStrings[25].equals(this.type)) {
			xmlBuf.append(encodedStrings[10]);
			xmlBuf.append(encodedStrings[19]).append(encodedStrings[26]).append(this.soapRequest).append(encodedStrings[9]).append(encodedStrings[18]);
			xmlBuf.append(encodedStrings[10]);
			xmlBuf.append(encodedStrings[14]).append(encodedStrings[26]).append(this.operation).append(encodedStrings[9]).append(encodedStrings[18]);
		}
		// A null list passed to setQueryParams would throw here, and every element must be a
		// String[] with at least two slots.
		for(int i = 0; i < this.queryParams.size(); i++) {
			xmlBuf.append(encodedStrings[10]);
			final String[] parm = (String[]) this.queryParams.get(i);
			xmlBuf.append(encodedStrings[23]).append(XMLHelper.transXmlChar(parm[0])).append("");
			// A null value omits the value part, but the element is still closed.
			if (parm[1] != null) {
				xmlBuf.append(encodedStrings[5]).append(XMLHelper.transXmlChar(parm[1])).append("");
			}
			xmlBuf.append(encodedStrings[6]);
			if (DataSet.globalFlag) {
				break;
			}
		}
		// A null or blank event class writes nothing.
		if(eventCls != null && eventCls.trim().length() > 0){
			xmlBuf.append(encodedStrings[10]);
			xmlBuf.append(encodedStrings[2]).append(XMLHelper.transXmlChar(eventCls)).append(encodedStrings[18]);
		}
		xmlBuf.append(encodedStrings[22]).append(encodedStrings[4]);
		return xmlBuf.toString();
	}

	public int getIdentifier() {
		return IDocket.DOCKET_TYPE_DATASET;
	}

	public IDockets getCollection() {
		return this.collection;
	}

	public void setCollection(final IDockets collection) {
		this.collection = collection;
	}

	public List getQueryParams() {
		return this.queryParams;
	}

	public void setQueryParams(final List queryParams) {
		this.queryParams = queryParams;
	}

	public int getBeginNum() {
		return this.beginNum;
	}

	public void setBeginNum(final int beginNum) {
		this.beginNum = beginNum;
	}

	public int getEndNum() {
		return this.endNum;
	}

	public void setEndNum(final int endNum) {
		this.endNum = endNum;
	}

	public String getDesc() {
		return this.desc;
	}

	public void setDesc(final String desc) {
		this.desc = desc;
	}

	/**
	 * True only when the flag is set and the type matches table entry 1 or 0; for other types the
	 * stored flag is kept but ignored.
	 */
	public boolean isQueryMain() {
		return this.queryMain && (encodedStrings[1].equals(this.type)
			|| encodedStrings[0].equals(this.type));
	}

	public void setQueryMain(final boolean queryMain) {
		this.queryMain = queryMain;
	}

	public boolean isCache() {
		return this.cache;
	}

	public void setCache(final boolean cache) {
		this.cache = cache;
	}

	public String getEventCls() {
		return this.eventCls;
	}

	public void setEventCls(final String eventCls) {
		this.eventCls = eventCls;
	}

    public static boolean globalFlag = false;
}
