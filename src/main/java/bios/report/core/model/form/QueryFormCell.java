/*
 * Models one cell of the query form grid, holding at most one piece of content: a parameter
 * control, an action button or a label text. Each content setter clears the other two kinds and
 * resets autoFill, so a cell never holds two kinds at once. Besides its position and spans, a cell
 * keeps a list of row/column pairs that toXML writes after the content. toXML reads attribute and
 * element text from a table that the static block fills in fixed order.
 */
package bios.report.core.model.form;

import bios.report.core.model.Saveable;
import bios.report.core.model.utils.XMLHelper;

import java.util.ArrayList;

public class QueryFormCell implements Saveable {
	private int rowIdx;
	private int colIdx;
	/**
	 * Spans start at 1; toXML writes a span only when it is greater than 1.
	 */
	private int rowSpan = 1;
	private int colSpan = 1;
	private ParamControl ctrl; // ctrl exists if content is Ctrl
	private ActionButton btn; // btn exists if content is Action Button
	private String text; // text exists if content is Label (String)
	private String align = "";
	
	/**
	 * Cleared by every content setter and left unchanged by clearCell, so callers set it again
	 * after clearing.
	 */
	private boolean autoFill = false;
	
	/**
	 * Each entry is read as a pair, index 0 and index 1; other elements are ignored by both
	 * removal and output.
	 */
	private ArrayList<int[]> undergroundPoints = new ArrayList<int[]>();
	
	/**
	 * Not changed by any content setter or by clearCell.
	 */
	private int rightSpace = -1; // -1: default
	
	public int getRowIdx() {
		return rowIdx;
	}

	public void setRowIdx(int rowIdx) {
		this.rowIdx = rowIdx;
	}

	public int getColIdx() {
		return colIdx;
	}

	public void setColIdx(int colIdx) {
		this.colIdx = colIdx;
	}

	public int getRowSpan() {
		return rowSpan;
	}

	public void setRowSpan(int rowSpan) {
		this.rowSpan = rowSpan;
	}

	public int getColSpan() {
		return colSpan;
	}

	public void setColSpan(int colSpan) {
		this.colSpan = colSpan;
	}

	public ParamControl getCtrl() {
		return ctrl;
	}

	public void setCtrl(ParamControl ctrl) {
		this.ctrl = ctrl;
		this.btn = null;
		this.text = null;
		this.autoFill = false;
	}
	
	public ActionButton getBtn() {
		return btn;
	}

	public void setBtn(ActionButton btn) {
		this.btn = btn;
		this.ctrl = null;
		this.text = null;
		this.autoFill = false;
	}

	public String getText() {
		return text;
	}

	/**
	 * Text that is null or only whitespace is stored as null, so such a cell counts as empty.
	 */
	public void setText(String text) {
		if (text != null && text.trim().length() > 0) {
			this.text = text;
		}
		else {
			this.text = null;
		}
		this.btn = null;
		this.ctrl = null;
		this.autoFill = false;
	}
	
	public String getAlign() {
		return align;
	}

	public void setAlign(String align) {
		this.align = align;
	}
	
	public boolean isAutoFill() {
		return autoFill;
	}

	public void setAutoFill(boolean autoFill) {
		this.autoFill = autoFill;
	}

	/**
	 * The array itself is stored, so later changes to it by the caller show up here.
	 */
	public void addUndergroundPoint(int[] undergroundPoint) {
		undergroundPoints.add(undergroundPoint);
	}
	
	/**
	 * Removes only the first entry whose two values match, comparing values, not identity.
	 * Returning right after the removal keeps the loop from stepping on the changed list.
	 */
	public boolean removeUndergroundPoint(int[] undergroundPoint) {
		for (int[] up : undergroundPoints) {
			if (up[0] == undergroundPoint[0] && up[1] == undergroundPoint[1]) {
				undergroundPoints.remove(up);
				return true;
			}
		}
		return false;
	}

	public int getRightSpace() {
		return rightSpace;
	}

	public void setRightSpace(int rightSpace) {
		this.rightSpace = rightSpace;
	}
	
	public boolean isEmpty() {
		return ctrl == null && btn == null && text == null;
	}
	
	/**
	 * Leaves position, spans, align, autoFill and the pair list untouched.
	 */
	public void clearCell() {
		ctrl = null;
		btn = null;
		text = null;
	}
	
