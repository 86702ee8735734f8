package bios.report.hazelnut;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.image.BufferedImage;
import java.awt.image.PixelGrabber;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

class BmpDecoderTest {

	static byte[] bmp(BufferedImage image) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "bmp", out);
		return out.toByteArray();
	}

	/** Decodes the file and returns width, height and the ARGB pixels, row by row. */
	static int[] decode(byte[] file) throws Exception {
		BmpDecoder decoder = new BmpDecoder();
		decoder.read(new ByteArrayInputStream(file));
		int w = decoder.width, h = decoder.height;
		int[] pixels = new int[w * h];
		new PixelGrabber(decoder.toImage(), 0, 0, w, h, pixels, 0, w).grabPixels();
		int[] result = new int[w * h + 2];
		result[0] = w;
		result[1] = h;
		System.arraycopy(pixels, 0, result, 2, pixels.length);
		return result;
	}

	@Test
	void decodesTrueColourAndPaletteBitmaps() throws Exception {
		// 24 bits, 3 wide (rows padded to 12 bytes)
		int[] colours = { 0xffff0000, 0xff00ff00, 0xff0000ff, 0xffffffff, 0xff000000, 0xff808040 };
		BufferedImage rgb = new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB);
		rgb.setRGB(0, 0, 3, 2, colours, 0, 3);
		int[] decoded = decode(bmp(rgb));
		assertArrayEquals(new int[] { 3, 2 }, Arrays.copyOf(decoded, 2));
		assertArrayEquals(colours, Arrays.copyOfRange(decoded, 2, decoded.length));

		// 1 bit per pixel with a black and white palette, 10 wide (two bytes a row)
		BufferedImage mono = new BufferedImage(10, 2, BufferedImage.TYPE_BYTE_BINARY);
		mono.setRGB(0, 0, 0xffffff);
		mono.setRGB(9, 1, 0xffffff);
		decoded = decode(bmp(mono));
		assertArrayEquals(new int[] { 10, 2 }, Arrays.copyOf(decoded, 2));
		assertEquals(0xffffffff, decoded[2]);
		assertEquals(0xff000000, decoded[3]);
		assertEquals(0xffffffff, decoded[2 + 19]);
	}

	@Test
	void topDownBitmapKeepsItsRowOrder() throws Exception {
		BufferedImage rgb = new BufferedImage(1, 2, BufferedImage.TYPE_INT_RGB);
		rgb.setRGB(0, 0, 0xff0000);
		byte[] file = bmp(rgb);
		// a negative height marks the rows as stored from the top: the first stored row (the bottom one) is now row 0
		int height = -2;
		for (int i = 0; i < 4; i++)
			file[22 + i] = (byte) (height >> (8 * i));
		int[] decoded = decode(file);
		assertArrayEquals(new int[] { 1, 2, 0xff000000, 0xffff0000 }, decoded);
	}

	@Test
	void readsAStreamThatGivesEachRowInPieces() throws Exception {
		BufferedImage rgb = new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB);
		rgb.setRGB(2, 0, 0xff0000);
		BmpDecoder decoder = new BmpDecoder();
		// at most 5 bytes a read, as a network or inflating stream may give them
		decoder.read(new FilterInputStream(new ByteArrayInputStream(bmp(rgb))) {
			@Override
			public int read(byte[] b, int off, int len) throws IOException {
				return super.read(b, off, Math.min(len, 5));
			}
		});
		assertEquals(0xffff0000, decoder.rgbPixels[2]);
	}

	@Test
	void rejectsMalformedFiles() throws Exception {
		byte[] file = bmp(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB));
		byte[] badMagic = file.clone();
		badMagic[0] = 'X';
		assertThrows(Exception.class, () -> decode(badMagic));
		// cut in the third pixel row: the message (hidden text around it) is the count of bytes that row had
		Exception e = assertThrows(Exception.class, () -> decode(Arrays.copyOf(file, file.length - 20)));
		assertEquals("4", e.getMessage());
	}

	@Test
	void mainStopsOnItsHiddenFileName() {
		assertThrows(FileNotFoundException.class, () -> BmpDecoder.main(new String[0]));
	}
}
