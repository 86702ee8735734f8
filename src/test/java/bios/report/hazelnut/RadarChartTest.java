/*
 * Covers RadarChart's image output, legend layout in RadarChart and LegendRenderer, and the values
 * TickGenerator produces. The image tests pass as long as the image is produced at the requested
 * size and, for the first test, has at least one pixel that is not white.
 */
package bios.report.hazelnut;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class RadarChartTest {

	@Test
	void toImageDrawsTheSeries() {
		RadarChart chart = new RadarChart();
		chart.setAxisCount(3);
		chart.setSeriesCount(1);
		chart.setSeriesValues(0, new Double[]{2d, 4d, 3d});
		// toImage's result is cast; the size checks below show it is a BufferedImage of exactly
		// the requested width and height.
		BufferedImage img = (BufferedImage) chart.toImage(200, 150);
		assertEquals(200, img.getWidth());
		assertEquals(150, img.getHeight());
		int drawn = 0;
		for (int x = 0; x < 200; x++)
			for (int y = 0; y < 150; y++)
				if ((img.getRGB(x, y) & 0xffffff) != 0xffffff)
					drawn++;
		assertNotEquals(0, drawn);
	}

	@Test
	void legendWithBlankNamesInColumnsIsDrawn() {
		RadarChart chart = new RadarChart();
		chart.setAxisCount(3);
		chart.setSeriesCount(4);
		for (int i = 0; i < 4; i++)
			chart.setSeriesValues(i, new Double[]{1d + i, 2d, 3d});
		chart.setLegendVisible(true);
		chart.setLegendColumns(2);
		// Six names for four series, including an empty one and a null; only the width is
		// asserted, so the test mainly proves that the legend lays out in two columns without
		// failing.
		chart.setLegendNames(new String[]{"a", "", "b", null, "c", "d"});
		assertEquals(200, ((BufferedImage) chart.toImage(200, 150)).getWidth());
	}

	@Test
	void axisTicksStepByANiceMultipleOfThePerTickPower() {
		// The ticks run from 0 to 2500 in steps of 500.
		assertArrayEquals(new double[]{0, 500, 1000, 1500, 2000, 2500}, new TickGenerator(2500, 0, 10, 40).getTicks());
	}

	@Test
	void reversedLegendListsTheLabelledSeriesOfAHostWithMoreSeries() {
		ChartBase host = new ChartBase();
		host.setSize(300, 200);
		host.setSeriesCount(3);
		// Three series but only one label.
		host.setLabels(new String[]{"North"});
		ChartStyle style = new ChartStyle();
		style.setVisible(true);
		style.setEnabled(true);
		LegendRenderer legend = new LegendRenderer(host);
		legend.layout(style, new Rectangle(0, 0, 300, 200));
		// The single labelled series fits in one legend row.
		assertEquals(1, legend.rowHeights.length);
		BufferedImage img = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		legend.paint(g, style, new Rectangle(0, 0, 300, 200), host.getLabels());
		g.dispose();
		// The first item got a non-zero width while painting, so the labelled series was laid out
		// and drawn.
		assertNotEquals(0, legend.itemBounds[0].width);
	}
}
