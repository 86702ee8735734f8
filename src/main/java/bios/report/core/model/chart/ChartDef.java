package bios.report.core.model.chart;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A chart definition held by a chart cell: the chart type, its parameters (name to value, handed to
 * {@link bios.report.core.chart.ChartPanel}) and the number of its series and overlay series.
 */
public class ChartDef implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Static flow flag of the chart code (read and written by ChartFactory); false by default. */
    public static boolean flowFlag = false;

    private String type;

    private Map<String, String> params = new HashMap<String, String>();

    private int seriesCount;

    private int overlaySeriesCount;

    public ChartDef() {
    }

    public ChartDef(String type) {
        this.type = type;
    }

    /** Copies a definition; the copy has its own parameter map. */
    public ChartDef(ChartDef def) {
        this.type = def.type;
        this.params.putAll(def.params);
        this.seriesCount = def.seriesCount;
        this.overlaySeriesCount = def.overlaySeriesCount;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getParam(String name) {
        return params.get(name);
    }

    public void setParam(String name, String value) {
        params.put(name, value);
    }

    public void removeParam(String name) {
        params.remove(name);
    }

    public Map<String, String> getParams() {
        return params;
    }

    public int getSeriesCount() {
        return seriesCount;
    }

    public void setSeriesCount(int seriesCount) {
        this.seriesCount = seriesCount;
    }

    public int getOverlaySeriesCount() {
        return overlaySeriesCount;
    }

    public void setOverlaySeriesCount(int overlaySeriesCount) {
        this.overlaySeriesCount = overlaySeriesCount;
    }
}
