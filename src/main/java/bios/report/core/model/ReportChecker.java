/*
 * Serializes an optional empty-dataset check, meaning which DataSet to test and the message to
 * show, as an XML fragment built from a string table that the static block fills. When no dataset
 * is set, the output is empty.
 */
package bios.report.core.model;

import bios.report.core.model.docket.DataSet;
import bios.report.core.model.utils.XMLHelper;

public class ReportChecker implements Saveable {

	/**
	 * 检查为空的数据集
	 */
	private DataSet checkNullDs;

	/**
	 * 为空检查完后提示信息
	 */
	private String dsNullInfo;

	public DataSet getCheckNullDs() {
		return checkNullDs;
	}

	public void setCheckNullDs(DataSet checkNullDs) {
		this.checkNullDs = checkNullDs;
	}

	public String getDsNullInfo() {
		return dsNullInfo;
	}

	public void setDsNullInfo(String dsNullInfo) {
		this.dsNullInfo = dsNullInfo;
	}

	private boolean isCheckNullDsAbsent() {
		return checkNullDs == null;
	}

	/**
	 * Returns "" with no dataset; otherwise it concatenates strings[2], strings[4], strings[3],
	 * the dataset name, strings[0], dsNullInfo and strings[1], running the name and the message
	 * through XMLHelper.transXmlChar.
	 */
	@Override
	public String toXML() {
		if (isCheckNullDsAbsent()) {
			return "";
		}
		StringBuffer sBuf = new StringBuffer();
		sBuf.append(strings[2]).append(strings[4]);
		if (checkNullDs != null) {
			sBuf.append(strings[3]).append(
					XMLHelper.transXmlChar(checkNullDs.getName())).append(
					"");
			sBuf.append(strings[0])
					.append(XMLHelper.transXmlChar(dsNullInfo)).append("");
		}
		sBuf.append(strings[1]);
		return sBuf.toString();
	}

	/**
	 * Five entries, filled in index order by the static block.
	 */
	private static final String[] strings;
	// Decodes the string table.
	static {
		// The same XOR loop with keys 97, 54, 61, 110 and 122 by position modulo 5; starting at
		// -1, default fills slot 0, cases 0 to 2 fill slots 1 to 3, and case 3 fills slot 4 and
		// leaves the loop.
		String[] decryptedStrings = new String[5];
		String toDecrypt = "";
		int index = 0;
		int currentIndex = -1;
		while (true) {
			char[] toDecryptArray = toDecrypt.toCharArray();
			int decryptedStart = toDecryptArray.length;
			String decryptedString = "";
			for (int i2 = 0; i2 < decryptedStart; i2++) {
				int i4 = i2 % 5;
				int cItem = 122;
				int key = toDecryptArray[i2];
				if (i4 == 0) {
					cItem = 97;
				} else if (i4 == 1) {
					cItem = 54;
				} else if (i4 == 2) {
					cItem = 61;
				} else if (i4 == 3) {
					cItem = 110;
				}
				toDecryptArray[i2] = (char) (key ^ cItem);
			}
			decryptedString = new String(toDecryptArray);
			decryptedString = decryptedString.intern();
			switch (currentIndex) {
			case 0:
				decryptedStrings[index] = decryptedString;
				index = 2;
				toDecrypt = "";
				currentIndex = 1;
				continue;
			case 1:
				decryptedStrings[index] = decryptedString;
				index = 3;
				toDecrypt = "";
				currentIndex = 2;
				continue;
			case 2:
				decryptedStrings[index] = decryptedString;
				index = 4;
				toDecrypt = "";
				currentIndex = 3;
				continue;
			case 3:
				decryptedStrings[index] = decryptedString;
				break;
			default:
				decryptedStrings[index] = decryptedString;
				index = 1;
				toDecrypt = "";
				currentIndex = 0;
				continue;
			}
			break;
		}
		strings = decryptedStrings;
	}
}
