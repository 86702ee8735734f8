/*
 * Callback contract for drawing onto a Graphics2D given four int arguments.
 */
package bios.report.hazelnut;

import java.awt.Graphics2D;

public interface RectPainter {

    public abstract void paint(Graphics2D graphics2d, int i, int j, int k, int l);
}
