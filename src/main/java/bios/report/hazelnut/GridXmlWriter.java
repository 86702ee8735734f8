/*
 * Turns a grid model and a page's settings into XML-style text, each piece built in a StringBuffer
 * from a static table of text fragments that the class fills once, when it loads. toXml writes the
 * grid's dimensions and grid-level properties, then one element per row, one per column, and one
 * per top-left cell of each cell region, through appendRow, appendColumn and appendCell. These
 * share appendProperty, and cells also use appendBorders. A property is written only when it
 * differs from the default at the same index in the matching interface's arrays. rowToXml,
 * columnToXml and cellToXml build the same element text as standalone strings, and pageToXml does
 * the same for page properties.
 */
package bios.report.hazelnut;

import bios.report.core.model.core.ICell;
import bios.report.core.model.core.IColumn;
import bios.report.core.model.core.IGrid;
import bios.report.core.model.core.IPage;
import bios.report.core.model.core.IRow;

import java.util.List;

/**
 * Has only static members and no instance state, so calls need no shared setup beyond class
 * loading.
 */
public class GridXmlWriter {

    // XML fragments, stored XOR-obfuscated
    private static final String[] strings = {
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode("")
    };

    /**
     * Each character is XORed with a key picked by its position modulo 5, so the key sequence
     * repeats every five characters. Because XOR undoes itself, running the result through again
     * gives back the input.
     */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for(int i = 0; i < chars.length; i++)
        {
            int key;
            // Position 7, for example, uses the key for 7 % 5 = 2.
            switch(i % 5)
            {
                case 0:
                    key = 3;
                    break;
                case 1:
                    key = 10;
                    break;
                case 2:
                    key = 5;
                    break;
                case 3:
                    key = 46;
                    break;
                default:
                    key = 46;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        // Interning makes each fragment the one canonical String instance for its text.
        return new String(chars).intern();
    }

    /**
     * Output order is fixed: header with row and column counts, grid properties, rows, columns,
     * then cells. Every section is appended to one buffer and returned as a single string.
     */
    public static String toXml(IGrid grid) {
        int rowCount = grid.getRowCount();
        int colCount = grid.getColCount();
        StringBuffer sb = new StringBuffer(strings[16]);
        sb.append(strings[31]).append(rowCount).append(strings[30]).append(colCount).append(strings[9]);
        String[] props = grid.getProps();
        sb.append(strings[17]).append(strings[27]);
        // The default is the receiver of equals, so a null property value never matches its
        // default and is written out, with appendProperty choosing the empty form for it.
        for(int i = 0; i < props.length; i++)
        {
            if(!IGrid.PROP_DEFAULT_VALUES[i].equals(props[i]))
            {
                sb.append(strings[0]);
                appendProperty(IGrid.PROP_NAMES[i], props[i], IGrid.PROP_IS_CDATA[i], sb);
                sb.append("\n");
            }
        }
        sb.append(strings[17]).append(strings[32]);
        sb.append(strings[17]).append(strings[35]);
        // The grid's rows and columns are 1-based, so loop counter 0 fetches row 1.
        for(int i = 0; i < rowCount; i++)
            appendRow(grid.getRow(i+1), sb);
        sb.append(strings[17]).append(strings[28]);
        sb.append(strings[17]).append(strings[34]);
        for(int i = 0; i < colCount; i++)
            appendColumn(grid.getCol(i+1), sb);
        sb.append(strings[17]).append(strings[29]);
        sb.append(strings[17]).append(strings[33]);
        // Only the anchor cell of a spanned region is written, and its span attributes stand for
        // the covered cells. A 2x2 merge starting at (3,4) gives one element, not four.
        for(int i = 1; i <= rowCount; i++)
            for(int j = 1; j <= colCount; j++)
                if(grid.isTopLeft(i, j))
                    appendCell(grid.getCell(i, j), sb);
        sb.append(strings[17]).append(strings[36]);
        sb.append(strings[16]).append(strings[37]);
        return sb.toString();
    }

    /**
     * Builds the same text as rowToXml, but appends it to the caller's buffer instead of returning
     * a new string.
     */
    private static void appendRow(IRow row, StringBuffer sb) {
        sb.append(strings[0]);
        String[] props = row.getProps();
        sb.append(strings[21]).append(row.getRowIndex()).append(strings[9]);
        for(int i = 0; i < props.length; i++)
            if(!IRow.PROP_DEFAULT_VALUES[i].equals(props[i]))
            {
                sb.append(strings[2]);
                appendProperty(IRow.PROP_NAMES[i], props[i], IRow.PROP_IS_CDATA[i], sb);
                sb.append("\n");
            }
        sb.append(strings[0]).append(strings[20]);
    }

    /**
     * Public counterpart of columnToXml that writes into a buffer the caller supplies, so callers
     * can build larger documents.
     */
    public static void appendColumn(IColumn col, StringBuffer sb) {
        sb.append(strings[0]);
        String[] props = col.getProps();
        sb.append(strings[11]).append(col.getColIndex()).append(strings[9]);
        for(int i = 0; i < props.length; i++)
            if(!IColumn.PROP_DEFAULT_VALUES[i].equals(props[i]))
            {
                sb.append(strings[2]);
                appendProperty(IColumn.PROP_NAMES[i], props[i], IColumn.PROP_IS_CDATA[i], sb);
                sb.append("\n");
            }
        sb.append(strings[0]).append(strings[10]);
    }

    /**
     * Writes a cell's header attributes (position, type, spans), then its non-default properties,
     * then its borders, then the closing fragment.
     */
    public static void appendCell(ICell cell, StringBuffer sb) {
        sb.append(strings[0]);
        String[] props = cell.getProps();
        // Row and column indices are appended back to back, joined only by an empty string.
        sb.append(strings[5]).append(cell.getRowIndex()).append("").append(cell.getColIndex()).append(strings[3]);
        sb.append(strings[6]).append(cell.getType()).append(strings[3]);
        // Spans are written only when greater than 1, so an unmerged cell carries neither span
        // attribute.
        if(cell.getRowSpan() > 1)
            sb.append(strings[1]).append(cell.getRowSpan()).append(strings[3]);
        if(cell.getColSpan() > 1)
            sb.append(strings[8]).append(cell.getColSpan()).append(strings[3]);
        sb.append(strings[4]);
        for(int i = 0; i < props.length; i++)
            if(!ICell.PROP_DEFAULT_VALUES[i].equals(props[i]))
            {
                sb.append(strings[2]);
                appendProperty(ICell.PROP_NAMES[i], props[i], ICell.PROP_IS_CDATA[i], sb);
                sb.append("\n");
            }
        appendBorders(cell, sb);
        sb.append(strings[0]).append(strings[7]);
    }

    /**
     * Emits one property line with the name inside the opening fragment. The form depends on
     * whether a value is present and whether it is flagged as CDATA.
     */
    private static void appendProperty(String name, String value, boolean isCData, StringBuffer sb) {
        // Null and "" take the same path and produce the empty form, with no value between opening
        // and closing.
        if(value != null && !value.equals(""))
        {
            sb.append(strings[25]).append(name).append(strings[15]);
            // The CDATA flag comes from the matching PROP_IS_CDATA entry, and only the value is
            // wrapped.
            if(isCData)
                sb.append(strings[22]).append(value).append(strings[26]);
            else
                sb.append(value);
            sb.append(strings[24]);
        }
        else
            sb.append(strings[25]).append(name).append(strings[23]);
    }

    /**
     * Handles border indices 0 to 3. For a cell at row 3, column 1: index 0 is skipped because the
     * row is past 1, while indices 1, 2 and 3 are checked.
     */
    private static void appendBorders(ICell cell, StringBuffer sb) {
        // border 0 is written only for the first row, border 2 only for the first column
        for(int i = 0; i < 4; i++)
            if((cell.getRowIndex() <= 1 || i != 0) && (cell.getColIndex() <= 1 || i != 2))
            {
                List border = cell.getBorder(i);
                // Borders with no entries or only null entries produce nothing at all.
                if(!isEmptyBorder(border))
                {
                    sb.append(strings[2]).append(strings[12]).append(i).append(strings[15]);
                    for(int j = 0; j < border.size(); j++)
                    {
                        Object obj = border.get(j);
                        // Inside a written border, a null entry becomes a placeholder fragment so
                        // that later entries keep their positions.
                        if(obj == null)
                            sb.append(strings[13]);
                        else
                            sb.append(obj.toString());
                        if(j < border.size() - 1)
                            sb.append("");
                    }
                    sb.append(strings[14]);
                }
            }

    }

    /**
     * True for a null list, an empty list, or a list whose entries are all null. The scan stops at
     * the first non-null entry.
     */
    private static boolean isEmptyBorder(List border) {
        if(border == null)
            return true;
        for(int i = 0; i < border.size(); i++)
            if(border.get(i) != null)
                return false;

        return true;
    }

    /**
     * Standalone copy of appendRow's logic. Keep the two in step, or standalone and whole-grid
     * output will differ.
     */
    public static String rowToXml(IRow row) {
        StringBuffer sb = new StringBuffer(strings[0]);
        String[] props = row.getProps();
        sb.append(strings[21]).append(row.getRowIndex()).append(strings[9]);
        for(int i = 0; i < props.length; i++)
            if(!IRow.PROP_DEFAULT_VALUES[i].equals(props[i]))
            {
                sb.append(strings[2]);
                appendProperty(IRow.PROP_NAMES[i], props[i], IRow.PROP_IS_CDATA[i], sb);
                sb.append("\n");
            }
        sb.append(strings[0]).append(strings[20]);
        return sb.toString();
    }

    /**
     * Standalone copy of appendColumn's logic that returns the column element as a string.
     */
    public static String columnToXml(IColumn col) {
        StringBuffer sb = new StringBuffer(strings[0]);
        String[] props = col.getProps();
        sb.append(strings[11]).append(col.getColIndex()).append(strings[9]);
        for(int i = 0; i < props.length; i++)
            if(!IColumn.PROP_DEFAULT_VALUES[i].equals(props[i]))
            {
                sb.append(strings[2]);
                appendProperty(IColumn.PROP_NAMES[i], props[i], IColumn.PROP_IS_CDATA[i], sb);
                sb.append("\n");
            }
        sb.append(strings[0]).append(strings[10]);
        return sb.toString();
    }

    /**
     * Standalone copy of appendCell's logic, including the span and border handling, returned as a
     * new string.
     */
    public static String cellToXml(ICell cell) {
        StringBuffer sb = new StringBuffer(strings[0]);
        String[] props = cell.getProps();
        sb.append(strings[5]).append(cell.getRowIndex()).append("").append(cell.getColIndex()).append(strings[3]);
        sb.append(strings[6]).append(cell.getType()).append(strings[3]);
        if(cell.getRowSpan() > 1)
            sb.append(strings[1]).append(cell.getRowSpan()).append(strings[3]);
        if(cell.getColSpan() > 1)
            sb.append(strings[8]).append(cell.getColSpan()).append(strings[3]);
        sb.append(strings[4]);
        for(int i = 0; i < props.length; i++)
            if(!ICell.PROP_DEFAULT_VALUES[i].equals(props[i]))
            {
                sb.append(strings[2]);
                appendProperty(ICell.PROP_NAMES[i], props[i], ICell.PROP_IS_CDATA[i], sb);
                sb.append("\n");
            }
        appendBorders(cell, sb);
        sb.append(strings[0]).append(strings[7]);
        return sb.toString();
    }

    /**
     * Unlike toXml, writes no dimensions and no child elements. It produces just an opening
     * fragment, the non-default page properties and a closing fragment.
     */
    public static String pageToXml(IPage page) {
        StringBuffer sb = new StringBuffer(strings[16]);
        sb.append(strings[18]);
        String props[] = page.getProps();
        for(int i = 0; i < props.length; i++)
        {
            String prop = props[i];
            if(!IPage.PROP_DEFAULT_VALUES[i].equals(prop))
            {
                sb.append(strings[17]);
                appendProperty(IPage.PROP_NAMES[i], props[i], IPage.PROP_IS_CDATA[i], sb);
                sb.append("\n");
            }
        }

        sb.append(strings[16]).append(strings[19]);
        return sb.toString();
    }

}
