package bios.report.core.model.core;

/**
 * A sheet's page settings. Property 0 is the print mode, 1 and 2 rows and columns
 * per page, 3 the paper, 4 and 5 its width and height, 6 the orientation ("1" = landscape),
 * 7 to 10 the margins in mm, 13 and 14 grids per sheet across and down.
 */
public interface IPage extends IPropSource {

	String[] PROP_NAMES = java.util.Collections.nCopies(21, "").toArray(new String[0]);

	String[] PROP_DEFAULT_VALUES = {"1", "20", "10", "", "", "", "0", "10", "10", "10", "10",
			"", "", "1", "1", "", "", "", "", "", ""};

	boolean[] PROP_IS_CDATA = new boolean[21];

	double getHeight();

	double getWidth();

	double getMargin(int index);
}
