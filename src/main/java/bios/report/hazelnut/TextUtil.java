package bios.report.hazelnut;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * A chart whose series may have a second colour (the end of a gradient), and the text split helper.
 */
public class TextUtil extends ChartBase {

    protected Color[] secondColors;

    /**
     * Splits {@code source} at each occurrence of {@code separator} (taken literally); empty parts
     * are kept. An empty separator does not split. Returns null for a null source.
     */
    public static String[] split(String source, String separator) {
        if (source == null) {
            return null;
        }
        if (separator == null || separator.length() == 0) {
            return new String[]{source};
        }
        List parts = new ArrayList();
        int start = 0;
        int pos;
        while ((pos = source.indexOf(separator, start)) != -1) {
            parts.add(source.substring(start, pos));
            start = pos + separator.length();
        }
        parts.add(source.substring(start));
        return (String[]) parts.toArray(new String[parts.size()]);
    }

    /** The second colour of series {@code index}, or null when it has none. */
    public Color getSecondColor(int index) {
        if (secondColors == null || index < 0 || index >= secondColors.length) {
            return null;
        }
        return secondColors[index];
    }

    public void setSecondColors(Color[] secondColors) {
        this.secondColors = secondColors;
    }
}
