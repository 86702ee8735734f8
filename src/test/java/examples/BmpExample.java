package examples;

import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.imageio.ImageIO;

import bios.report.hazelnut.BmpDecoder;

/**
 * Decodes a BMP file with BmpDecoder.read and toImage and prints its size and the colour of its
 * corner pixels. Argument (optional): the BMP file; without one, a 3x2 bitmap is written first.
 */
public class BmpExample {

	public static void main(String[] args) throws Exception {
		File file;
		if (args.length > 0) {
			file = new File(args[0]);
		} else {
			file = new File("target/example.bmp");
			BufferedImage image = new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB);
			image.setRGB(0, 0, 3, 2, new int[] { 0xff0000, 0x00ff00, 0x0000ff, 0xffffff, 0x000000, 0x808040 }, 0, 3);
			ImageIO.write(image, "bmp", file);
		}
		BmpDecoder decoder = new BmpDecoder();
		try (InputStream in = new FileInputStream(file)) {
			decoder.read(in);
		}
		PixelGrabber grabber = new PixelGrabber(Toolkit.getDefaultToolkit().createImage(decoder.toImage()), 0, 0, -1, -1, true);
		grabber.grabPixels();
		int w = grabber.getWidth(), h = grabber.getHeight();
		int[] pixels = (int[]) grabber.getPixels();
		System.out.println(file + ": " + w + "x" + h);
		System.out.printf("top left %08x, top right %08x, bottom left %08x, bottom right %08x%n", pixels[0],
				pixels[w - 1], pixels[(h - 1) * w], pixels[h * w - 1]);
	}
}
