/*
 * Stand-in (stubs/ source root): not the chart backend of the product, which is not in the tree.
 * Only the members ChartPanel calls, written from its calls.
 */
package bios.report.core.chart.plugin;

import bios.report.core.chart.ChartView;

import java.awt.Color;
import java.awt.Component;
import java.awt.Image;

/** The component chart loaded by name: draws its background only (with the hidden type names ChartPanel never draws through it). */
public class ComponentChart extends Component {

    public static final String CLASS_NAME = ComponentChart.class.getName();

    public ComponentChart() {
        setBackground(Color.white);
        setForeground(Color.black);
    }

    public Image renderImage(int width, int height) {
        return ChartView.renderComponent(this, width, height);
    }
}
