package bios.report.core.model.core;

/**
 * Header and footer of a printed page (font, colour, three texts each), as given by the
 * page's header spec (page property 17). An empty spec means no header and no footer.
 */
public class PageHeader {

	private String fontName;
	private float fontSize;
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
		if (spec != null && spec.trim().length() > 0) {
			// the format of the spec is not known yet
			throw new UnsupportedOperationException("Page rendering, printing and the two print applets");
		}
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
