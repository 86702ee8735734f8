/*
 * Runs GaugeChart.main and expects a showing JFrame whose first content component is a GaugeChart,
 * then disposes it. The test is skipped when the environment is headless.
 */
package bios.report.hazelnut;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class GaugeChartTest {

	@Test
	void mainShowsItsWindow() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
		GaugeChart.main(new String[0]);
		// An empty task run with invokeAndWait returns only after the event thread has handled
		// everything queued before it, including any window setup main put there.
		SwingUtilities.invokeAndWait(() -> { });
		boolean shown = false;
		for (Frame f : Frame.getFrames()) {
			if (f instanceof JFrame && ((JFrame) f).getContentPane().getComponentCount() > 0
					&& ((JFrame) f).getContentPane().getComponent(0) instanceof GaugeChart) {
				shown |= f.isShowing();
				f.dispose();
			}
		}
		assertTrue(shown);
	}
}
