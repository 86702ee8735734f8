/*
 * Stand-in (stubs/ source root): not the chart backend of the product, which is not in the tree.
 * Only the members ChartPanel calls, written from its calls.
 */
package bios.report.core.chart;

import java.awt.Color;
import java.awt.Component;
import java.awt.Image;

/** The renderer of one chart type: draws its background only (with the hidden type names ChartPanel never draws through it). */
public class ChartRenderer extends Component {

    public ChartRenderer() {
        setBackground(Color.white);
        setForeground(Color.black);
    }

    public Image renderImage(int width, int height) {
        return ChartView.renderComponent(this, width, height);
    }
}
