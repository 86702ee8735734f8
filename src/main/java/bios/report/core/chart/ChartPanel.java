/*
 * Turns a map of named string settings into a configured chart and renders it as JPEG or PNG
 * bytes, an AWT image, or image-map lists. The constructor builds three built-in views and a
 * ChartBackend, then calls init(). init() loads any view or renderer classes named by parameters,
 * picks the active view and reads extra key/value lines from a URL. It then wires overlay child
 * panels, gathers every known parameter into one table with loadParameters, hands that table to
 * the backend and finally applies the panel's own setters through setParameters. Every lookup goes
 * through getParameter, which adds a name prefix, defers to a parent panel, then tries the map and
 * the URL-loaded overrides.
 */
package bios.report.core.chart;

import bios.report.core.chart.jpeg.JpegEncoder;
import bios.report.core.chart.plugin.ComponentChart;
import bios.report.core.chart.plugin.PluginClasses;
import bios.report.core.chart.png.PngEncoder;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * A panel either stands alone and reads its own map, or acts as an overlay child whose parentPanel
 * and parameterPrefix route every lookup through the parent; most state is valid only after init()
 * has run, which the constructor ensures.
 */
public class ChartPanel  {

    /**
     * Names checked for every chart type: loadParameters lowercases each one and copies any
     * non-blank value, or a single tab, into the table; the name equal to stringTable[15] also
     * raises maxCount by its number of parsed values.
     */
    private static final String[] paramNames;

    /**
     * Extra names gathered only when chartType equals stringTable[3], each lowercased before
     * lookup.
     */
    private static final String[] graphParams;

    /**
     * Names gathered when chartType is stringTable[2], stringTable[9] or stringTable[10].
     */
    private static final String[] sharedParams;

    /**
     * Names gathered only for chart type stringTable[0], alongside the per-index keys that branch
     * builds from its max bound.
     */
    private static final String[] pieParams;

    /**
     * Names gathered only for chart type stringTable[9]; that type first passes through the shared
     * branch, so both lists apply to it.
     */
    private static final String[] barParams;

    /**
     * Names gathered for chart type stringTable[4]; the entry matching stringTable[68] is split
     * with the panel separator, and its piece count raises maxCount.
     */
    private static final String[] lineParams;

    /**
     * Names gathered for chart type stringTable[5], lowercased like the other lists.
     */
    private static final String[] ganttParams;

    /**
     * Also read for chart type stringTable[5], but used as written without lowercasing, and each
     * one is tried bare and with suffixes 0 to 24.
     */
    private static final String[] radarParams;

    /**
     * Prefix filter for setParameters: only table entries whose names start with one of these
     * reach setParameter, and the first match is enough; every other entry is left to the backend,
     * which already received the full table in init().
     */
    private static final String[] setterPrefixes;

    /**
     * Base names that loadParameters joins with every series index from 0 to seriesCount - 1,
     * lowercasing the result; a key starting with stringTable[34] also counts toward maxCount
     * unless a fixed count was given.
     */
    private static final String[] indexedPrefixes;

    /**
     * Names read for all chart types, both bare and with suffixes 1 to 25, so each one costs 26
     * lookups.
     */
    private static final String[] commonParams;

    /**
     * Source of raw values for getParam and collectValues; when the constructor gets a map it
     * keeps that reference rather than a copy, so later changes to the caller's map are visible
     * here.
     */
    private Map paramMap = new HashMap();

