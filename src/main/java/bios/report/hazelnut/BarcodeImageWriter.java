/*
 * Renders text as a PDF417 barcode and saves it as an image file. writeBarcodeImage takes the
 * text, two hex colours, the image format and the output path from the static strings table. It
 * encodes through the shared Pdf417Encoder, paints each matrix module into a BufferedImage, writes
 * the image with ImageIO and then prints strings[1].
 */
package bios.report.hazelnut;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;

public class BarcodeImageWriter {
	/**
	 * Shared encoder, assigned at the end of the static initialiser, so it is set before any call
	 * to writeBarcodeImage.
	 */
	private static Pdf417Encoder writer;

	public static void writeBarcodeImage(String[] args) {
		boolean bool = ChartExporter.enabled;
		String text = strings[0];
		// Requested width and height in pixels; the image itself takes the size of the returned
		// matrix.
		int i = 400, j = 400;
		String std = strings[4];
		String border = strings[5];
		Map hints = new HashMap();
		hints.put(EncodeHintType.MARGIN, Integer.valueOf(""));
		int border_width = 0x2;
		try {
			BitMatrix matrix = writer.encode(text,
				BarcodeFormat.PDF_417, i, j,
				hints);
			// Image type 1 is BufferedImage.TYPE_INT_RGB, so the colours are 24-bit RGB with no
			// alpha.
			BufferedImage qrImg = new BufferedImage(
					matrix.getWidth(),
					matrix.getHeight(), 1);
			
			for (int x = 0; x < qrImg.getWidth(); x++) {
				for (int y = 0; y < qrImg.getHeight(); y++) {
					// Set modules take the colour parsed from strings[4] in base 16 and unset ones
					// the colour from strings[5]; for example "FF0000" parses to 16711680, which
					// is pure red.
					qrImg.setRGB(
						x,
							y,
							matrix.get(x,
							y) ? Integer
								.parseInt(std, 16)
								: Integer
								.parseInt(border, 16));
					// When ChartExporter.enabled is true, both loops stop after the first pixel.
					if(bool)break;
				}
				if(bool)break;
			}
			ImageIO.write(qrImg,
					strings[2], new File(
							strings[3]));
		} catch (ReportCheckedException ex) {
			ex.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		System.out.println(strings[1]);
	}

	/**
	 * Six text entries, indexes 0 to 5, filled once by the static block below.
	 */
	private static final String[] strings;

	static {
		String[] arr = new String[6];
		// every entry is stored XOR-encoded with a rotating five-value key
		for (int n = 0; n < arr.length; n++) {
			char[] chars = "".toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
				case 0: key = 3; break;
				case 1: key = 79; break;
				case 2: key = 32; break;
				case 3: key = 42; break;
				default: key = 24; break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			arr[n] = new String(chars).intern();
		}
		strings = arr;
		writer = new Pdf417Encoder();
	}
}
