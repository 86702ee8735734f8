package bios.report.hazelnut;

/**
 * A column of a page element: its width in pixels.
 */
public class ColumnInfo {

	private int width;

	public ColumnInfo() {
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}
}
