package bios.report.core.model.core;

import java.util.regex.Pattern;

/**
 * Header and footer of a printed page (font, colour, three texts each), as given by the
 * page's header spec (page property 17). An empty spec means no header and no footer.
 * The spec's fields are separated by a hidden string (the format is not in the tree), in the order
 * font name, font size (points), font colour, header left, centre, right, footer left, centre, right.
 * With the separator empty, the spec splits into single characters.
 */
public class PageHeader {

	/** hidden: the separator of the spec's fields */
	private static final String SEPARATOR = "";

	private String fontName;
	private float fontSize = 10;
	private String fontColor;
	private String headerLeft = "";
	private String headerCenter = "";
	private String headerRight = "";
	private String footerLeft = "";
	private String footerCenter = "";
	private String footerRight = "";

	public PageHeader() {
	}

	public PageHeader(String spec) {
		if (spec == null || spec.trim().length() == 0) {
			return;
		}
		String[] fields = spec.split(Pattern.quote(SEPARATOR), -1);
		fontName = field(fields, 0);
		try {
			fontSize = Float.parseFloat(field(fields, 1).trim());
		} catch (NumberFormatException e) {
			// no size given: the default
		}
		fontColor = field(fields, 2);
		headerLeft = field(fields, 3);
		headerCenter = field(fields, 4);
		headerRight = field(fields, 5);
		footerLeft = field(fields, 6);
		footerCenter = field(fields, 7);
		footerRight = field(fields, 8);
	}

	private static String field(String[] fields, int index) {
		return index < fields.length ? fields[index] : "";
	}

	public boolean hasHeader() {
		return headerLeft.length() > 0 || headerCenter.length() > 0 || headerRight.length() > 0;
	}

	public boolean hasFooter() {
		return footerLeft.length() > 0 || footerCenter.length() > 0 || footerRight.length() > 0;
	}

	/** The font size in points. */
	public float getFontSize() {
		return fontSize;
	}

	public String getFontName() {
		return fontName;
	}

	public String getFontColor() {
		return fontColor;
	}

	public String getHeaderLeft() {
		return headerLeft;
	}

	public String getHeaderCenter() {
		return headerCenter;
	}

	public String getHeaderRight() {
		return headerRight;
	}

	public String getFooterLeft() {
		return footerLeft;
	}

	public String getFooterCenter() {
		return footerCenter;
	}

	public String getFooterRight() {
		return footerRight;
	}
}
