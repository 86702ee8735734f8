package bios.report.hazelnut;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class RadarChartTest {

	@Test
	void toImageDrawsTheSeries() {
		RadarChart chart = new RadarChart();
		chart.setAxisCount(3);
		chart.setSeriesCount(1);
		chart.setSeriesValues(0, new Double[]{2d, 4d, 3d});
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
}
