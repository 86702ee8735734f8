/*
 * Context subclass that only forwards its palette to the parent constructor.
 */
package bios.report.hazelnut;

public class ExtendedContext extends Context {

	public ExtendedContext(Palette palette) {
		super(palette);
	}
}
