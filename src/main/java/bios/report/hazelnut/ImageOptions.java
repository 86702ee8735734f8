/*
 * A mutable holder of image rendering properties with ready defaults: a 200 by 200 size, black
 * foreground, white background, zero margin and antialiasing off. The title font and the two axis
 * labels start from constants built by decode when the class initializes. Callers override any
 * property through the plain setters, which do no validation.
 */
package bios.report.hazelnut;

import java.awt.Color;

/**
 * Holds the resolved properties of an image.
 **/
public class ImageOptions {
  private static final String[] STRINGS = { decode(""), decode(""), decode("") };

  /** Decodes a string stored with a rotating XOR key. */
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 6;
          break;
        case 1:
          key = 104;
          break;
        case 2:
          key = 117;
          break;
        case 3:
          key = 100;
          break;
        default:
          key = 23;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  /**
   * The title font and the axis labels take their start values from STRINGS: index 2 for the title
   * font, 1 for the x label and 0 for the y label.
   */
  private String titleFont = STRINGS[2];
  private String subtitle = "";
  private String xAxisLabel = STRINGS[1];
  private String yAxisLabel = STRINGS[0];
  private String legend;
  private boolean antialiased = false;
  private int width = 200;
  private int height = 200;
  /**
   * Colors are kept as packed ARGB ints. Black packs to 0xFF000000 and white to 0xFFFFFFFF, both
   * with full alpha.
   */
  private int foregroundRgb = (new Color(0,0,0)).getRGB();
  private int backgroundRgb = (new Color(255,255,255)).getRGB();
  private int margin = 0;
  /**
   * format and legend start null, and quality starts at 0, until they are set.
   */
  private String format;
  private int quality;
  
  private String prefix = "";

public ImageOptions() {
	super();
}
public String getFormat() {
	return format;
}
public void setFormat(String format) {
	this.format = format;
}
public int getQuality() {
	return quality;
}
public void setQuality(int quality) {
	this.quality = quality;
}

public int getForegroundRgb() {
	return foregroundRgb;
}
public void setForegroundRgb(int foregroundRgb) {
	this.foregroundRgb = foregroundRgb;
}
public int getBackgroundRgb() {
	return backgroundRgb;
}
public void setBackgroundRgb(int backgroundRgb) {
	this.backgroundRgb = backgroundRgb;
}
public int getMargin() {
	return margin;
}
public void setMargin(int margin) {
	this.margin = margin;
}
public String getTitleFont() {
	return titleFont;
}
public void setTitleFont(String titleFont) {
	this.titleFont = titleFont;
}
public String getSubtitle() {
	return subtitle;
}
public void setSubtitle(String subtitle) {
	this.subtitle = subtitle;
}
public String getXAxisLabel() {
	return xAxisLabel;
}
public void setXAxisLabel(String axisLabel) {
	xAxisLabel = axisLabel;
}
public String getYAxisLabel() {
	return yAxisLabel;
}
public void setYAxisLabel(String axisLabel) {
	yAxisLabel = axisLabel;
}
public String getLegend() {
	return legend;
}
public void setLegend(String legend) {
	this.legend = legend;
}
public boolean isAntialiased() {
	return antialiased;
}
public void setAntialiased(boolean antialiased) {
	this.antialiased = antialiased;
}
public String getPrefix() {
	return prefix;
}
public void setPrefix(String prefix) {
	this.prefix = prefix;
}
public int getWidth() {
	return width;
}
public void setWidth(int width) {
	this.width = width;
}
public int getHeight() {
	return height;
}
public void setHeight(int height) {
	this.height = height;
}
}