	/**
	 * Routes to the matching setter; null clears the cell, and an object of any other type leaves
	 * it unchanged.
	 */
	public void setContent(Object obj) {
		if (obj instanceof ParamControl) {
			setCtrl((ParamControl)obj);
		}
		if (obj instanceof ActionButton) {
			setBtn((ActionButton)obj);
		}
		if (obj instanceof String) {
			setText((String)obj); // text exists if content is String
		}
		if (obj == null) {
			this.clearCell();
		}
	}
	
	/**
	 * If more than one field were set, the control wins over the button, and the button over the
	 * text.
	 */
	public Object getContent() {
		if (ctrl != null) {
			return ctrl;
		}
		if (btn != null) {
			return btn;
		}
		if (text != null) {
			return text;
		}
		return null;
	}
	
	/**
	 * Writes position always, spans above 1, autoFill when true and align when not empty, then the
	 * single content and finally the pair list.
	 */
	public String toXML() {
		StringBuffer sb = new StringBuffer("");
		sb.append(strings[6]);
		sb.append(strings[14]).append(rowIdx).append(strings[4]).append(colIdx).append(strings[3]);
		if (rowSpan > 1) {
			sb.append(strings[7]).append(rowSpan).append(strings[3]);
		}
		if (colSpan > 1) {
			sb.append(strings[13]).append(colSpan).append(strings[3]);
		}
		if (autoFill) {
			sb.append(strings[8]).append("").append(strings[3]);
		}
		if (!"".equals(align)) {
			sb.append(strings[9]).append(align).append(strings[3]);
		}
		sb.append(strings[11]);
		if (ctrl != null) {
			sb.append(ctrl.toXML());
		}
		else if (btn != null) {
			sb.append(btn.toXML());
		}
		else if (text != null) {
			// Label text is escaped through XMLHelper before being embedded.
			sb.append(strings[1]).append(strings[2]);
			sb.append(XMLHelper.transXmlChar(text));
			sb.append(strings[10]);
		}
		
		if (undergroundPoints.size() > 0) {
			sb.append(strings[1]).append(strings[0]);
			for (int i = 0; i < undergroundPoints.size(); i++) {
				int[] undergroundPoint = undergroundPoints.get(i);
				if (i > 0) {
					sb.append("");
				}
				sb.append(undergroundPoint[0]).append("").append(undergroundPoint[1]);
			}
			sb.append(strings[5]);
		}
		sb.append(strings[6]).append(strings[12]);
		return sb.toString();
	}
	
    private static final String[] strings;
    static {
        String strArray[] = new String[15];
        String str = "";
        // Starting at -1 sends the first string to slot 0 through the default branch; states 0 to
        // 13 then fill slots 1 to 14, and the last one ends the loop.
        int n = -1;
        
        while (true) {
            int nLoopCount = 5;
            char chars[] = str.toCharArray();
            for (int nLc = 0, nLen = chars.length; nLc < nLen; nLc++) {
                char c = chars[nLc];
                int nKey = -1;
                switch (nLc % nLoopCount) {
                    case 0: nKey = 45; break;
                    case 1: nKey = 61; break;
                    case 2: nKey = 81; break;
                    case 3: nKey = 124; break;
                    case 4: nKey = 29; break;
                }
                // Each character is XORed with one of five key values, chosen by its position
                // modulo five.
                chars[nLc] = (char) (c ^ nKey);
            }
            str = new String(chars);
            str = str.intern();
            
            switch (n) {
                case  0: strArray[1] = str; n = 1; str = ""; continue;
                case  1: strArray[2] = str; n = 2; str = ""; continue;
                case  2: strArray[3] = str; n = 3; str = ""; continue;
                case  3: strArray[4] = str; n = 4; str = ""; continue;
                case  4: strArray[5] = str; n = 5; str = ""; continue;
                case  5: strArray[6] = str; n = 6; str = ""; continue;
                case  6: strArray[7] = str; n = 7; str = ""; continue;
                case  7: strArray[8] = str; n = 8; str = ""; continue;
                case  8: strArray[9] = str; n = 9; str = ""; continue;
                case  9: strArray[10] = str; n = 10; str = ""; continue;
                case 10: strArray[11] = str; n = 11; str = ""; continue;
                case 11: strArray[12] = str; n = 12; str = ""; continue;
                case 12: strArray[13] = str; n = 13; str = ""; continue;
                case 13: strArray[14] = str; break;
                default: strArray[0] = str; n = 0; str = ""; continue;
            }
            break;
        }
        strings = strArray;
    }
	
}
