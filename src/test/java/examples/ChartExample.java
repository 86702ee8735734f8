package examples;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

import javax.imageio.ImageIO;

import bios.report.core.model.chart.ChartDef;
import bios.report.core.model.chart.ChartFactory;
import bios.report.hazelnut.RadarChart;

/**
 * The caller's part of the charts: a chart definition with two series through ChartFactory (target/chart.png,
 * target/chart.jpg and its image map), and a RadarChart drawn with toImage (target/radar.png).
 * The parameter names are hidden (all ""): the key "" must be there with an empty value, and each series
 * is a comma-separated list under its number; through ChartFactory the numbers start at 1.
 */
public class ChartExample {

	public static void main(String[] args) throws Exception {
		ChartDef def = new ChartDef();
		def.setSeriesCount(2);
		def.setParam("", "");
		def.setParam("1", "3,5,2,4");
		def.setParam("2", "4,1,6,2");

		byte[] png = ChartFactory.createPngChart(def, 400, 240);
		write("target/chart.png", png);
		List jpegAndMap = ChartFactory.createJpegChartAndMap(def, 400, 240);
		write("target/chart.jpg", (byte[]) jpegAndMap.get(0));
		System.out.println("image map: " + jpegAndMap.get(1));

		RadarChart radar = new RadarChart();
		radar.setAxisCount(5);
		radar.setSeriesCount(2);
		radar.setAxisLabels(new String[] { "A", "B", "C", "D", "E" });
		radar.setSeriesValues(0, new Double[] { 1d, 4d, 3d, 5d, 2d });
		radar.setSeriesValues(1, new Double[] { 3d, 2d, 5d, 1d, 4d });
		ImageIO.write((BufferedImage) radar.toImage(320, 240), "png", new File("target/radar.png"));
		System.out.println("wrote target/radar.png");
	}

	private static void write(String file, byte[] bytes) throws Exception {
		try (OutputStream out = new FileOutputStream(file)) {
			out.write(bytes);
		}
		System.out.println("wrote " + file + " (" + bytes.length + " bytes)");
	}
}
