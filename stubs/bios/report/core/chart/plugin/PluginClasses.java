/*
 * Stand-in (stubs/ source root): not the chart backend of the product, which is not in the tree.
 * Only the members ChartPanel calls, written from its calls.
 */
package bios.report.core.chart.plugin;

import bios.report.core.chart.ChartBackend;

public class PluginClasses {

    /** Class name of the backend ChartPanel loads by name. */
    public static final String BACKEND_CLASS = ChartBackend.class.getName();
}