    /**
     * Shared table of names, type codes and messages, referred to by index throughout the class;
     * each entry goes through toXorChars and then fromXorChars once, at class load. Static
     * initializers run in source order, so this table is filled before the static block below
     * reads from it. Index 148 is the highest one used, so the table must keep at least 149
     * entries.
     */
    private static String[] stringTable = {
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars(""))};

    static {
        // Each list mixes stringTable entries with literals passed through the same two helpers; a
        // name that appears in two lists applied to one type, such as stringTable[122], is simply
        // put twice with the same value.
        paramNames = new String[]{stringTable[44], stringTable[34], fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), stringTable[133],
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), stringTable[127],
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), stringTable[122],
                fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), stringTable[136], stringTable[123],
                fromXorChars(toXorChars("")), stringTable[110],
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), stringTable[93],
                fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), stringTable[83],
                fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
                stringTable[141], fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), stringTable[121], fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), stringTable[130],
                fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), stringTable[11],
                fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), stringTable[73],
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), stringTable[92],
                fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), fromXorChars(toXorChars(""))};
        graphParams = new String[]{fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
                fromXorChars(toXorChars(""))};
        sharedParams = new String[]{fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars(""))};
        pieParams = new String[]{fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars(""))};
        barParams = new String[]{fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), fromXorChars(toXorChars(""))};
        lineParams = new String[]{stringTable[68], fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
                fromXorChars(toXorChars(""))};
        ganttParams = new String[]{stringTable[118], stringTable[125], stringTable[113], fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), stringTable[124],
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), stringTable[122],
                fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars(""))};
        radarParams = new String[]{stringTable[115], fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
                fromXorChars(toXorChars(""))};
        // The chart-type key stringTable[48] is in this list, so init() takes it out of the merged
        // table and applies it on its own, and setParameters does not switch the type a second
        // time.
        setterPrefixes = new String[]{stringTable[48], fromXorChars(toXorChars("")), stringTable[93], stringTable[11], stringTable[70],
                stringTable[73], stringTable[60], stringTable[89], stringTable[83],
                stringTable[27], stringTable[92], fromXorChars(toXorChars(""))};
        indexedPrefixes = new String[]{fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
                fromXorChars(toXorChars(""))};
        commonParams = new String[]{fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), stringTable[113],
                fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars(""))};
    }

    /**
     * View whose output becomes images and image-map data; the constructor, init() and type
     * switches keep it equal to activeView.
     */
    public ChartView currentView;

    /**
     * Built-in view for type stringTable[3]; when it has data, that data is handed to the line and
     * area views so all three show the same data.
     */
    public DefaultChartView defaultView;

    /**
     * Built-in view for stringTable[2]; switching to type stringTable[9] or stringTable[10]
     * replaces it with the view returned by a fresh backend, cast to LineChartView.
     */
    public LineChartView lineView;

    /**
     * Built-in view for chart type stringTable[0]; init() may replace it with an instance of a
     * class named by a parameter.
     */
    public AreaChartView areaView;

    /**
     * View that receives size changes, painting toggles and visibility swaps; setParameter throws
     * IllegalStateException for most names while it is null.
     */
    public ChartView activeView;

    /**
     * Renderer used for type stringTable[4] by doLayout and toImage; it is set from a named class
     * in init(), or by the backend when the type switches.
     */
    public ChartRenderer renderer;

    /**
     * Component view used for type stringTable[5]; it keeps its earlier value when the component
     * class cannot be loaded or is not a Component.
     */
    public ComponentChart swingView;

    /**
     * Current type code; it chooses the branches in loadParameters, setParameter, doLayout,
     * toImage and the map methods, and is compared with stringTable entries by equals, so it must
     * not be null there.
     */
    private String chartType;

    /**
     * Separator passed to splitWithSeparator by splitParam and by the stringTable[4] counting in
     * loadParameters; reset() restores its initial value.
     */
    protected String separator;

    /**
     * Link settings keyed by lowercased name; each value is kept either as text or as a resolved
     * URL, depending on the checks in setParameter.
     */
    private Hashtable urls;

    /**
     * Key/value pairs read from the URL named by stringTable[92]; getParameter falls back to them
     * when the map has no value, and reset() empties them.
     */
    private Hashtable urlOverrides;

    /**
     * Distinct first fields collected from the per-series stringTable[24] values for type
     * stringTable[9]; each name is both key and value, and the set drives the per-name key
     * lookups.
     */
    protected Hashtable seriesNames;

    /**
     * Overlay child panels by lowercased parameter name; a name already present stops a second
     * child from being created.
     */
    private Hashtable overlayPanels;

    /**
     * Flags set by names starting with stringTable[11]; the base name is put back with
     * stringTable[12] at construction and by reset().
     */
    private Hashtable enabledFlags;

    /**
     * Largest number of values per series, or the fixed count parsed from stringTable[69]; it
     * bounds the per-point key loops in loadParameters and restarts at 0 on each call.
     */
    protected int maxCount;

    /**
     * Number of series, parsed from stringTable[44] in loadParameters and left at 1 when that
     * value is missing or not a number; per-series loops run from 0 to this value minus one.
     */
    protected int seriesCount;

    /**
     * Set once stringTable[69] parses, after which data values no longer raise maxCount in the
     * generic and indexed loops; reset() clears it.
     */
    private boolean hasFixedCount;

    /**
     * Panel that answers every getParameter call for an overlay child; it is never this panel
     * itself.
     */
    private ChartPanel parentPanel;

    /**
     * Text put in front of every name in getParameter, which keeps an overlay's keys distinct
     * inside its parent's map.
     */
    private String parameterPrefix;

    /**
     * True only when the stringTable[73] value matches stringTable[74], ignoring case and
     * surrounding spaces.
     */
    private boolean useAlpha;

    /**
     * Backend that receives the merged table and every name setParameter does not handle itself; a
     * type switch may replace it with a fresh one from createBackend.
     */
    public ChartBackend backend;

    /**
     * Merged table built by init() and rebuilt on each call.
     */
    private Hashtable mergedParams;

    /**
     * Creates a panel of type stringTable[3] that reads from an empty map.
     */
    public ChartPanel() {
        this(stringTable[3], null);
    }

    /**
     * Creates a panel of type stringTable[3] that reads from the given map, or from an empty one
     * when the map is null.
     */
    public ChartPanel(Map parMap) {
        this(stringTable[3], parMap);
    }

    /**
     * Builds the three built-in views, picks the active one from the type, links them to a new
     * ChartBackend and runs init(), so the panel is fully configured on return. The type must not
     * be null, since it is compared with equals.
     */
    public ChartPanel(String type, Map parMap) {
        if (parMap != null)
            this.paramMap = parMap;
        this.separator = "";
        this.chartType = type;
        this.urls = new Hashtable();
        this.enabledFlags = new Hashtable();
        this.enabledFlags.put(stringTable[11], stringTable[12]);
        this.urlOverrides = new Hashtable();
        this.overlayPanels = new Hashtable();
        this.seriesNames = new Hashtable();
        defaultView = new DefaultChartView();
        this.lineView = new LineChartView();
        this.areaView = new AreaChartView();
        this.activeView = defaultView;
        // Types stringTable[2] and stringTable[0] use the line and area views; every other type
        // keeps the default view at this point.
        if (this.chartType.equals(stringTable[2])) {
            this.activeView = lineView;
        } else if (this.chartType.equals(stringTable[0])) {
            this.activeView = areaView;
        } else if (this.chartType.equals(stringTable[9])
                || this.chartType.equals(stringTable[10])
                || this.chartType.equals(stringTable[4])
                || this.chartType.equals(stringTable[5])) {
            this.backend = createBackend();
        }
        this.currentView = this.activeView;
        // Shares the default view's data so all three views stay in step; this is skipped when the
        // default view has no data.
        ChartData data = defaultView.getData();
        if (data != null) {
            lineView.setData(data);
            areaView.setData(data);
        }
        // The backend gets the chart type and all three views before setView, and the result of
        // setView becomes the active view.
        this.backend = new ChartBackend();
        this.backend.setChartType(this.chartType);
        this.backend.defaultView = defaultView;
        this.backend.lineView = lineView;
        this.backend.areaView = areaView;
        this.activeView = (ChartView) backend.setView(this.activeView);
        this.currentView = this.activeView;
        // init() runs before any caller can set a parent or prefix, so at this point lookups see
        // only this panel's own map.
        init();
    }

    /**
     * Makes this panel adopt a backend's views, active view and type; setParameter calls it on a
     * new overlay child so the child draws through the overlay backend the parent already holds.
     */
    private void applyBackend(ChartBackend b) {
        this.backend = b;
        activeView = b.activeView;
        currentView = activeView;
        defaultView = b.defaultView;
        lineView = b.lineView;
        areaView = b.areaView;
        chartType = b.chartType;
    }

    /**
     * Clears every setting gathered from parameters but keeps the map, the type and the view
     * objects, so init() can reload from scratch; the views and the backend reset their own state
     * as well.
     */
    public void reset() {
        this.urls.clear();
        this.enabledFlags.clear();
        // The base enabled flag is put back with its default, so it is present after every reset.
        this.enabledFlags.put(stringTable[11], stringTable[12]);
        this.urlOverrides.clear();
        this.seriesNames.clear();
        this.overlayPanels.clear();
        this.hasFixedCount = false;
        this.separator = "";
        this.useAlpha = false;
        this.defaultView.reset();
        this.lineView.reset();
        this.areaView.reset();
        this.backend.reset();
    }

    /**
     * Returns the view for a type code: the built-in one when no class name is given, otherwise a
     * new instance of the named class. If loading fails, it prints the reason and a message naming
     * the default class, then returns the built-in view; an unknown type also ends with the
     * default view. A class that loads but is not the expected view type makes the cast throw
     * ClassCastException, which is not caught here.
     */
    protected ChartView loadView(String type, String viewName) {
        if (viewName == null || viewName.equals("")) {
            System.out.println(stringTable[8]);
            if (type.equals(stringTable[3])) {
                return this.defaultView;
            } else if (type.equals(stringTable[2])) {
                return this.lineView;
            } else if (type.equals(stringTable[0])) {
                return this.areaView;
            }
        }
        try {
            // The named class needs a public no-argument constructor, since newInstance is used.
            Class clazz = Class.forName(viewName);
            if (type.equals(stringTable[3])) {
                return (DefaultChartView) clazz.newInstance();
            } else if (type.equals(stringTable[2])) {
                return (LineChartView) clazz.newInstance();
            } else if (type.equals(stringTable[0])) {
                return (AreaChartView) clazz.newInstance();
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // This class name is used only in the message; the returned fallback is the existing
        // field, not a new instance.
        String defaultClass = DefaultChartView.CLASS_NAME;
        if (type.equals(stringTable[2])) {
            defaultClass = LineChartView.CLASS_NAME;
        } else if (type.equals(stringTable[0])) {
            defaultClass = AreaChartView.CLASS_NAME;
        }
        System.out.println(stringTable[106] + viewName + stringTable[109] + defaultClass + stringTable[107] + type + stringTable[108]);
        if (type.equals(stringTable[2])) {
            return this.lineView;
        } else if (type.equals(stringTable[0])) {
            return this.areaView;
        }
        return this.defaultView;
    }

    /**
     * Returns a new instance of the named renderer class; when the name is blank or the class
     * cannot be loaded or created, it returns the current renderer, which may be null.
     */
    private ChartRenderer loadRenderer(String rendererName) {
        if (rendererName == null || rendererName.equals("")) {
            System.out.println(stringTable[8]);
            return this.renderer;
        } else {
            try {
                Class clazz = Class.forName(rendererName);
                return (ChartRenderer) clazz.newInstance();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            return this.renderer;
        }
    }

    /**
     * Tries the plugin backend class named in PluginClasses and always returns a backend. A
     * missing class is ignored, while an instance of the wrong type or any other failure is
     * printed, and in every such case a plain ChartBackend is used instead.
     */
    static ChartBackend createBackend() {
        ChartBackend b = null;
        try {
            Class clazz = Class.forName(PluginClasses.BACKEND_CLASS);
            if (clazz != null) {
                Object o = clazz.newInstance();
                if (o instanceof ChartBackend) {
                    b = (ChartBackend) o;
                } else {
                    System.out.println(stringTable[100]
                                               + PluginClasses.BACKEND_CLASS);
                }
            }
        } catch (ClassNotFoundException cfne) {
            // an optional backend that is not installed is ignored
        } catch (InstantiationException e) {
            System.out.println(e.getMessage());
        } catch (IllegalAccessException e) {
            System.out.println(e.getMessage());
        } catch (Throwable t) {
            // Catching Throwable also covers errors such as a failed class initializer, so a
            // broken plugin class never stops panel setup.
            System.out.println(t.getMessage());
        }
        return b != null ? b : new ChartBackend();
    }

    /**
     * Loads optional view and renderer classes, picks the active view, then reapplies every
     * parameter. Painting is off from the type reset until the end, so the view repaints once,
     * with the final settings. Calling it again rebuilds mergedParams and resets state first, so
     * any setting missing from the parameters is cleared.
     */
    public void init() {
        // The type read here only decides which view the generic class name at stringTable[98]
        // replaces; the current type is the fallback.
        String viewSettings = getParameter(stringTable[48]);
        if (viewSettings == null) {
            viewSettings = this.chartType;
        }
        String viewName = getParameter(stringTable[98]);
        if (viewName != null) {
            if (viewSettings.equals(stringTable[3])) {
                this.defaultView = (DefaultChartView) loadView(
                        stringTable[3], viewName);
            } else if (viewSettings.equals(stringTable[2])) {
                this.lineView =  (LineChartView) loadView(stringTable[2],
                        viewName);
            } else if (viewSettings.equals(stringTable[0])) {
                this.areaView = (AreaChartView) loadView(
                        stringTable[0], viewName);
            }
        }
        // The per-type class names at stringTable[96], [97] and [99] are applied afterwards, so
        // they win over the generic one.
        viewName = getParameter(stringTable[96]);
        if (viewName != null) {
            this.defaultView = (DefaultChartView) loadView(stringTable[3],
                    viewName);
        }
        viewName = getParameter(stringTable[97]);
        if (viewName != null) {
            this.lineView = (LineChartView) loadView(stringTable[2],
                    viewName);
        }
        viewName = getParameter(stringTable[99]);
        if (viewName != null) {
            this.areaView = (AreaChartView) loadView(stringTable[0],
                    viewName);
        }
        // A renderer class name replaces the renderer; on failure loadRenderer returns the current
        // one.
        viewName = getParameter(stringTable[95]);
        if (viewName != null) {
            this.renderer = loadRenderer(viewName);
        }
        // The active view is picked again because loadView may have replaced the view fields.
        this.activeView = this.defaultView;
        if (this.chartType.equals(stringTable[2])) {
            this.activeView = this.lineView;
        } else if (this.chartType.equals(stringTable[0])) {
            this.activeView = this.areaView;
        }
        this.currentView = this.activeView;
        ChartData data = defaultView.getData();
        if (data != null) {
            this.lineView.setData(data);
            this.areaView.setData(data);
        }
        // With no type parameter, chartType is cleared so that the setParameter call below sees a
        // change and rebuilds the type-specific views from the stored type.
        viewSettings = getParameter(stringTable[48]);
        if (viewSettings == null) {
            viewSettings = this.chartType;
            this.chartType = null;
        }
        setParameter(stringTable[48], viewSettings);
        this.activeView.setPaintingEnabled(false);
        // reset() runs after the view choice and before any reload, so URL overrides, flags and
        // links start empty for this pass.
        reset();
        // urlOverrides is filled first; getParameter consults it for every name the map lacks, so
        // it feeds everything gathered below.
        if (getParameter(stringTable[92]) != null) {
            loadURLParameters(getParameter(stringTable[92]),
                    this.urlOverrides);
        }
        loadOverlayParameters();
        mergedParams = new Hashtable();
        // The URL value from the override table is kept aside and written after loadParameters, so
        // it replaces whatever the map supplied under that key.
        String url = (String) this.urlOverrides.get(stringTable[92]);
        loadParameters(mergedParams);
        if (url != null) {
            mergedParams.put(stringTable[92], url);
        }
        // The type key is taken out and applied on its own, before the backend sees the table, so
        // setParameters does not switch the type again.
        if (mergedParams.get(stringTable[48]) != null) {
            setParameter(stringTable[48], (String) mergedParams
                    .remove(stringTable[48]));
        }
        // The backend receives the full table first; setParameters then applies on this panel only
        // the names that match setterPrefixes.
        this.backend.applyParameters(mergedParams);
        setParameters(mergedParams);
        this.activeView.setPaintingEnabled(true);
        this.activeView.repaint();
    }

    /**
     * Registers the overlays named stringTable[6], stringTable[7], and stringTable[6] followed by
     * 1, 2, 3 and so on. Each setParameter call may create a child panel. When a child exists, it
     * gathers its own parameters through its prefix and parent, the matching overlay backend
     * applies them, and then the child applies its own setters.
     */
    public void loadOverlayParameters() {
        if (getParameter(stringTable[6]) != null) {
            setParameter(stringTable[6], getParameter(stringTable[6]));
            ChartPanel panel = (ChartPanel) this.overlayPanels
                    .get(stringTable[6]);
            if (panel != null) {
                Hashtable params7 = new Hashtable();
                panel.loadParameters(params7);
                this.backend.getOverlay(stringTable[6]).applyParameters(params7);
                panel.setParameters(params7);
            }
        }
        if (getParameter(stringTable[7]) != null) {
            setParameter(stringTable[7], getParameter(stringTable[7]));
            ChartPanel panel = (ChartPanel) this.overlayPanels.get(stringTable[7]);
            if (panel != null) {
                Hashtable params7 = new Hashtable();
                panel.loadParameters(params7);
                this.backend.getOverlay(stringTable[7]).applyParameters(params7);
                panel.setParameters(params7);
            }
        }
        // Numbered overlays stop at the first missing index: with values for suffixes 1, 2 and 4,
        // only 1 and 2 are handled.
        for (int i = 1; getParameter(stringTable[6] + i) != null; i++) {
            setParameter(stringTable[6] + i, getParameter(stringTable[6] + i));
            ChartPanel panel = (ChartPanel) this.overlayPanels.get(stringTable[6] + i);
            if (panel != null) {
                Hashtable params7 = new Hashtable();
                panel.loadParameters(params7);
                this.backend.getOverlay(stringTable[6] + i).applyParameters(params7);
                panel.setParameters(params7);
            }
        }
    }

    /**
     * Copies every recognised parameter into the given table and updates seriesCount and maxCount
     * along the way. Generic names come first, then indexed and grouped keys, then one block per
     * chart type, and finally names shared by all types; a later put wins on the same key. A null
     * table is ignored.
     */
    public void loadParameters(Hashtable parameters) {
        if (parameters == null)
            return;
        String value;
        if (getParameter(stringTable[48]) != null) {
            parameters.put(stringTable[48], getParameter(stringTable[48]));
        }
        // maxCount restarts at 0 on each call; a fixed count sets it outright and is stored under
        // stringTable[61] rather than under the key it was read from.
        this.maxCount = 0;
        if (getParameter(stringTable[69]) != null) {
            value = getParameter(stringTable[69]);
            try {
                this.maxCount = Integer.parseInt(value);
                this.hasFixedCount = true;
                parameters.put(stringTable[61], value);
            } catch (NumberFormatException nfe) {
                System.out.println(stringTable[45] + value);
            }
        }
        for (int i = 0; i < paramNames.length; i++) {
            String key = paramNames[i].toLowerCase();
            value = getParameter(key);
            // A value is kept when it has non-blank text or is exactly one tab, which trimming
            // would otherwise discard.
            if (value != null && value.trim().length() > 0 || value != null
                    && value.equals("\t")) {
                parameters.put(key, value);
                try {
                    if (!this.hasFixedCount) {
                        // Without a fixed count, the data parameter raises maxCount to its number
                        // of parsed values: four values with maxCount 3 give 4. Parse errors leave
                        // maxCount as it was.
                        if (key.equalsIgnoreCase(stringTable[15])) {
                            Double[] arr = parseNumbers(value);
                            this.maxCount = Math.max(arr == null ? 0 : arr.length,
                                    this.maxCount);
                        }
                    }
                } catch (NumberFormatException nfe) {
                }
            }
        }
        // seriesCount must be known before the indexed loops below; a value that is not a number
        // leaves it at 1, and a zero or negative value makes those loops do nothing.
        this.seriesCount = 1;
        if (parameters.containsKey(stringTable[44])) {
            try {
                this.seriesCount = Integer.parseInt((String) parameters
                        .get(stringTable[44]));
            } catch (NumberFormatException nfe) {
            }
        }
        // With seriesCount 3, each prefix is tried with 0, 1 and 2, and the resulting key is
        // lowercased.
        for (int i = 0; i < indexedPrefixes.length; i++) {
            for (int j = 0; j < this.seriesCount; j++) {
                String key = (indexedPrefixes[i] + j).toLowerCase();
                value = getParameter(key);
                if (value != null && value.trim().length() > 0) {
                    parameters.put(key, value);
                    if (!this.hasFixedCount) {
                        if (key.startsWith(stringTable[34])) {
                            Double[] arr = parseNumbers(value);
                            this.maxCount = Math.max(arr == null ? 0 : arr.length,
                                    this.maxCount);
                        }
                    }
                }
            }

        }
        // The first entry is read from stringTable[58] but stored as stringTable[35] + 0; later
        // entries are read and stored as stringTable[35] + 1, + 2 and so on, stopping at the first
        // missing or empty value.
        int i = 0;
        for (value = getParameter(stringTable[58]); value != null
                && value.length() > 0; value = getParameter(stringTable[35]
                + i)) {
            parameters.put(stringTable[35] + i, value);
            i++;
        }

        // A fixed range of 100 indices, independent of the series and value counts.
        for (int j = 0; j < 100; j++) {
            String key = stringTable[60] + j;
            if (getParameter(key) != null) {
                parameters.put(key, getParameter(key));
            }
        }
        // Grouped settings: group 0 is read from unsuffixed names and stored under other names
        // with suffix 0, and group n is read and stored under those names with suffix n. The loop
        // continues while the group's first value is present and non-empty.
        int i2 = 0;
        String value2 = getParameter(stringTable[52]);
        String value3 = getParameter(stringTable[30]);
        String value4 = getParameter(stringTable[22]);
        String value5 = getParameter(stringTable[67]);
        String value6 = getParameter(stringTable[43]);
        String value7 = getParameter(stringTable[46]);
        while (value2 != null && value2.length() > 0) {
            parameters.put(stringTable[54] + i2, value2);
            // The third value of a group is kept only when the second one is also present.
            if (value3 != null && value3.length() > 0) {
                parameters.put(stringTable[49] + i2, value3);
                if (value4 != null && value4.length() > 0) {
                    parameters.put(stringTable[62] + i2, value4);
                }
            }
            if (value5 != null && value5.length() > 0) {
                parameters.put(stringTable[55] + i2, value5);
            }
            if (value6 != null && value6.length() > 0) {
                parameters.put(stringTable[37] + i2, value6);
            }
            if (value7 != null && value7.length() > 0) {
                parameters.put(stringTable[47] + i2, value7);
            }
            i2++;
            value2 = getParameter(stringTable[54] + i2);
            value3 = getParameter(stringTable[49] + i2);
            value4 = getParameter(stringTable[62] + i2);
            value5 = getParameter(stringTable[55] + i2);
            value6 = getParameter(stringTable[37] + i2);
            value7 = getParameter(stringTable[47] + i2);
        }
        // Per-series keys under stringTable[23], from 0 to seriesCount - 1.
        for (i = 0; i < this.seriesCount; i++) {
            String key = stringTable[23] + i;
            if (getParameter(key) != null) {
                parameters.put(key, getParameter(key));
            }
        }
        // Type-specific blocks follow, each chosen by comparing chartType with a stringTable
        // entry.
        if (this.chartType.equals(stringTable[3])) {
            if (parameters != null) {
                for (int j = 0; j < graphParams.length; j++) {
                    String key = graphParams[j].toLowerCase();
                    value = getParameter(key);
                    if (value != null && value.trim().length() > 0) {
                        parameters.put(key, value);
                    }
                }
            }
        }
        // Types stringTable[2], [9] and [10] share these names, the per-series keys, the
        // per-series per-point keys and 25 fixed indices.
        if (this.chartType.equals(stringTable[2])
                || this.chartType.equals(stringTable[9])
                || this.chartType.equals(stringTable[10])) {
            if (parameters != null) {
                for (int j = 0; j < sharedParams.length; j++) {
                    String key = sharedParams[j].toLowerCase();
                    value = getParameter(key);
                    if (value != null && value.trim().length() > 0) {
                        parameters.put(key, value);
                    }
                }
                if (getParameter(stringTable[71]) != null) {
                    parameters.put(stringTable[27], getParameter(stringTable[27]));
                }
                for (int j = 0; j < this.seriesCount; j++) {
                    String key = stringTable[42] + j;
                    if (getParameter(key) != null) {
                        parameters.put(key.toLowerCase(), getParameter(key));
                    }
                }
                // Each key joins the prefix, the series index, the joiner literal and the point
                // index, so the loop makes seriesCount times maxCount lookups: 2 series and 5
                // points give 10.
                for (int j = 0; j < this.seriesCount; j++) {
                    for (int k = 0; k < this.maxCount; k++) {
                        String key = stringTable[42] + j + ""
                                + k;
                        if (getParameter(key) != null) {
                            parameters.put(key.toLowerCase(), getParameter(key));
                        }
                    }
                }
                for (int j = 0; j < 25; j++) {
                    String key = stringTable[57] + j;
                    if (getParameter(key) != null) {
                        parameters.put(key.toLowerCase(), getParameter(key));
                    }
                }
                // Bar-only settings: each per-series stringTable[24] value is split into items,
                // and each item's first field is recorded in seriesNames; keys are then looked up
                // per name and per series and name.
                if (this.chartType.equals(stringTable[9])) {
                    if (parameters != null) {
                        for (int j = 0; j < barParams.length; j++) {
                            String key = barParams[j].toLowerCase();
                            value = getParameter(key);
                            if (value != null && value.trim().length() > 0) {
                                parameters.put(key, value);
                            }
                        }

                        // Only series that have a value add names, and the raw value is copied as
                        // well.
                        for (int j = 0; j < this.seriesCount; j++) {
                            String key = stringTable[24] + j;
                            value = getParameter(key);
                            if (value != null) {
                                String[] arr = splitWithSeparator(value, "");
                                for (int k = 0; k < arr.length; k++) {
                                    String[] arr2 = splitWithSeparator(arr[k], "");
                                    // Duplicate names are recorded once.
                                    if (!this.seriesNames.containsKey(arr2[0]))
                                        this.seriesNames.put(arr2[0], arr2[0]);
                                }

                                parameters.put(key, value);
                            }
                        }

                        // Names are collected before these loops because the key lookups depend on
                        // them; Hashtable enumeration order is unspecified, but the same set of
                        // keys is copied either way.
                        Enumeration iter = this.seriesNames.elements();
                        while (iter.hasMoreElements()) {
                            String name = (String) iter.nextElement();
                            String key = stringTable[39] + name;
                            if (getParameter(key) != null) {
                                parameters.put(key, getParameter(key));
                            }
                            key = stringTable[53] + name;
                            if (getParameter(key) != null) {
                                parameters.put(key, getParameter(key));
                            }
                        }

                        // Then every series index is paired with every recorded name.
                        for (int j = 0; j < this.seriesCount; j++) {
                            iter = this.seriesNames.elements();
                            while (iter.hasMoreElements()) {
                                String name = (String) iter.nextElement();
                                String key = stringTable[39] + j
                                        + "" + name;
                                if (getParameter(key) != null) {
                                    parameters.put(key, getParameter(key));
                                }
                                key = stringTable[53] + j + ""
                                        + name;
                                if (getParameter(key) != null) {
                                    parameters.put(key, getParameter(key));
                                }
                            }
                        }
                    }
                }
            }
        }
        // Pie block, for type stringTable[0].
        if (this.chartType.equals(stringTable[0])) {
            if (parameters != null) {
                for (int j = 0; j < pieParams.length; j++) {
                    String key = pieParams[j].toLowerCase();
                    value = getParameter(key);
                    if (value != null && value.trim().length() > 0) {
                        parameters.put(key, value);
                    }
                }
            }
            if (getParameter(stringTable[29]) != null) {
                parameters.put(stringTable[51], getParameter(stringTable[29]));
            }
            // With a single series the indexed keys cover only index 0; otherwise they run up to
            // maxCount, so 3 series with maxCount 5 give indices 0 to 4.
            int max = this.seriesCount != 1 ? this.maxCount : 1;
            for (int j = 0; j < max; j++) {
                String key = stringTable[13] + j;
                if (getParameter(key) != null) {
                    parameters.put(key, getParameter(key));
                }
            }
            if (getParameter(stringTable[41]) != null) {
                parameters.put(stringTable[40], getParameter(stringTable[40]));
            }

            for (int j = 0; j < max; j++) {
                String key = stringTable[26] + j;
                if (getParameter(key) != null) {
                    parameters.put(key, getParameter(key));
                }
            }
            if (getParameter(stringTable[17]) != null) {
                parameters.put(stringTable[18], getParameter(stringTable[18]));
            }
            for (int j = 0; j < max; j++) {
                String key = stringTable[28] + j;
                if (getParameter(key) != null) {
                    parameters.put(key, getParameter(key));
                }
            }
            if (getParameter(stringTable[36]) != null) {
                parameters.put(stringTable[21], getParameter(stringTable[21]));
            }
            for (int j = 0; j < max; j++) {
                String key = stringTable[64] + j;
                if (getParameter(key) != null) {
                    parameters.put(key, getParameter(key));
                }
            }
        }
        // Type stringTable[4] counts values by splitting with the panel separator, and it raises
        // maxCount even when a fixed count was given.
        if (this.chartType.equals(stringTable[4])) {
            if (parameters != null) {
                for (int j = 0; j < lineParams.length; j++) {
                    String key = lineParams[j].toLowerCase();
                    value = getParameter(key);
                    if (value != null && value.trim().length() > 0) {
                        parameters.put(key, value);
                        if (key.equalsIgnoreCase(stringTable[68])) {
                            String[] arr = splitWithSeparator(value, this.separator);
                            this.maxCount = Math.max(arr == null ? 0 : arr.length,
                                    this.maxCount);
                        }
                    }
                }
            }
            // Per-series keys; values under stringTable[20] also raise maxCount by their piece
            // count.
            for (int j = 0; j < this.seriesCount; j++) {
                String key = stringTable[20] + j;
                value = getParameter(key);
                if (value != null) {
                    parameters.put(key, value);
                    if (key.startsWith(stringTable[20])) {
                        String[] arr = splitWithSeparator(value, this.separator);
                        this.maxCount = Math.max(arr == null ? 0 : arr.length,
                                this.maxCount);
                    }
                }
                key = stringTable[25] + j;
                if (getParameter(key) != null) {
                    parameters.put(key, getParameter(key));
                }
                key = stringTable[56] + j;
                if (getParameter(key) != null) {
                    parameters.put(key, getParameter(key));
                }
            }
            // More per-series keys for type stringTable[4], each copied only when present.
            for (int j = 0; j < this.seriesCount; j++) {
                String key = stringTable[32] + j;
                if (getParameter(key) != null) {
                    parameters.put(key, getParameter(key));
                }
                key = stringTable[66] + j;
                if (getParameter(key) != null) {
                    parameters.put(key, getParameter(key));
                }

                key = stringTable[50] + j;
                if (getParameter(key) != null) {
                    parameters.put(key, getParameter(key));
                }
                key = stringTable[14] + j;
                if (getParameter(key) != null) {
                    parameters.put(key, getParameter(key));
                }
            }
            for (int j = 0; j < this.seriesCount; j++) {
                String key = stringTable[19] + j;
                if (getParameter(key) != null) {
                    parameters.put(key, getParameter(key));
                }

                key = stringTable[38] + j;
                if (getParameter(key) != null) {
                    parameters.put(key, getParameter(key));
                }
            }
            for (int j = 0; j < this.seriesCount; j++) {
                String key = stringTable[31] + j;
                if (getParameter(key) != null) {
                    parameters.put(key, getParameter(key));
                }

                key = stringTable[59] + j;
                if (getParameter(key) != null) {
                    parameters.put(key, getParameter(key));
                }
            }
            // The same fixed range of 100 indices as earlier, read again for this type.
            for (int j = 0; j < 100; j++) {
                String key = stringTable[60] + j;
                value = getParameter(key);
                if (value != null) {
                    parameters.put(key, value);
                }
            }
            for (int j = 0; j < this.seriesCount; j++) {
                String key = stringTable[63] + j;
                value = getParameter(key);
                if (value != null) {
                    parameters.put(key, value);
                }
            }
        }
        // Type stringTable[5] reads both ganttParams and radarParams.
        if (this.chartType.equals(stringTable[5])) {
            if (parameters != null) {
                for (int j = 0; j < ganttParams.length; j++) {
                    String key = ganttParams[j].toLowerCase();
                    value = getParameter(key);
                    if (value != null && value.trim().length() > 0) {
                        parameters.put(key, value);
                    }
                }
            }
            if (parameters != null) {
                // Radar names keep their case and are tried bare and with suffixes 0 to 24.
                for (int j = 0; j < radarParams.length; j++) {
                    value = getParameter(radarParams[j]);
                    if (value != null && value.trim().length() > 0) {
                        parameters.put(radarParams[j], value);
                    }
                    for (int k = 0; k < 25; k++) {
                        String key = radarParams[j] + "" + k;
                        value = getParameter(key);
                        if (value != null && value.trim().length() > 0) {
                            parameters.put(key, value);
                        }
                    }
                }
            }
        }
        // From here on the keys are common to all types.
        if (getParameter(stringTable[70]) != null) {
            parameters.put(stringTable[70], getParameter(stringTable[70]));
        }
        if (getParameter(stringTable[11]) != null) {
            parameters.put(stringTable[11], getParameter(stringTable[11]));
        }
        // Keys indexed by series or by point use the larger count: seriesCount 2 and maxCount 6
        // give indices 0 to 5.
        int count = Math.max(this.seriesCount, this.maxCount);
        for (int j = 0; j < count; j++) {
            String key = stringTable[39] + j;
            if (getParameter(key) != null) {
                parameters.put(key, getParameter(key));
            }
            key = stringTable[53] + j;
            if (getParameter(key) != null) {
                parameters.put(key, getParameter(key));
            }
            key = stringTable[65] + j;
            if (getParameter(key) != null) {
                parameters.put(key, getParameter(key));
            }
        }
        // Per-series per-point keys, giving seriesCount times maxCount lookups for each prefix.
        for (int j = 0; j < this.seriesCount; j++) {
            for (int k = 0; k < this.maxCount; k++) {
                String key = stringTable[39] + j + ""
                        + k;
                if (getParameter(key) != null) {
                    parameters.put(key, getParameter(key));
                }
                key = stringTable[53] + j + ""
                        + k;
                if (getParameter(key) != null) {
                    parameters.put(key, getParameter(key));
                }

            }

        }

        // Single keys, copied as they are and not lowercased.
        if (getParameter(stringTable[16]) != null) {
            parameters.put(stringTable[16], getParameter(stringTable[16]));
        }

        if (getParameter(stringTable[33]) != null) {
            parameters.put(stringTable[33], getParameter(stringTable[33]));
        }
        // k = 0 stands for the bare name, and 1 to 25 for the suffixed names.
        for (int j = 0; j < commonParams.length; j++) {
            for (int k = 0; k <= 25; k++) {
                String key = commonParams[j];
                if (k > 0) {
                    key = key + "" + k;
                }
                if (getParameter(key) != null) {
                    parameters.put(key, getParameter(key));
                }
            }
        }
    }

    /**
     * Reads key/value lines from the given address into the table: each line is split at the first
     * separator, with the key trimmed and lowercased and the value trimmed. A blank path, a null
     * table or an address toUrl cannot resolve does nothing. Errors are printed, and any pairs
     * read before the error stay in the table.
     */
    public void loadURLParameters(String path, Hashtable parameters) {
        if (path == null || path.trim().length() == 0) {
            return;
        } else if (parameters == null) {
            return;
        }
        URL url = toUrl(path);
        if (url != null) {
            try {
                URLConnection conn = url.openConnection();
                // Caching is turned off so that each call reads the current content.
                conn.setUseCaches(false);
                String contentType = conn.getContentType();
                String charset = null;
                if (contentType != null) {
                    // The charset name is the rest of the content type starting eight characters
                    // after the match; with no match, the platform default charset is used.
                    int index = contentType.indexOf(stringTable[103]);
                    if (index >= 0) {
                        charset = contentType.substring(index + 8);
                    }
                }
                InputStream in = conn.getInputStream();
                BufferedReader br = null;
                // An explicit charset is used as given; an unknown name raises
                // UnsupportedEncodingException, an IOException that the handler below catches.
                if (charset != null) {
                    br = new BufferedReader(new InputStreamReader(in,
                            charset));
                } else {
                    br = new BufferedReader(new InputStreamReader(in));
                }
                String s;
                while ((s = br.readLine()) != null) {
                    int pos = s.indexOf("");
                    // Lines whose separator is missing or comes first are skipped, since pos must
                    // be above 0.
                    if (pos > 0) {
                        String key = s.substring(0, pos).trim().toLowerCase();
                        String value = s.substring(pos + 1).trim();
                        parameters.put(key, value);
                    }
                }
                br.close();
                in.close();
            } catch (FileNotFoundException fnfe) {
                System.out.println(stringTable[102] + url.toExternalForm());
            } catch (IOException ioe) {
                System.out.println(stringTable[105] + url.toExternalForm());
            } catch (SecurityException se) {
                System.out.println(stringTable[104] + url.toExternalForm());
                se.printStackTrace();
            }
        }
    }

    /**
     * Applies through setParameter each table entry whose name starts with one of setterPrefixes;
     * the loop breaks on the first matching prefix, so an entry is applied once, and other entries
     * are not handled here. Keys and values are cast to String, so the table must hold only
     * strings.
     */
    public void setParameters(Hashtable parameters) {
        Enumeration nameEnum = parameters.keys();
        while (nameEnum.hasMoreElements()) {
            String name = (String) nameEnum.nextElement();
            String value = (String) parameters.get(name);
            for (int i = 0; i < setterPrefixes.length; i++) {
                if (name.startsWith(setterPrefixes[i])) {
                    setParameter(name, value);
                    break;
                }
            }
        }
    }

    /**
     * Applies one setting. Names are lowercased. The type key switches views and backends; several
     * names change size, flags, links or overlays on this panel; any other name goes to the
     * backend. Before anything else, every call reapplies the global mode from stringTable[80] to
     * ChartOptions.
     */
    public void setParameter(String name, String value) {
        if (name == null)
            return;
        // The mode is parsed from text on each call; a value that is not a number is printed and
        // leaves the mode unchanged.
        if (getParameter(stringTable[80]) != null) {
            String modeText = getParameter(stringTable[80]);
            if (modeText != null
                    && modeText.trim().length() > 0) {
                try {
                    ChartOptions.setMode(Integer
                            .parseInt(modeText));
                } catch (NumberFormatException nfe) {
                    System.out.println(stringTable[77]
                            + modeText);
                }
            }
        }
        // Lowercasing lets names match the stringTable comparisons regardless of how the caller
        // capitalised them.
        name = name.toLowerCase();
        if (name.equals(stringTable[48])) {
            // The change check compares the raw value, before it is trimmed and lowercased.
            if (value != null && !value.equals(this.chartType)) {
                if (value.trim().length() > 0) {
                    value = value.trim().toLowerCase();
                    ChartView newView = null;
                    this.chartType = value;
                    // Types stringTable[9] and [10] get a fresh backend whose view replaces
                    // lineView and both active fields; stringTable[2] just reuses lineView.
                    if (value.equals(stringTable[2])
                            || value.equals(stringTable[9])
                            || value.equals(stringTable[10])) {
                        if (value.equals(stringTable[9])
                                || value.equals(stringTable[10])) {
                            if (newView != this.lineView) {
                                this.backend = createBackend();
                                this.backend.setChartType(
                                        this.chartType);
                                this.currentView = (ChartView) backend
                                        .setView(this.activeView);
                                this.activeView = this.currentView;
                                this.lineView = (LineChartView) this.currentView;
                            }
                        }
                        newView = this.lineView;
                    } else {
                        // The three built-in types only set newView here; the swap happens below.
                        if (value.equals(stringTable[3])) {
                            this.chartType = stringTable[3];
                            newView = this.defaultView;
                        } else if (value.equals(stringTable[0])) {
                            this.chartType = stringTable[0];
                            newView = this.areaView;
                        } else if (value.equals(stringTable[4])) {
                            this.backend = createBackend();
                            this.chartType = stringTable[4];
                            this.renderer = this.backend
                                    .createRenderer(this.chartType);
                            this.backend.setChartType(this.chartType);
                            this.backend.setView(this.renderer);
                        } else if (value.equals(stringTable[5])) {
                            this.backend = createBackend();
                            try {
                                Class clazz = Class
                                        .forName(ComponentChart.CLASS_NAME);
                                if (clazz != null) {
                                    Object o = clazz.newInstance();
                                    if (o instanceof Component) {
                                        this.swingView = (ComponentChart) o;
                                    } else {
                                        System.out
                                                .println(stringTable[81]
                                                        + ComponentChart.CLASS_NAME);
                                    }
                                }
                            } catch (ClassNotFoundException cfne) {
                                // an optional view that is not installed is ignored
                            } catch (InstantiationException e) {
                                System.out.println(e.getMessage());
                            } catch (IllegalAccessException e) {
                                System.out.println(e.getMessage());
                            } catch (Throwable t) {
                                System.out.println(t.getMessage());
                            }
                            this.chartType = stringTable[5];
                            this.backend.setChartType(this.chartType);
                            this.backend.setView(this.swingView);
                        } else {
                            // An unknown type is reported, but chartType keeps the new value set
                            // above.
                            System.out.println(stringTable[79] + name + " "
                                    + value);
                        }
                    }
                    // Visibility is swapped between the old and new view, or between their
                    // ChartContainer parents; then the new view becomes active and the backend is
                    // told.
                    if (newView != null && newView != this.activeView) {
                        if (newView.getParent() instanceof ChartContainer) {
                            newView.getParent().setVisible(true);
                            this.activeView.getParent().setVisible(false);
                        }
                        else{
                            newView.setVisible(true);
                            this.activeView.setVisible(false);
                        }
                        this.chartType = value;
                        this.currentView = this.activeView = newView;
                        this.backend.setChartType(this.chartType);
                        this.backend.setView(this.activeView);
                    }
                }
            }
        } else if (this.activeView == null) {
            // Every later branch needs an active view; a type can still be set while none is
            // active because that branch is checked first.
            throw new IllegalStateException(
                    stringTable[75]);
        } else if (name.equals(stringTable[90])) {
            if (value != null) {
                if (value.trim().length() > 0) {
                    try {
                        int width = Integer.parseInt(value.trim());
                        this.activeView.setSize(width, this.activeView.getSize().height);
                    } catch (NumberFormatException nfe) {
                        System.out.println(stringTable[76]
                                + value);
                    }

                }
            }
        } else if (name.equals(stringTable[88])) {
            if (value != null) {
                if (value.trim().length() > 0) {
                    try {
                        int height = Integer.parseInt(value.trim());
                        this.activeView.setSize(this.activeView.getSize().width,
                                height);
                    } catch (NumberFormatException nfe) {
                        System.out.println(stringTable[85]
                                + value);
                    }

                }
            }
        } else if (name.equals(stringTable[93])) {
            try {
                if (value != null && value.trim().length() > 0) {
                    int timeout = Integer.parseInt(value);
                    timeout = Math.max(100, timeout);
                }
            } catch (NumberFormatException nfe) {
                System.out.println(stringTable[82]
                        + value);
            }
        } else if (name.startsWith(stringTable[11])) {
            if (value != null && value.trim().length() > 0) {
                this.enabledFlags.put(name, value);
            } else if (name.equals(stringTable[11])) {
                this.enabledFlags.put(name, stringTable[12]);
            } else {
                this.enabledFlags.remove(name);
            }
        } else if (name.startsWith(stringTable[70])) {
            if (value != null && value.trim().length() > 0) {
                if (value.trim().toLowerCase().startsWith(stringTable[84])
                        || name.trim().toLowerCase().equals(stringTable[16])) {
                    this.urls.put(name, value);
                } else {
                    URL url = toUrl(value);
                    if (url != null) {
                        this.urls.put(name, url);
                    }
                }
            } else {
                this.urls.remove(name);
            }
        } else if (name.equals(stringTable[73])) {
            this.useAlpha = value != null
                    && value.trim()
                       .equalsIgnoreCase(stringTable[74]);
        } else if (name.startsWith(stringTable[60])
                || name.startsWith(stringTable[89])
                || name.equals(stringTable[83])) {
            // not applied here
        } else if (name.startsWith(stringTable[6])) {
            // Overlay names: the backend always sees the setting first. A child panel is created
            // only for a known type value, and only when the name passes the checks below; a null
            // value removes the child.
            this.backend.setParameter(name, value);
            ChartBackend overlay = this.backend.getOverlay(name);
            // A name that passes this test, or that already has a child panel, keeps only the
            // backend update above.
            if (name.indexOf("") != -1
                    || this.overlayPanels.containsKey(name)) {
                return;
            }
            if (value != null) {
                value = value.trim().toLowerCase();
                ChartPanel panel = null;
                if (value != null) {
                    if (value.equals(stringTable[3])
                            || value.equals(stringTable[2])
                            || value.equals(stringTable[10])
                            || value.equals(stringTable[9])
                            || value.equals(stringTable[0])
                            || value.equals(stringTable[4])) {
                        // Each child is a full ChartPanel built with an empty map; it runs init()
                        // before the parent link and the prefix are set just below.
                        panel = new ChartPanel(value, null);
                    } else {
                        System.out.println(stringTable[78]
                                + name + " " + value);
                    }
                }
                if (panel != null) {
                    // The link and the prefix make later lookups read the parent's entries under
                    // the overlay name and joiner as prefix; applyBackend then points the child at
                    // the overlay backend.
                    panel.setParentApplet(this);
                    panel.setParameterPrefix(name + "");
                    this.overlayPanels.put(name, panel);
                    panel.applyBackend(overlay);
                }
            } else {
                // A null value drops the child, although the backend was still told above.
                this.overlayPanels.remove(name);
            }
        } else if (name.startsWith(stringTable[27])) {
            if (value != null && value.trim().length() > 0) {
                Image image = null;
                if (image != null) {
                    this.activeView.setImage(name, image);
                    try {
                        if (name.equals(stringTable[27])) {
                            this.lineView.assignImage(-1, -1, name);
                        } else if (name.indexOf('_', 21) == -1) {
                            int series = Integer.parseInt(name.substring(21));
                            this.lineView.assignImage(series, -1, name);
                        } else {
                            int series = Integer.parseInt(name.substring(
                                    21, name.indexOf('_', 21)));
                            int index = Integer.parseInt(name.substring(name
                                    .indexOf('_', 21) + 1));
                            this.lineView.assignImage(series, index, name);
                        }
                    } catch (NumberFormatException nfe) {
                        System.out.println(stringTable[87]
                                + name);
                    }
                }
            }
        } else if (name.equalsIgnoreCase(stringTable[92])) {
            // loaded in init()
        } else if (name.equalsIgnoreCase(stringTable[72])) {
            if (value != null && value.trim().length() > 0) {
                try {
                    StringTokenizer st = new StringTokenizer(value,
                            "");
                    if (st.hasMoreTokens()) {
                        Integer.parseInt(st.nextToken().trim());
                    }
                    if (st.hasMoreTokens()) {
                        st.nextToken().trim()
                                .equalsIgnoreCase(stringTable[94]);
                    }
                } catch (NumberFormatException nfe) {
                    System.out
                            .println(stringTable[86]
                                    + name + " " + value);
                }
            }
        } else if (name.equalsIgnoreCase(stringTable[91])) {
            // ignored
        } else {
            // Any name not handled above is passed to the backend.
            this.backend.setParameter(name, value);
        }
    }

    /**
     * Static, so callers need no panel; ChartBackend does the parsing.
     */
    public static Color createColor(String colorDef) {
        return ChartBackend.createColor(colorDef);
    }

    public Font createFont(String family, String weight, int style, int size) {
        return this.backend.createFont(family, weight, style, size);
    }

    /**
     * Passing the panel itself clears the link, so getParameter cannot call itself forever.
     */
    public void setParentApplet(ChartPanel a) {
        this.parentPanel = a == this ? null : a;
    }

    /**
     * Resolves a name. The prefix is added first. A linked parent then resolves the prefixed name
     * its own way, adding its own prefix; a panel without a parent tries the map and then
     * urlOverrides. A child with prefix P asked for x asks its parent for P + x. While a child has
     * a parent, its own urlOverrides are not consulted.
     */
    public String getParameter(String name) {
        String value = null;
        if (name != null) {
            if (this.parameterPrefix != null && this.parameterPrefix.length() > 0) {
                name = parameterPrefix + name;
            }
            // With a parent, the parent alone answers, even when it returns null.
            if (this.parentPanel != null) {
                value = this.parentPanel.getParameter(name);
            } else {
                try {
                    value = getParam(name);
                } catch (NullPointerException npe) {
                }
                // urlOverrides is only a fallback: a value in the map always wins over a
                // URL-loaded one.
                if (value == null) {
                    if (this.urlOverrides != null) {
                        value = (String) this.urlOverrides.get(name);
                    }
                }
            }
        }
        return value;
    }

    /**
     * Raw lookup in paramMap, with no prefix, no parent and no URL overrides.
     */
    public String getParam(String name) {
        return (String) paramMap.get(name);
    }

    public void setParameterPrefix(String prefix) {
        this.parameterPrefix = prefix;
    }

    public String getParameterPrefix() {
        return parameterPrefix;
    }

    public String toString() {
        return this.activeView.toString();
    }

    protected static Double[] parseNumbers(String source) {
        return ChartBackend.parseNumbers(source);
    }

    /**
     * Splits with the panel separator as it is at call time.
     */
    protected String[] splitParam(String source) {
        return splitWithSeparator(source, this.separator);
    }

    protected static String[] splitWithSeparator(String source,
                                                 String separator) {
        return ChartView.split(source, separator);
    }

    public String createArrayString(int[] vector) {
        return this.backend.createArrayString(vector);
    }

    protected Color[] parseColors(String colorText) {
        return this.backend.parseColors(colorText);
    }

    /**
     * Turns text into a URL. Absolute text is parsed directly. Otherwise, unless the text starts
     * with stringTable[84], it is joined to a base prefix cut at its last separator; text that
     * starts with a separator keeps the prefix only up to the first separator after the
     * stringTable[148] marker. A prefix starting with stringTable[145] has its first eight
     * characters replaced by stringTable[146]. Returns null for null text or when no URL can be
     * built.
     */
    private URL toUrl(String urlText) {
        if (urlText == null) {
            return null;
        }
        URL url = null;
        try {
            url = new URL(urlText);
        } catch (MalformedURLException murle) {
            if (!urlText.trim().toLowerCase().startsWith(stringTable[84])) {
                URL docUrl = null;
                String prefix = "";
                if (docUrl != null) {
                    prefix = docUrl.toExternalForm();
                }
                int slashPos = prefix.lastIndexOf("");
                if (slashPos > -1) {
                    prefix = prefix.substring(0, slashPos);
                }
                if (urlText.startsWith("")) {
                    int start = prefix.indexOf(stringTable[148]);
                    if (start >= 0) {
                        int stop = prefix.indexOf("",
                                start + 2);
                        if (stop >= 0) {
                            prefix = prefix.substring(0, stop);
                        }
                    }
                } else if (!prefix.endsWith("")) {
                    prefix = prefix.substring(0, prefix.lastIndexOf("") + 1);
                }
                if (prefix.startsWith(stringTable[145])) {
                    prefix = stringTable[146]
                            + prefix.substring(8);
                }
                // A failed join is printed and leaves url null.
                try {
                    url = new URL(prefix + urlText);
                } catch (MalformedURLException error) {
                    System.out.println(stringTable[147]
                            + prefix + urlText);
                }
            }
        }
        return url;
    }

    static String formatLabel(String text) {
        return ChartBackend.formatLabel(text);
    }

    public void print(Graphics g) {
        this.activeView.print(g);
    }

    /**
     * Sizes whatever draws the current type: the renderer, the component view or the active view;
     * a missing renderer or component is skipped.
     */
    public void doLayout(int width, int height) {
        if (this.chartType.equals(stringTable[4])) {
            if (this.renderer != null) {
                this.renderer.setSize(width, height);
            }
        } else if (this.chartType.equals(stringTable[5])) {
            if (this.swingView != null) {
                this.swingView.setSize(width, height);
            }
        } else if (this.activeView != null) {
            this.activeView.setSize(width, height);
        }
    }

    /**
     * Renders at the given size and encodes the image into a byte array held in memory; an
     * IOException gives null instead of partial bytes.
     */
    public byte[] toJpegImage(int width, int height) {
        try {
            Image image = toImage(width, height);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            JpegEncoder encoder = new JpegEncoder(image, 100, out);
            encoder.encode();
            byte[] imageBytes = out.toByteArray();
            out.close();
            return imageBytes;
        } catch (IOException ioe) {
            return null;
        }
    }

    /**
     * Same flow as toJpegImage but with PngEncoder; returns null on IOException.
     */
    public byte[] toPngImage(int width, int height) {
        try {
            Image image = toImage(width, height);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            PngEncoder encoder = new PngEncoder(2);
            encoder.encode(image, out);
            byte[] imageBytes = out.toByteArray();
            out.close();
            return imageBytes;
        } catch (IOException ioe) {
            return null;
        }
    }

    /**
     * Types stringTable[4] and stringTable[5] draw through the renderer and the component view;
     * every other type, including stringTable[9] and [10], uses currentView.
     */
    public Image toImage(int width, int height) {
        Image image;
        if (this.chartType.equals(stringTable[9])
                || this.chartType.equals(stringTable[10])) {
            image = this.currentView.renderImage(width, height);
        } else if (this.chartType.equals(stringTable[4])) {
            image = this.renderer.renderImage(width, height);
        } else if (this.chartType.equals(stringTable[5])) {
            image = this.swingView.renderImage(width, height);
        } else {
            image = this.currentView.renderImage(width, height);
        }
        return image;
    }

    /**
     * Coordinates come straight from the current view.
     */
    public List getMapCoords(int width, int height) {
        return this.currentView.getMapCoords();

    }

    public List getMapAlts() {
        return this.currentView.getMapAlts();
    }

    /**
     * Link list for image maps, built only for the three built-in types stringTable[3], [0] and
     * [2]; other types get null. getMapTargets follows the same rule with stringTable[1].
     */
    public List getMapHrefs() {
        List links = null;
        if (this.chartType.equals(stringTable[3])
                || this.chartType.equals(stringTable[0])
                || this.chartType.equals(stringTable[2])) {
            links = new ArrayList();
            // Row-wide keys are stringTable[101] plus the row index; per-cell keys add the joiner
            // and the column index.
            collectValues(links, stringTable[101]);
        }
        return links;
    }

    public List getMapTargets() {
        List links = null;
        if (this.chartType.equals(stringTable[3])
                || this.chartType.equals(stringTable[0])
                || this.chartType.equals(stringTable[2])) {
            links = new ArrayList();
            collectValues(links, stringTable[1]);
        }
        return links;
    }

    /**
     * Adds one entry per cell, rows times columns of the current view. A row-wide value is
     * repeated across its columns; otherwise each cell's own key is looked up, and a missing key
     * adds null. It reads paramMap directly, so prefixes, parents and URL overrides are not used.
     * For 2 rows and 3 columns with a value only for row 0, it adds three copies and then three
     * cell lookups, six entries in all.
     */
    private void collectValues(List collector, String paramName) {
        int rows = this.currentView.getRowCount();
        int cols = this.currentView.getColumnCount();
        for (int i = 0; i < rows; i++) {
            String key = paramName + i;
            String value = (String) paramMap.get(key);
            if (value != null) {
                for (int j = 0; j < cols; j++) {
                    collector.add(value);
                }
            } else {
                for (int j = 0; j < cols; j++) {
                    collector.add((String) paramMap.get(key + ""
                                                              + j));
                }
            }
        }
    }

    public static void main(String[] args) {
        Map defaults = new HashMap();
        putDefaults((HashMap) defaults);
    }

    /**
     * Fills the map with a default chart type, the series-count key and further pairs taken from
     * stringTable; each put overwrites any existing key.
     */
    private static void putDefaults(HashMap defaults) {
        defaults.put(stringTable[48], stringTable[0]);
        defaults.put(stringTable[44], "");
        defaults.put(stringTable[139], stringTable[117]);
        defaults.put(stringTable[141], stringTable[131]);
        defaults.put(stringTable[120], stringTable[138]);
        defaults.put(stringTable[136], stringTable[74]);

        defaults.put(stringTable[123], stringTable[74]);
        defaults.put(stringTable[116], stringTable[74]);
        defaults.put(stringTable[122], stringTable[74]);
        defaults.put(stringTable[110], stringTable[143]);
        defaults.put(stringTable[114], stringTable[144]);
        defaults.put(stringTable[121], stringTable[74]);
        defaults.put(stringTable[130], stringTable[129]);
        defaults.put(stringTable[133], stringTable[74]);
        defaults.put(stringTable[127], stringTable[135]);
        defaults.put(stringTable[119], stringTable[74]);
        defaults.put(stringTable[126], stringTable[135]);
        defaults.put(stringTable[115], stringTable[140]);
        defaults.put(stringTable[112], stringTable[137]);
        defaults.put(stringTable[132], stringTable[142]);
        defaults.put(stringTable[111], stringTable[134]);
        defaults.put(stringTable[124], stringTable[74]);
        defaults.put(stringTable[113], stringTable[134]);
        defaults.put(stringTable[118], stringTable[142]);
        defaults.put(stringTable[125], stringTable[128]);
    }

    // First step of decoding a string-table entry: single-character values get their char masked
    private static char[] toXorChars(String value) {
        // toCharArray returns a new array, so changing it does not touch the input string.
        char[] carr = value.toCharArray();
        if (carr.length == 0) {
            return carr;
        }
        int length;
        // The loop body runs once: a length of two or more returns the array untouched, and a
        // single character, whose length is never zero here, falls through to the XOR below.
        do {
            length = carr.length;
            if (length >= 2) {
                return carr;
            }
        } while (length == 0);
        carr[0] ^= 0x1e;
        return carr;
    }

    // Second step of decoding: XOR each char with a five-value rotating key
    private static String fromXorChars(char[] value) {
        // Works on the given array in place, so the caller's array is changed as well.
        char[] carr = value;
        int length = carr.length;
        if (length == 0) {
            return "";
        }
        int i = 0;
        do {
            int key;
            // The key cycles by position: the character at index 7 uses 7 % 5 = 2, so it is XORed
            // with 108.
            switch (i % 5) {
                case 0:
                    key = 119;
                    break;
                case 1:
                    key = 46;
                    break;
                case 2:
                    key = 108;
                    break;
                case 3:
                    key = 68;
                    break;
                default:
                    key = 30;
                    break;
            }
            carr[i] = (char) (carr[i] ^ key);
            i++;
        } while (i < length);

        // Interning makes equal results share one String instance.
        return new String(carr).intern();
    }
}
