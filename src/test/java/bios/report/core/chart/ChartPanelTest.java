/*
 * Runs ChartPanel's main with no arguments and fails unless it returns within twenty seconds.
 */
package bios.report.core.chart;

import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.time.Duration;

import org.junit.jupiter.api.Test;

class ChartPanelTest {

	@Test
	void mainEnds() {
		assertTimeoutPreemptively(Duration.ofSeconds(20), () -> ChartPanel.main(new String[0]));
	}
}
