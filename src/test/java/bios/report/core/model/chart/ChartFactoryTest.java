package bios.report.core.model.chart;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.time.Duration;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

class ChartFactoryTest {

	/** Two series as README gives them: the key "" with an empty value, the series under "1" and "2". */
	static ChartDef twoSeries() {
		ChartDef def = new ChartDef();
		def.setSeriesCount(2);
		def.setParam("", "");
		def.setParam("1", "3,5,2");
		def.setParam("2", "4,1,6");
		return def;
	}

	static BufferedImage decode(byte[] bytes) throws Exception {
		return ImageIO.read(new ByteArrayInputStream(bytes));
	}

	@Test
	void pngChartDecodesToTheAskedSize() throws Exception {
		BufferedImage img = decode(ChartFactory.createPngChart(twoSeries(), 300, 200));
		assertEquals(300, img.getWidth());
		assertEquals(200, img.getHeight());
	}

	@Test
	void jpegChartAndMapGiveJpegBytesAndTheAreas() throws Exception {
		List out = ChartFactory.createJpegChartAndMap(twoSeries(), 300, 200);
		assertEquals(2, out.size());
		assertEquals(300, decode((byte[]) out.get(0)).getWidth());
		// six bars, one area each; the hidden tag and attribute names leave only the values and coordinates
		String map = (String) out.get(1);
		assertEquals(6, map.chars().filter(c -> c == '>').count());
		assertTrue(map.startsWith("\"3\""), map);
	}

	@Test
	void definitionsWithoutSeries() throws Exception {
		// no parameter at all: ChartPanel loses its type in init() and fails in loadParameters
		assertTimeoutPreemptively(Duration.ofSeconds(20),
				() -> assertThrows(NullPointerException.class, () -> ChartFactory.createPngChart(new ChartDef(), 50, 40)));
		// only the key "": an empty chart, no image map
		ChartDef def = new ChartDef();
		def.setParam("", "");
		List out = assertTimeoutPreemptively(Duration.ofSeconds(20), () -> ChartFactory.createJpegChartAndMap(def, 50, 40));
		assertNotNull(out.get(0));
		assertEquals(null, out.get(1));
	}
}
