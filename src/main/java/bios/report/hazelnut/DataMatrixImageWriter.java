/*
 * Renders fixed text as a square Data Matrix barcode image file using ZXing. main encodes the
 * content into a BitMatrix and paints each module pixel by pixel in the foreground or background
 * colour. It then writes the image with ImageIO and prints a closing message. The static
 * initializer creates the single shared DataMatrixWriter before main runs.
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
import com.google.zxing.datamatrix.DataMatrixWriter;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;

public class DataMatrixImageWriter {

	private static DataMatrixWriter writer;
	private static final String[] texts = unmask(new String[] {"", "", "", "", "", ""});

	static {
		writer = new DataMatrixWriter();
	}

	// Strings are stored masked and unmasked once when the class loads.
	private static String[] unmask(String[] encoded) {
		String[] result = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int key;
				switch (pos % 5) {
				case 0: key = 93; break;
				case 1: key = 112; break;
				case 2: key = 28; break;
				case 3: key = 86; break;
				default: key = 11; break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
			}
			result[n] = new String(chars).intern();
		}
		return result;
	}

	public static void main(String[] args) {
		String content = texts[3];
		int width = 195;
		int height = 195;
		String foreground = texts[1];
		String background = texts[2];
		Map hintMap = new HashMap();
		// FORCE_SQUARE keeps the symbol square. The image takes its size from the returned
		// BitMatrix, not directly from width and height.
		SymbolShapeHint shapeHint = SymbolShapeHint.FORCE_SQUARE;
		hintMap.put(EncodeHintType.DATA_MATRIX_SHAPE, shapeHint);
		try {
			BitMatrix bm = writer.encode(content, BarcodeFormat.DATA_MATRIX, width, height, hintMap);
			BufferedImage image = new BufferedImage(bm.getWidth(), bm.getHeight(), BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < image.getWidth(); x++) {
				for (int y = 0; y < image.getHeight(); y++) {
					// Colours are hex strings parsed with radix 16 into RGB values, and both are
					// parsed again for every pixel. A string that is not valid hex throws
					// NumberFormatException, which the IOException handler below does not catch.
					image.setRGB(x,  y, bm.get(x, y) ? Integer.parseInt(foreground, 16) : Integer.parseInt(background, 16));
					if (EncoderFlags.singlePass)
						break;
				}
				if (EncoderFlags.singlePass)
					break;
			}
			ImageIO.write(image, texts[5], new File(texts[4]));
		} catch (IOException e) {
			e.printStackTrace();
		}
		System.out.println(texts[0]);
	}
}
