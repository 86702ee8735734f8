/*
 * Stand-in (stubs/ source root): not the chart backend of the product, which is not in the tree.
 * Only the members ChartPanel calls, written from its calls.
 */
package bios.report.core.chart;

import java.awt.Container;

/** A container that may hold a view (ChartPanel shows or hides it with the view). */
public class ChartContainer extends Container {
}
