/*
 * Stand-in (stubs/ source root): not the chart backend of the product, which is not in the tree.
 * Only the members ChartPanel calls, written from its calls; hands the series it is given to the views.
 */
package bios.report.core.chart;

import java.awt.Color;
import java.awt.Font;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * The backend ChartPanel hands its parameters to. It keeps them and the views, and reads one thing from
 * them: each parameter whose name is a number i and whose value is a comma-separated list of numbers is
 * series i (ChartPanel's indexed parameters arrive as hidden prefix + index, that is as "i"). The series,
 * in the order of i, become the views' {@link ChartData}. Lists (numbers, colours, arrays) are comma-separated.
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
        updateData();
    }

    public void applyParameters(Hashtable params) {
        if (params != null) {
            parameters.putAll(params);
        }
        updateData();
    }

    /** Builds the series from the parameters named by a number and gives them to the views. */
    private void updateData() {
        TreeMap series = new TreeMap();
        for (Iterator it = parameters.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry e = (Map.Entry) it.next();
            String name = (String) e.getKey();
            if (name.length() == 0 || name.length() > 9 || !name.chars().allMatch(Character::isDigit)) {
                continue;
            }
            try {
                Double[] values = parseNumbers((String) e.getValue());
                if (values.length > 0) {
                    series.put(Integer.valueOf(name), values);
                }
            } catch (NumberFormatException nfe) {
                // not a list of numbers: not a series
            }
        }
        String[] names = new String[series.size()];
        Double[][] values = new Double[series.size()][];
        int i = 0;
        for (Iterator it = series.entrySet().iterator(); it.hasNext(); i++) {
            Map.Entry e = (Map.Entry) it.next();
            names[i] = e.getKey().toString();
            values[i] = (Double[]) e.getValue();
        }
        ChartData data = new ChartData(names, values);
        defaultView.setData(data);
        lineView.setData(data);
        areaView.setData(data);
        activeView.setData(data);
        if (view instanceof ChartView) {
            ((ChartView) view).setData(data);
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
        updateData();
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
