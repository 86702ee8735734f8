/*
 * Refers to a BizModel by name and holds the list of FilterRef entries attached to that reference.
 * Filter refs are found and removed by filter name with a linear search that follows
 * BaseViewMap.controlFlag. toXML escapes the model name with XMLHelper.transXmlChar, writes each
 * filter ref on its own line, and closes with fixed fragments from the strings table. The class
 * relies on the static initializer at the end to fill that table before toXML runs.
 */
package bios.report.core.model.bizmodel;

import bios.report.core.model.Saveable;
import bios.report.core.model.utils.XMLHelper;

import java.util.ArrayList;
import java.util.List;

public class BizModelRef implements Saveable {
	private String bizModelName;
	private List filterRefs = new ArrayList();
	private static final String[] strings;

	public String getBizModelName() {
		return this.bizModelName;
	}

	public void setBizModelName(String name) {
		this.bizModelName = name;
	}

	public List getFilterRefs() {
		return this.filterRefs;
	}

	/**
	 * Returns the first ref whose filter name equals the argument, or null. A ref with a null
	 * filter name throws here.
	 */
	public FilterRef getFilterRef(String name) {
		int controlFlag = BaseViewMap.controlFlag;
		for (int i = 0; i < this.filterRefs.size(); i++) {
			FilterRef fr = (FilterRef) this.filterRefs.get(i);

			if (fr.getFilterName().equals(name)) {
				return fr;
			}
			if (controlFlag != 0) {
				break;
			}
		}

		return null;
	}

	public void addFilterRef(FilterRef fr) {
		this.filterRefs.add(fr);
	}

	public void removeFilterRef(FilterRef fr) {
		this.filterRefs.remove(fr);
	}

	/**
	 * Only the first matching ref is removed.
	 */
	public void removeFilterRef(String name) {
		int controlFlag = BaseViewMap.controlFlag;
		for (int i = 0; i < this.filterRefs.size(); i++) {
			FilterRef fr = (FilterRef) this.filterRefs.get(i);

			if (fr.getFilterName().equals(name)) {
				this.filterRefs.remove(fr);
				if (controlFlag == 0) {
					return;
				}
			}
			if (controlFlag != 0) {
				break;
			}
		}
	}

	@Override
	public String toXML() {
		int controlFlag = BaseViewMap.controlFlag;
		StringBuffer buf = new StringBuffer(strings[3]);

		buf.append(strings[0])
				.append(XMLHelper.transXmlChar(this.bizModelName))
				.append(strings[2]);

		for (int i = 0; i < this.filterRefs.size(); i++) {
			FilterRef ref = (FilterRef) this.filterRefs.get(i);
			buf.append(ref.toXML()).append("\n");
			if (controlFlag != 0) {
				break;
			}
		}

		// strings[3] is used here and also as the buffer's starting text, so the same fragment
		// appears at both ends of the output.
		buf.append(strings[3])
				.append(strings[1]);

		return buf.toString();
	}

	// Builds the string table, XOR-decoding each entry with a five-char key.
	static {
		String[] table = new String[4];
		for (int index = 0; index < table.length; index++) {
			char[] chars = "".toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
				case 0:
					key = 98;
					break;
				case 1:
					key = 94;
					break;
				case 2:
					key = 75;
					break;
				case 3:
					key = 12;
					break;
				default:
					key = 53;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			table[index] = new String(chars).intern();
		}
		strings = table;
	}
}
