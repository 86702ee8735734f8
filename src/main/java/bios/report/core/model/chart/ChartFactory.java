/*
 * Builds chart images from a ChartDef and, for one entry point, HTML-like image-map markup as
 * well. Every public entry point goes through buildRenderer, which builds a new ChartDef from the
 * argument, rewrites its parameters, and passes the resulting parameter map to a ChartPanel that
 * produces JPEG bytes, PNG bytes or an Image. The rewriting runs in a fixed order: optional
 * default resolution, series-label merging, one type-specific step, then newline padding for one
 * chart type. Most methods read the shared static ChartDef.flowFlag first, and when it is set
 * their loops stop after the first pass.
 */
package bios.report.core.model.chart;

import bios.report.core.chart.ChartPanel;
import bios.report.hazelnut.Expression;

import java.awt.Image;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChartFactory {

    /**
     * Format codes for JPEG and PNG; the create methods pass the same values, 0 and 1, to
     * renderChart as literals.
     */
    private static final int FORMAT_JPEG = 0;
    private static final int FORMAT_PNG = 1;
    /**
     * Constant table of chart type names, parameter-key prefixes and markup fragments, always read
     * by index; numbered keys are formed by appending a series index to an entry.
     */
    private static final String[] strings;
    static {
        // Holds 59 entries; the highest index read anywhere below is 58.
        String ss[] = new String[59];
        // every entry is stored XOR-encoded with a repeating five-value key
        for(int index = 0; index < ss.length; index++)
        {
            char ac[] = "".toCharArray();
            for(int j = 0; j < ac.length; j++)
            {
                int key;
                // The key cycles with position modulo 5, so positions 0, 5 and 10 of an entry
                // share the same key value.
                switch(j % 5)
                {
                case 0:
                    key = 75;
                    break;

                case 1:
                    key = 28;
                    break;

                case 2:
                    key = 46;
                    break;

                case 3:
                    key = 32;
                    break;

                default:
                    key = 88;
                    break;
                }
                ac[j] ^= key;
            }

            // Interning lets equal entries share one String instance.
            ss[index] = (new String(ac)).intern();
        }

        // The field is assigned only once all entries are built, so no method ever sees a partly
        // filled table.
        strings = ss;
    }

    public ChartFactory()
    {
    }

    /**
     * Returns null for a null definition; otherwise the same width and height are used both to
     * build the renderer and to render, and defaults are not resolved.
     */
    public static Image createImage(ChartDef def, int valueXp, int valueYp)
    {
        if(def == null)
            return null;
        else
            return buildRenderer(def, false, valueXp, valueYp).toImage(valueXp, valueYp);
    }

    /**
     * A true flag makes buildRenderer run resolveDefaultParams before any other rewriting.
     */
    public static byte[] createJpegChart(ChartDef def, int valueXp, int valueYp, boolean flag)
    {
        return renderChart(0, def, valueXp, valueYp, flag);
    }

    public static byte[] createJpegChart(ChartDef def, int valueXp, int valueYp)
    {
        return renderChart(0, def, valueXp, valueYp, false);
    }

    public static byte[] createPngChart(ChartDef def, int valueXp, int valueYp, boolean flag)
    {
        return renderChart(1, def, valueXp, valueYp, flag);
    }

    public static byte[] createPngChart(ChartDef def, int valueXp, int valueYp)
    {
        return renderChart(1, def, valueXp, valueYp, false);
    }

    /**
     * The result holds the JPEG bytes at index 0 and the area markup (or null) at index 1; a third
     * null element is added only when flowFlag is set. The map is built from parallel lists that
     * share the same index per area.
     */
    public static List createJpegChartAndMap(ChartDef def, int i, int j)
    {
        boolean debug = ChartDef.flowFlag;
        List objs = new ArrayList(2);
        ChartPanel renderer = buildRenderer(def, false, i, j);
        objs.add(renderer.toJpegImage(i, j));
        List tags = renderer.getMapAlts();
        String tagType;
        // Without alt texts the second slot is still filled with null, so callers can always read
        // index 1.
        if(tags == null || tags.size() <= 0)
        {
            objs.add(null);
        } else
        {
            List area = renderer.getMapCoords(i, j);
            List links = renderer.getMapHrefs();
            List titles = renderer.getMapTargets();
            StringBuffer map = new StringBuffer();
            // The tag type depends on the chart type: the type at strings[5] gets strings[3], the
            // types at strings[7], [6], [11] and [12] get strings[1], and all others get
            // strings[4]; when flowFlag is set strings[4] is always used.
            if(strings[5].equals(def.getType()) && !debug)
                tagType = strings[3];
            else
            if(!debug && (strings[7].equals(def.getType()) || strings[6].equals(def.getType()) || strings[11].equals(def.getType()) || strings[12].equals(def.getType())))
                tagType = strings[1];
            else
                tagType = strings[4];
            // The index advances even when an alt text is null or blank, so links, targets and
            // coordinates stay matched by position; for alts ["", "A"] only index 1 produces an
            // area, using links.get(1).
            int bi = 0;
            do
            {
                if(bi >= tags.size())
                    break;
                String tag = (String)tags.get(bi);
                if(tag != null && tag.trim().length() > 0)
                {
                    map.append(strings[8]).append(tagType).append('"');
                    map.append(strings[2]).append(escape(tag)).append('"');
                    // Link, target and coordinate lists may be shorter than the alt list; a
                    // missing or null entry just leaves that attribute out.
                    if(links != null && links.size() > bi)
                    {
                        String link = (String)links.get(bi);
                        if(link != null)
                            map.append(strings[0]).append(escape(link)).append('"');
                    }
                    if(titles != null && titles.size() > bi)
                    {
                        String title = (String)titles.get(bi);
                        if(title != null)
                            map.append(strings[9]).append(escape(title)).append('"');
                    }
                    if(area != null && area.size() > bi)
                    {
                        int coords[] = (int[])area.get(bi);
                        // Coordinates are joined with commas, so {10, 20, 30, 40} is written as
                        // 10,20,30,40 between the quotes.
                        map.append(strings[10]);
                        int k = 0;
                        do
                        {
                            if(k >= coords.length)
                                break;
                            if(k > 0)
                                map.append(',');
                            map.append(coords[k]);
                            if(debug)
                                break;
                            k++;
                        } while(true);
                        map.append('"');
                    }
                    map.append('>');
                }
                bi++;
            } while(!debug);
            objs.add(map.toString());
            if(debug)
                objs.add(null);
        }
        // In debug mode the shared flag is inverted after every call, so successive calls
        // alternate between the two paths.
        if(Expression.debugMode)
            ChartDef.flowFlag = !debug;
        return objs;
    }

    /**
     * Applies four regex replacements in a fixed order; each later replacement works on the output
     * of the earlier ones, so reordering them changes the result.
     */
    private static String escape(String s)
    {
        if(s == null)
            return null;
        else
            return s.replaceAll("", strings[17]).replaceAll("", strings[18]).replaceAll("", strings[16]).replaceAll("", strings[15]);
    }

    /**
     * Returns null for a null definition. Code 0 produces JPEG and 1 produces PNG; any other code
     * falls through to the JPEG render at the end.
     */
    protected static byte[] renderChart(int oFormat, ChartDef def, int width, int height, boolean flag)
    {
        boolean debug = ChartDef.flowFlag;
        if(def == null)
            return null;
        ChartPanel renderer = buildRenderer(def, flag, width, height);
        switch(oFormat)
        {
        case 0:
            byte jpeg[] = renderer.toJpegImage(width, height);
            if(!debug)
                return jpeg;
            // fall through

        case 1:
            byte png[] = renderer.toPngImage(width, height);
            if(debug)
                return renderer.toJpegImage(width, height);
            return png;
        }
        return renderer.toJpegImage(width, height);
    }

    /**
     * All rewrites below call setParam on the new ChartDef built from the argument, and only its
     * parameter map reaches the ChartPanel.
     */
    private static ChartPanel buildRenderer(ChartDef def, boolean flag, int width, int height)
    {
        boolean debug = ChartDef.flowFlag;
        def = new ChartDef(def);
        if(flag)
            resolveDefaultParams(def);
        mergeSeriesParams(def);
        // Once a type matches, the labeled break skips the remaining type checks, so at most one
        // of the three type-specific steps runs when flowFlag is clear.
        typeSpecific:
        {
            if(strings[13].equals(def.getType()))
            {
                splitSeriesValues(def);
                combineLabelParams(def);
                if(!debug)
                    break typeSpecific;
            }
            if(strings[12].equals(def.getType()))
            {
                buildSeriesPairs(def);
                if(!debug)
                    break typeSpecific;
            }
            if(strings[11].equals(def.getType()))
                computeTimeInterval(def);
        }
        // For the type at strings[14], and only when both parameter checks match, newline padding
        // is appended to the parameter at strings[37] and to its numbered followers.
        if(strings[14].equals(def.getType()) && strings[34].equals(def.getParam(strings[36])) && strings[38].equals(def.getParam(strings[40])))
        {
            String s = "\n";
            if(strings[33].equals(def.getParam(strings[39])) && height > 150)
            {
                // One extra newline is added per 150 pixels above 150, rounded half up: height 450
                // gives round(2.0) = 2 extras, 375 gives round(1.5) = 2, and 200 gives round(0.33)
                // = 0, so the padding is one newline.
                int newLines = Math.round((float)(height - 150) / 150F);
                for(int ii = 0; ii < newLines; ii++)
                {
                    s = s + "\n";
                    if(debug)
                        break;
                }

            }
            if(def.getParam(strings[37]) == null)
            {
                def.setParam(strings[37], s);
                if(debug)
                    def.setParam(strings[37], def.getParam(strings[37]) + s);
            } else
                def.setParam(strings[37], def.getParam(strings[37]) + s);
            // Numbered keys start at 2 and continue only while the matching strings[42] parameter
            // equals strings[38]; the first non-matching index ends the scan.
            int i = 2;
            do
            {
                if(!strings[38].equals(def.getParam(strings[42] + i)))
                    break;
                String s1 = strings[41] + i;
                if(def.getParam(s1) == null)
                {
                    def.setParam(s1, s);
                    if(debug)
                        def.setParam(s1, def.getParam(s1) + s);
                } else
                    def.setParam(s1, def.getParam(s1) + s);
                i++;
            } while(!debug);
        }
        ChartPanel renderer = new ChartPanel(def.getParams());
        // When the strings[35] parameter is present, the renderer draws once here and the returned
        // image is not kept.
        if(def.getParam(strings[35]) != null)
            renderer.toImage(width, height);
        return renderer;
    }

    /**
     * For i = 0, 1, ... the key strings[45]+i receives the strings[43] and strings[44] values
     * (missing ones become empty) followed by the strings[46] value. The scan stops at the first
     * index without a strings[46] value, so values at 0 and 1 but not 2 give two merged entries.
     */
    private static void mergeSeriesParams(ChartDef def)
    {
        boolean debug = ChartDef.flowFlag;
        int i = 0;
        String s;
        while((s = def.getParam(strings[46] + i)) != null) 
        {
            String s1 = def.getParam(strings[43] + i);
            if(s1 == null)
                s1 = "";
            String s2 = def.getParam(strings[44] + i);
            if(s2 == null)
                s2 = "";
            def.setParam(strings[45] + i, s1 + "" + s2 + "" + s);
            i++;
            if(debug)
                break;
        }
    }

    /**
     * Removes each series value and spreads its split pieces over one counter shared by all
     * series: the first piece goes to strings[52], later pieces go to strings[53]+counter. Two
     * pieces from series 0 and one from series 1 fill strings[52], strings[53]+1 and
     * strings[53]+2.
     */
    private static void splitSeriesValues(ChartDef def)
    {
        boolean debug = ChartDef.flowFlag;
        int i = 0;
        int j = def.getSeriesCount();
        int l = 0;
        do
        {
            if(l >= j)
                break;
            String s = def.getParam(strings[24] + l);
            def.removeParam(strings[24] + l);
            // Every series index below getSeriesCount must have a value, since a missing one makes
            // trim throw NullPointerException.
            if(s.trim().length() > 0)
            {
                String as[] = s.split("");
                for(int i1 = 0; i1 < as.length; i1++)
                {
                    def.setParam(i != 0 || debug ? strings[53] + i : strings[52], as[i1]);
                    i++;
                    if(debug)
                        break;
                }

            }
            l++;
            if(debug)
                break;
        } while(true);
    }

    /**
     * The first group reads unnumbered keys and writes strings[57]; the groups after it read keys
     * numbered 1, 2, ... and write strings[56]+i. Missing prefix parts become empty, and the first
     * group without a strings[55] value ends the loop.
     */
    private static void combineLabelParams(ChartDef def)
    {
        boolean debug = ChartDef.flowFlag;
        int i = 0;
        String s = def.getParam(strings[58]);
        String s1 = def.getParam(strings[54]);
        String s2 = def.getParam(strings[55]);
        String s3 = strings[57];
        do
        {
            if(s2 == null)
                break;
            def.setParam(s3, (s != null ? s : "") + "" + (s1 != null ? s1 : "") + "" + s2);
            i++;
            s = def.getParam(strings[58] + i);
            s1 = def.getParam(strings[54] + i);
            s2 = def.getParam(strings[55] + i);
            s3 = strings[56] + i;
            if(debug)
                break;
        } while(true);
    }

    /**
     * For each series, the first, second and optional third value lists are combined point by
     * point into one string under strings[32]+index. The strings[28] parameter must be present and
     * split into at least getSeriesCount pieces, or the split or the indexing throws.
     */
    private static void buildSeriesPairs(ChartDef def)
    {
        boolean debug = ChartDef.flowFlag;
        int j = def.getSeriesCount();
        String s[] = def.getParam(strings[28]).split("");
        StringBuffer xValues = new StringBuffer();
        for(int ii = 0; ii < j; ii++)
        {
            xValues.append(s[ii]).append("");
            StringBuffer tmp = new StringBuffer();
            String s1 = def.getParam(strings[24] + ii);
            String s2 = def.getParam(strings[25] + ii);
            String s3 = def.getParam(strings[26] + ii);
            def.removeParam(strings[24] + ii);
            def.removeParam(strings[25] + ii);
            def.removeParam(strings[26] + ii);
            // third values belong to this series alone
            String as2[] = null;
            if(s1 != null && s1.trim().length() > 0 && s2 != null && s2.trim().length() > 0)
            {
                String as[] = s1.split("");
                String as1[] = s2.split("");
                if(s3 != null && s3.trim().length() > 0)
                    as2 = s3.split("");
                // The shorter of the first two lists sets the point count: lists of 3 and 2
                // entries give 2 points, and third values beyond that are ignored.
                int i1 = Math.min(as.length, as1.length);
                if(i1 > 0)
                {
                    for(int l = 0; l < i1; l++)
                    {
                        tmp.append(as[l]).append("").append(as1[l]);
                        if(as2 != null && as2.length > l)
                            tmp.append("").append(as2[l]);
                        tmp.append("");
                        if(debug)
                            break;
                    }

                    // The last character of the built string is dropped before storing, and the
                    // series also gets strings[30]+index copied from strings[27].
                    def.setParam(strings[32] + ii, tmp.substring(0, tmp.length() - 1));
                    def.setParam(strings[30] + ii, def.getParam(strings[27]));
                }
            }
            if(debug)
                break;
        }

        // The x values are rebuilt from only the first getSeriesCount pieces, so extra pieces are
        // dropped.
        if(xValues.length() > 0)
            def.setParam(strings[28], xValues.substring(0, xValues.length() - 1));
        // Copied every time, even when the strings[31] parameter is absent.
        def.setParam(strings[29], def.getParam(strings[31]));
    }

    /**
     * Runs only when the strings[48] parameter is set, and uses it as the SimpleDateFormat
     * pattern. It pairs the first and second values per series like buildSeriesPairs and keeps the
     * smallest positive date gap over all series. The bounds array is shared across series, so it
     * ends up holding the earliest and latest texts from all of them.
     */
    private static void computeTimeInterval(ChartDef def)
    {
        boolean debug = ChartDef.flowFlag;
        if(def.getParam(strings[48]) == null)
            return;
        long interval = 0L;
        int j = def.getSeriesCount();
        String s[] = def.getParam(strings[28]).split("");
        String bounds[] = new String[2];
        StringBuffer xValues = new StringBuffer();
        for(int ii = 0; ii < j; ii++)
        {
            StringBuffer tmp = new StringBuffer();
            xValues.append(s[ii]).append("");
            String s1 = def.getParam(strings[24] + ii);
            String s2 = def.getParam(strings[25] + ii);
            def.removeParam(strings[24] + ii);
            def.removeParam(strings[25] + ii);
            if(s1 != null && s1.trim().length() > 0 && s2 != null && s2.trim().length() > 0)
            {
                String as[] = s1.split("");
                String as1[] = s2.split("");
                int i1 = Math.min(as.length, as1.length);
                if(i1 > 0)
                {
                    for(int l = 0; l < i1; l++)
                    {
                        tmp.append(as[l]).append("").append(as1[l]).append("");
                        if(debug)
                            break;
                    }

                    def.setParam(strings[49] + ii, tmp.substring(0, tmp.length() - 1));
                    long intervalSetting = minDateInterval(as, def.getParam(strings[48]), bounds);
                    if(intervalSetting > 0L && (intervalSetting < interval || interval == 0L))
                        interval = intervalSetting;
                }
            }
            if(debug)
                break;
        }

        if(interval > 0L)
        {
            // Date gaps are in milliseconds, so a gap of 86,400,000 becomes 86400; an existing
            // strings[50] value is never overwritten.
            interval /= 1000L;
            if(def.getParam(strings[50]) == null)
                def.setParam(strings[50], String.valueOf(interval));
        }
        if(def.getParam(strings[47]) == null)
            def.setParam(strings[47], bounds[0]);
        if(def.getParam(strings[51]) == null)
            def.setParam(strings[51], bounds[1]);
        if(xValues.length() > 0)
            def.setParam(strings[28], xValues.substring(0, xValues.length() - 1));
    }

    /**
     * Parses every entry with the pattern and widens bounds in place, starting from bounds already
     * found for earlier series. It returns the smallest gap between consecutive entries in list
     * order; for times 0, 3000 and 5000 ms the gaps are 3000 and 2000, giving 2000.
     */
    private static long minDateInterval(String s[], String s1, String bounds[])
    {
        boolean debug = ChartDef.flowFlag;
        long interval = 0L;
        Date d1 = null;
        Date max = null;
        Date min = null;
        try
        {
            SimpleDateFormat format = new SimpleDateFormat(s1);
            if(bounds[0] != null)
                min = format.parse(bounds[0]);
            if(bounds[1] != null)
                max = format.parse(bounds[1]);
            for(int i = 0; i < s.length; i++)
            {
                Date value = format.parse(s[i]);
                try
                {
                    if(min == null || value.before(min))
                    {
                        min = value;
                        bounds[0] = s[i];
                    }
                }
                catch(Exception exception2)
                {
                    throw exception2;
                }
                try
                {
                    if(max == null || value.after(max))
                    {
                        max = value;
                        bounds[1] = s[i];
                    }
                }
                catch(Exception exception1)
                {
                    throw exception1;
                }
                // Entries out of order give a negative gap, which becomes the minimum, and
                // computeTimeInterval then ignores the result because it is not positive. A zero
                // gap from duplicate times counts as unset, so the next gap replaces it.
                if(i != 0)
                {
                    long d2 = value.getTime() - d1.getTime();
                    try
                    {
                        if(d2 < interval || interval == 0L)
                            interval = d2;
                    }
                    catch(Exception exception)
                    {
                        throw exception;
                    }
                }
                d1 = value;
                if(debug)
                    break;
            }

        }
        catch(Exception _e)
        {
            // Any parse failure returns 0, but bound updates made before the failure stay in the
            // array.
            return 0L;
        }
        return interval;
    }

    /**
     * Replaces series, overlay and layout parameters that begin with a fixed prefix by generated
     * values. The strings[24] and strings[22] values must exist for every index, while the
     * strings[25] and strings[26] values are optional.
     */
    private static void resolveDefaultParams(ChartDef def)
    {
        boolean debug = ChartDef.flowFlag;
        String layoutParam = null;
        int k = def.getSeriesCount();
        for(int i = 0; i < k; i++)
        {
            String key = strings[24] + i;
            if(def.getParam(key).startsWith(""))
                def.setParam(key, buildLayoutSpec(i, def.getParam(strings[21])));
            key = strings[25] + i;
            if(def.getParam(key) != null && def.getParam(key).startsWith(""))
                def.setParam(key, buildLayoutSpec(i, def.getParam(strings[21])));
            key = strings[26] + i;
            if(def.getParam(key) != null && def.getParam(key).startsWith(""))
                def.setParam(key, buildLayoutSpec(i, def.getParam(strings[21])));
            if(debug)
                break;
        }

        k = def.getOverlaySeriesCount();
        for(int j = 0; j < k; j++)
        {
            String key = strings[22] + j;
            if(def.getParam(key).startsWith(""))
                def.setParam(key, buildLayoutSpec(j, def.getParam(strings[21])));
            if(debug)
                break;
        }

        // Only the type at strings[14] reads its layout from strings[20]; every other type reads
        // strings[23].
        if(strings[14].equals(def.getType()))
            layoutParam = def.getParam(strings[20]);
        else
        if(strings[5].equals(def.getType()))
            layoutParam = def.getParam(strings[23]);
        else
            layoutParam = def.getParam(strings[23]);
        if(layoutParam != null && layoutParam.startsWith(""))
        {
            if(strings[14].equals(def.getType()))
            {
                def.setParam(strings[20], defaultParam());
                if(!debug)
                    return;
            }
            // Every type other than the one at strings[14] ends up writing the default to
            // strings[23], whichever branch it takes.
            if(strings[5].equals(def.getType()) || strings[7].equals(def.getType()) || strings[6].equals(def.getType()))
            {
                def.setParam(strings[23], defaultParam());
                if(!debug)
                    return;
            }
            def.setParam(strings[23], defaultParam());
        }
    }

    /**
     * Both branches produce "15-2i,6+i,9+i/2" with integer division: index 0 gives 15,6,9 and
     * index 3 gives 9,9,10. chartType must not be null, because equals is called on it.
     */
    private static String buildLayoutSpec(int i, String chartType)
    {
        StringBuffer layoutSpec = new StringBuffer(10);
        if(chartType.equals(strings[14]) || chartType.equals(strings[7]) || chartType.equals(strings[6]) || chartType.equals(strings[5]) || chartType.equals(strings[13]) || chartType.equals(strings[12]) || chartType.equals(strings[11]))
        {
            layoutSpec.append(15 - 2 * i).append(',').append(6 + i).append(',').append(9 + i / 2);
        } else
        {
            layoutSpec.append(15 - 2 * i).append(',').append(6 + i).append(',').append(9 + i / 2);
        }
        return layoutSpec.toString();
    }

    /**
     * The default layout value is table entry 19.
     */
    private static String defaultParam()
    {
        return strings[19];
    }

}
