/*
 * A FieldMap whose value comes from an expression under an alias, flagged as aggregate or not. Its
 * view name is the alias, so lookups by view name find it through that alias. toXML writes the
 * alias and expression escaped, the aggregate flag, and a parameter section only when the
 * inherited params list is non-empty.
 */
package bios.report.core.model.bizmodel;

import bios.report.core.model.utils.XMLHelper;

public class CalcField extends FieldMap {
	private String exp;
	private boolean aggregate;
	private static final String[] strings;

	public CalcField() {
	}

	/**
	 * Sets only the alias and expression. The parent stays unset until the field is passed to
	 * addCalcField.
	 */
	public CalcField(String alias, String exp) {
		this.alias = alias;
		this.exp = exp;
	}

	public String getExp() {
		return this.exp;
	}

	public void setExp(String exp) {
		this.exp = exp;
	}

	public boolean isAggregate() {
		return this.aggregate;
	}

	public void setAggregate(boolean aggregate) {
		this.aggregate = aggregate;
	}

	@Override
	public String getViewName() {
		return this.alias;
	}

	@Override
	public String toXML() {
		int controlFlag = BaseViewMap.controlFlag;
		StringBuffer buf = new StringBuffer(strings[5]);

		buf.append(strings[4])
				.append(XMLHelper.transXmlChar(this.alias))
				.append(strings[7]);

		buf.append(strings[11])
				.append(XMLHelper.transXmlChar(this.exp))
				.append(strings[7]);

		// StringBuffer.append(boolean) writes the flag as the text true or false.
		buf.append(strings[3])
				.append(this.aggregate)
				.append(strings[1]);

		// Each params entry is cast to a two-element String array, and both elements are written
		// escaped. The section's wrapping fragments are left out entirely when there are no
		// params.
		if (this.params.size() > 0) {
			buf.append(strings[9])
					.append(strings[6]);
			for (int i = 0; i < this.params.size(); i++) {
				String[] param = (String[]) this.params.get(i);
				buf.append(strings[10])
						.append(strings[12])
						.append(XMLHelper.transXmlChar(param[0]));
				buf.append(strings[0])
						.append(XMLHelper.transXmlChar(param[1]))
						.append(strings[13]);
				if (controlFlag != 0) {
					break;
				}
			}
			buf.append(strings[9])
					.append(strings[2]);
		}
		buf.append(strings[5])
				.append(strings[8]);

		return buf.toString();
	}

	// Builds the string table, XOR-decoding each entry with a five-char key.
	static {
		String[] table = new String[14];
		for (int index = 0; index < table.length; index++) {
			char[] chars = "".toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
				case 0:
					key = 101;
					break;
				case 1:
					key = 29;
					break;
				case 2:
					key = 39;
					break;
				case 3:
					key = 39;
					break;
				default:
					key = 43;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			table[index] = new String(chars).intern();
		}
		strings = table;
	}
}
