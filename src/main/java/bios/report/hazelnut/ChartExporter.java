/*
 * Sets up a 400-by-400 chart with a white background, a black foreground and antialiasing, asks
 * ChartRenderer to build the chart and write it to a file, and then prints a closing message. The
 * label, format, legend, output path and message all come from the STRINGS table, which is filled
 * once when the class loads.
 */
package bios.report.hazelnut;

import java.awt.Color;
import java.io.File;

public class ChartExporter {
    public static boolean enabled = false;

    /**
     * Indices 0, 2, 3 and 4 feed the options and the output path, and index 1 is printed at the
     * end, so reordering the entries changes which value goes where.
     */
    private static final String[] STRINGS = {
            decode(""), decode(""), decode(""), decode(""), decode("")
    };

    // reverses the XOR encoding of the embedded strings
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key repeats every five characters, so character i uses the key for position i
            // mod 5; for example, index 7 uses the same key as index 2.
            switch (i % 5) {
                case 0:
                    key = 68;
                    break;
                case 1:
                    key = 12;
                    break;
                case 2:
                    key = 84;
                    break;
                case 3:
                    key = 27;
                    break;
                default:
                    key = 94;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal decoded values share a single String instance.
        return new String(chars).intern();
    }

    public static void main(String[] args) {
        try {
            ImageOptions options = new ImageOptions();
            options.setXAxisLabel(STRINGS[4]);
            options.setHeight(400);
            options.setWidth(400);
            options.setBackgroundRgb(new Color(255, 255, 255).getRGB());
            options.setForegroundRgb(new Color(0, 0, 0).getRGB());
            options.setSubtitle("");
            options.setFormat(STRINGS[2]);
            options.setAntialiased(true);
            options.setLegend(STRINGS[0]);

            ChartRenderer renderer = new ChartRenderer();
            // The X-axis label is read back from the options and passed along with the created
            // chart, so the writer gets the label that was set on those options.
            renderer.writeChart(renderer.createChart(options), options.getXAxisLabel(), new File(STRINGS[3]));
        } catch (Exception e) {
            e.printStackTrace();
        }

        System.out.println(STRINGS[1]);

    }
}
