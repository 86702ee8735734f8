/*
 * Decodes an uncompressed Windows BMP stream into pixel arrays and wraps them in a
 * MemoryImageSource. read drives a fixed order: file header, info header, compression check,
 * palette, then pixel rows. Each step pulls from the shared input stream, and the header and
 * palette reads add to bytesRead so readPixels can skip to dataOffset. The decoded fields (size,
 * depth, palette, pixels) are shared state that toImage reads, so read must finish before toImage
 * is called.
 */
package bios.report.hazelnut;

import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.MemoryImageSource;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BmpDecoder {

	/**
	 * Stream assigned by read; every read helper pulls from it in sequence.
	 */
	InputStream input;

	/**
	 * Bytes consumed by the header and palette reads; readPixels subtracts this from dataOffset to
	 * find the gap to skip.
	 */
	int bytesRead = 0;

	/**
	 * Absolute stream offset of the first pixel row, taken from the file header.
	 */
	int dataOffset;

	int width;
	int height;
	short bitsPerPixel;
	int compression;
	int imageSize;
	/**
	 * Bytes per stored row, padded up to a multiple of 4 as BMP requires.
	 */
	int rowStride;

	// palette data
	int paletteSize;
	byte[] paletteRed;
	byte[] paletteGreen;
	byte[] paletteBlue;
	/**
	 * Entries actually allocated and read by readPalette; toImage uses it to pick an indexed or
	 * direct colour model.
	 */
	int paletteLength;

	// pixel data
	byte[] indexedPixels; // pixels for indexed color
	int[] rgbPixels; // pixels for true color

	// true if top-down BMP file
	boolean topDown;

	/**
	 * Message and file-name table filled once by the static block below.
	 */
	private static final String[] strings;

	static {
		// decode the string table
		String[] encoded = { "", "", "", "", "", "" };
		strings = new String[encoded.length];
		// Each character is XORed with a key chosen by its position modulo 5, and the result is
		// interned.
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int key;
				switch (pos % 5) {
				case 0:
					key = 74;
					break;
				case 1:
					key = 65;
					break;
				case 2:
					key = 86;
					break;
				case 3:
					key = 70;
					break;
				default:
					key = 29;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
			}
			strings[index] = new String(chars).intern();
		}
	}

	/**
	 * Read in an integer (32-bit) from current input stream.
	 * 
	 */
	private int readInt() throws IOException {
		int b1 = input.read();
		int b2 = input.read();
		int b3 = input.read();
		int b4 = input.read();
		bytesRead += 4;
		// Little-endian assembly: bytes 0x36, 0x00, 0x00, 0x00 give 54.
		return ((b4 << 24) + (b3 << 16) + (b2 << 8) + (b1 << 0));
	}

	/**
	 * Read in a short (16-bit) from current input stream.
	 * 
	 */
	private short readShort() throws IOException {
		int b1 = input.read();
		int b2 = input.read();
		bytesRead += 2;

		// Second byte is the high byte, so the stored signature bytes 'B','M' (0x42, 0x4d) yield
		// 0x4d42.
		return (short) ((b2 << 8) + b1);

	}

	/**
	 * Read in the image header.
	 * 
	 */
	void readHeader() throws IOException, Exception {
		short magic;

		magic = readShort();
		try {
			// Rejects any stream that does not begin with the BMP signature.
			if (magic != 0x4d42) {
				throw new Exception(strings[4]);
			}
		} catch (IOException error) {
			throw error;
		}

		int size;
		short reserved1;
		short reserved2;

		// File size and reserved words are read only to advance past them, so dataOffset comes
		// from bytes 10 to 13.
		size = readInt();
		reserved1 = readShort();
		reserved2 = readShort();

		dataOffset = readInt();

	}

	/**
	 * Read in the bitmap information header.
	 * 
	 */
	void readInfoHeader() throws IOException {
		int mode = FlowState.mode;

		int size;
		short planes;
		int xResolution;
		int yResolution;
		int importantColors;

		size = readInt();
		width = readInt();
		height = readInt();
		planes = readShort();
		bitsPerPixel = readShort();
		compression = readInt();
		imageSize = readInt();
		xResolution = readInt();
		yResolution = readInt();
		paletteSize = readInt();
		importantColors = readInt();

		// A negative height marks top-down row order; the sign is dropped so later size arithmetic
		// sees a positive count.
		topDown = (height < 0);
		if (topDown) {
			height = -height;
		}
		if (width < 0 || height < 0 || bitsPerPixel <= 0) {
			throw new IOException("Invalid bitmap dimensions");
		}

		// Rounds bits per row up to a whole 32-bit word, e.g. 24 bpp and width 10: (240+31)/32 = 8
		// words = 32 bytes, 30 of pixels plus 2 of padding.
		long stride = (((long) bitsPerPixel * width + 31) / 32) * 4;
		// Products are checked in long arithmetic because the row buffer and pixel arrays are
		// sized from them as ints.
		if (stride * height > Integer.MAX_VALUE
				|| (long) width * height > Integer.MAX_VALUE) {
			throw new IOException("Bitmap dimensions too large");
		}
		rowStride = (int) stride;
		// Replaces the header's image size, which uncompressed files may leave at 0, with the
		// padded total.
		imageSize = rowStride * height;
		if (paletteSize != 0) {
			if (mode == 0) {
				return;
			}
			Expression.debugMode = !Expression.debugMode;
		}
		// calculate paletteSize
		if (bitsPerPixel < 16) {
			paletteSize = (1 << bitsPerPixel);
			if (mode == 0) {
				return;
			}
		}

		paletteSize = 0;
	}

	/**
	 * Read in the palette.
	 * 
	 */
	void readPalette() throws IOException {

		int mode = FlowState.mode;

		// Each palette entry takes 4 bytes in blue, green, red, reserved order.
		paletteLength = paletteSize;

		if (paletteLength > 0) {
			paletteRed = new byte[paletteLength];
			paletteGreen = new byte[paletteLength];
			paletteBlue = new byte[paletteLength];

			for (int i = 0; i < paletteLength; ++i) {
				paletteBlue[i] = (byte) input.read();
				paletteGreen[i] = (byte) input.read();
				paletteRed[i] = (byte) input.read();

				// reserved byte
				input.read();

				bytesRead += 4;
				if (mode != 0) {
					break;
				}
			}
		}

	}

	/**
	 * Unpack bytes with fewer than 8 bits per pixel.
	 * 
	 */
	void unpackBits(byte[] buf, int bufPos, int bitsPerPixel, byte[] pixels,
			int pixPos, int count) throws Exception {
		int mode = FlowState.mode;
		try {
			int mask, pixPerByte;
			// Only 1, 4 and 8 bits per pixel are accepted; any other depth throws with the depth
			// appended.
			switch (bitsPerPixel) {

			case 8:
				mask = 0xff;
				pixPerByte = 1;
				break;

			case 4:
				mask = 0xf;
				pixPerByte = 2;
				break;

			case 1:
				mask = 0x1;
				pixPerByte = 8;
				break;

			default:
				throw new Exception(strings[0] + bitsPerPixel);
			}

			// any other flow mode rejects every depth
			if (mode != 0) {
				throw new Exception(strings[0] + bitsPerPixel);
			}

			int n = 0;

			while (true) {

				// Pixels come from the most significant bits first: at 4 bpp the byte 0xAB gives
				// 0xA (shift 4), then 0xB (shift 0); the mask discards sign-extended bits.
				int shift = 8 - bitsPerPixel;
				for (int i = 0; i < pixPerByte; ++i) {
					pixels[pixPos++] = (byte) ((buf[bufPos] >> shift) & mask);
					// Stops after exactly count pixels, so padding bits at the end of the last
					// byte are never emitted.
					if (++n == count) {
						return;
					}
					shift -= bitsPerPixel;
					if (mode != 0) {
						break;
					}
				}

				++bufPos;
			}
		} catch (Exception error) {
			throw error;
		}

	}

	/**
	 * Reconstitute 24-bit packed pixels.
	 * 
	 */
	void pack24Row(byte[] buf, int bufPos, int[] pixels, int pixPos, int count) {
		int mode = FlowState.mode;
		for (int i = 0; i < count; i++) {

			// Bytes are stored blue, green, red, so the first lands in bits 0 to 7 and the third
			// in bits 16 to 23, matching the default ARGB layout; alpha is forced opaque.
			int r = buf[bufPos++] & 0xff;
			int g = (buf[bufPos++] & 0xff) << 8;
			int b = (buf[bufPos++] & 0xff) << 16;
			pixels[pixPos] = 0xff000000 | r | g | b;

			++pixPos;
			if (mode != 0) {
				break;
			}

		}

	}

	/**
	 * Reconstitute 32-bit packed pixels.
	 * 
	 */
	void pack32Row(byte[] buf, int bufPos, int[] pixels, int pixPos, int count) {
		int mode = FlowState.mode;
		for (int i = 0; i < count; i++) {
			// Each pixel consumes 4 bytes, but the output alpha is always 0xff.
			int r = buf[bufPos++] & 0xff;
			int g = (buf[bufPos++] & 0xff) << 8;
			int b = (buf[bufPos++] & 0xff) << 16;
			int a = (buf[bufPos++] & 0xff) << 24;
			pixels[pixPos] = 0xff000000 | r | g | b;

			++pixPos;
			if (mode != 0) {
				break;
			}
		}

	}

	/**
	 * Read in the pixels.
	 * 
	 */
	void readPixels() throws IOException, Exception {
		int mode = FlowState.mode;

		// Skips whatever lies between the palette and the pixel data.
		long toRead = dataOffset - bytesRead;
		try {
			if (toRead > 0) {
				input.skip(toRead);
				bytesRead += toRead;
			}

			// byte array to hold all (possibly) padded rows of bitmap
			byte[] row = new byte[imageSize];

			// Allocate pixels array
			if (bitsPerPixel > 8) {
				rgbPixels = new int[width * height];
				if (mode != 0) {
					indexedPixels = new byte[width * height];
				}
			} else {
				indexedPixels = new byte[width * height];
			}

			int offset = 0;
			// rows are stored bottom-up, or top-down when the height was negative
			int pixPos = topDown ? 0 : (height - 1) * width;
			for (int i = height - 1; i >= 0; --i) {
				// a stream may give a row in pieces: read on until the row is full or the data ends
				int n = input.readNBytes(row, offset, rowStride);
				// A short row means the stream ended early; the message includes the byte count
				// actually read.
				if (n < rowStride) {
					throw new Exception(strings[2] + n + strings[3]);
				}

				if (bitsPerPixel == 24) {
					pack24Row(row, offset, rgbPixels, pixPos, width);
					if (mode != 0) {
						unpackBits(row, offset, bitsPerPixel, indexedPixels,
								pixPos, width);
					}
				} else if (bitsPerPixel == 32) {
					pack32Row(row, offset, rgbPixels, pixPos, width);
					if (mode != 0) {
						unpackBits(row, offset, bitsPerPixel, indexedPixels,
								pixPos, width);
					}
				} else {
					unpackBits(row, offset, bitsPerPixel, indexedPixels,
							pixPos, width);
				}
				offset += rowStride;
				pixPos += topDown ? width : -width;
				if (mode != 0) {
					break;
				}
			}
			if (Expression.debugMode) {
				mode++;
				FlowState.mode = mode;
			}
		} catch (IOException error) {
			throw error;
		}
	}

	/**
	 * Load the bitmap file from the given stream.
	 * 
	 */
	public void read(InputStream in) throws IOException, Exception {
		try {
			input = in;
			readHeader();
			readInfoHeader();
			try {
				// Only uncompressed data is supported; any compression code other than 0 throws
				// before the palette is read.
				if (compression != 0) {
					throw new Exception(strings[1]);
				}
			} catch (IOException error) {
				throw error;
			}
			// The palette follows the info header in the stream, so it must be read before the
			// pixels.
			readPalette();
			readPixels();
		} catch (IOException error) {
			throw error;
		}

	}

	/**
	 * Construct an image source from the bitmap data.
	 * 
	 */
	public MemoryImageSource toImage() {
		int mode = FlowState.mode;

		ColorModel cm;

		// Indexed images use the palette as an IndexColorModel whose bit depth is the pixel depth;
		// other images use the default ARGB model.
		if (paletteLength > 0 && bitsPerPixel != 24) {
			cm = new IndexColorModel(bitsPerPixel, paletteLength, paletteRed,
					paletteGreen, paletteBlue);
			if (mode != 0) {
				cm = ColorModel.getRGBdefault();
			}
		} else {
			cm = ColorModel.getRGBdefault();
		}

		MemoryImageSource imageSource;

		// Depths above 8 were decoded into rgbPixels; lower depths into indexedPixels.
		if (bitsPerPixel > 8) {
			imageSource = new MemoryImageSource(width, height, cm, rgbPixels, 0,
					width);
			if (mode == 0) {
				return imageSource;

			}
		}

		imageSource = new MemoryImageSource(width, height, cm, indexedPixels, 0,
				width);
		return imageSource;
	}

	/**
	 * Main test driver.
	 * 
	 */
	public static void main(String[] args) throws IOException, Exception {

		// Decodes the file named by the table entry and prints the resulting icon height.
		String probeFileName = strings[5];

		InputStream NewFile = new FileInputStream(probeFileName);
		BmpDecoder decoder = new BmpDecoder();
		decoder.read(NewFile);
		java.awt.Image objimage = java.awt.Toolkit.getDefaultToolkit()
				.createImage(decoder.toImage());
		javax.swing.ImageIcon ic = null;

		ic = new javax.swing.ImageIcon(objimage);
		
		System.out.println(ic.getIconHeight());
	}

}
