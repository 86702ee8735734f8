/*
 * Stand-in (stubs/ source root): not the chart backend of the product, which is not in the tree.
 * Only the members ChartPanel calls, written from its calls; issue 7 makes the backend draw the data.
 */
package bios.report.core.chart;

import java.awt.Color;
import java.awt.Font;
import java.util.Hashtable;

/**
 * The backend ChartPanel hands its parameters to. It keeps them and the views; no parameter is
 * interpreted yet (issue 7). Lists (numbers, colours, arrays) are comma-separated.
 */
public class ChartBackend {

    public DefaultChartView defaultView = new DefaultChartView();

    public LineChartView lineView = new LineChartView();

    public AreaChartView areaView = new AreaChartView();

    public ChartView activeView = defaultView;

    public String chartType;

    /** What draws the chart: a ChartView, a ChartRenderer or a plugin ComponentChart. */
    private Object view = defaultView;

    private Hashtable parameters = new Hashtable();

    private Hashtable overlays = new Hashtable();

    public ChartBackend() {
    }

    public void setChartType(String chartType) {
        this.chartType = chartType;
    }

    public Object setView(Object view) {
        this.view = view;
        if (view instanceof ChartView) {
            this.activeView = (ChartView) view;
        }
        return view;
    }

    public void reset() {
        parameters.clear();
        overlays.clear();
    }

    public void applyParameters(Hashtable params) {
        if (params != null) {
            parameters.putAll(params);
        }
    }

    public void setParameter(String name, String value) {
        if (name == null) {
            return;
        }
        if (value == null) {
            parameters.remove(name);
        } else {
            parameters.put(name, value);
        }
    }

    /** The backend of the overlay chart set by parameter {@code name}; its type is that parameter's value. */
    public ChartBackend getOverlay(String name) {
        ChartBackend overlay = (ChartBackend) overlays.get(name);
        if (overlay == null) {
            overlay = new ChartBackend();
            overlay.setChartType((String) parameters.get(name));
            overlays.put(name, overlay);
        }
        return overlay;
    }

    public ChartRenderer createRenderer(String type) {
        return new ChartRenderer();
    }

    /** A colour from "#rrggbb", "0xrrggbb", "rrggbb" or a decimal RGB value; null if none. */
    public static Color createColor(String colorDef) {
        if (colorDef == null || colorDef.trim().length() == 0) {
            return null;
        }
        String s = colorDef.trim();
        try {
            return Color.decode(s);
        } catch (NumberFormatException nfe) {
            try {
                return new Color(Integer.parseInt(s, 16));
            } catch (NumberFormatException nfe2) {
                return null;
            }
        }
    }

    public Font createFont(String family, String weight, int style, int size) {
        return new Font(family, style, size);
    }

    /** Comma-separated numbers; an empty item gives null. Throws NumberFormatException on a bad item. */
    public static Double[] parseNumbers(String source) {
        if (source == null) {
            return null;
        }
        String[] items = ChartView.split(source, ",");
        Double[] numbers = new Double[items.length];
        for (int i = 0; i < items.length; i++) {
            String item = items[i].trim();
            numbers[i] = item.length() == 0 ? null : Double.valueOf(item);
        }
        return numbers;
    }

    public Color[] parseColors(String colorText) {
        if (colorText == null) {
            return null;
        }
        String[] items = ChartView.split(colorText, ",");
        Color[] colors = new Color[items.length];
        for (int i = 0; i < items.length; i++) {
            colors[i] = createColor(items[i]);
        }
        return colors;
    }

    public String createArrayString(int[] vector) {
        if (vector == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < vector.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(vector[i]);
        }
        return sb.toString();
    }

    /** Labels are used as given. */
    public static String formatLabel(String text) {
        return text;
    }
}
