package examples;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import bios.report.hazelnut.Pdf417Encoder;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;

/**
 * Encodes a text as a PDF417 barcode with Pdf417Encoder.parse and writes it as a PNG image.
 * Arguments (optional): the text, the image file.
 */
public class Pdf417Example {

	public static void main(String[] args) throws Exception {
		String text = args.length > 0 ? args[0] : "Order 4711: 3 items, 129.90 EUR";
		File file = new File(args.length > 1 ? args[1] : "target/pdf417.png");
		BufferedImage image = toImage(new Pdf417Encoder().encode(text, BarcodeFormat.PDF_417, 400, 400));
		ImageIO.write(image, "png", file);
		System.out.println(image.getWidth() + "x" + image.getHeight() + " " + file);
	}

	/** Black modules on white, as BarcodeImageWriter paints them. */
	public static BufferedImage toImage(BitMatrix matrix) {
		BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < image.getWidth(); x++)
			for (int y = 0; y < image.getHeight(); y++)
				image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xffffff);
		return image;
	}
}
