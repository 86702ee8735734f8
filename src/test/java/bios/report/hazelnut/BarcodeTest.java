/*
 * Checks the PDF417 encoder by a round trip: text is encoded with Pdf417Encoder, drawn by
 * Pdf417Example.toImage and read back with ZXing's PDF417Reader, which must return the same text.
 * ImageSource turns the drawn image into the grey levels that reader needs. The other tests cover
 * a wrong format, empty text and the mains of two barcode writers.
 */
package bios.report.hazelnut;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.image.BufferedImage;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.EncodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.WriterException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.pdf417.PDF417Reader;
import com.google.zxing.pdf417.encoder.Compaction;
import com.google.zxing.pdf417.encoder.Dimensions;

import examples.Pdf417Example;

class BarcodeTest {

	/** Grey levels of an RGB image, for the ZXing readers. */
	static final class ImageSource extends LuminanceSource {
		/**
		 * One grey byte per pixel, row after row: the pixel (x, y) is at y * width + x.
		 */
		private final byte[] grey;

		ImageSource(BufferedImage image) {
			super(image.getWidth(), image.getHeight());
			grey = new byte[getWidth() * getHeight()];
			for (int y = 0; y < getHeight(); y++)
				for (int x = 0; x < getWidth(); x++) {
					int rgb = image.getRGB(x, y);
					// The mean of red, green and blue: white gives (255 + 255 + 255) / 3 = 255,
					// black gives 0.
					grey[y * getWidth() + x] = (byte) (((rgb >> 16 & 0xff) + (rgb >> 8 & 0xff) + (rgb & 0xff)) / 3);
				}
		}

		@Override
		public byte[] getRow(int y, byte[] row) {
			// The caller's array is reused when it is long enough; otherwise a new one of the
			// width is made.
			row = row != null && row.length >= getWidth() ? row : new byte[getWidth()];
			System.arraycopy(grey, y * getWidth(), row, 0, getWidth());
			return row;
		}

		@Override
		public byte[] getMatrix() {
			// The whole grey array, in the same row-major layout.
			return grey;
		}
	}

	static String decode(BufferedImage image) throws Exception {
		// HybridBinarizer turns the grey levels into black and white before the reader looks for
		// the symbol.
		return new PDF417Reader().decode(new BinaryBitmap(new HybridBinarizer(new ImageSource(image)))).getText();
	}

	@Test
	void pdf417ImagesDecodeBackToTheirText() throws Exception {
		Pdf417Encoder encoder = new Pdf417Encoder();
		String text = "Order 4711: 3 items, 129.90 EUR";
		// A square 400 by 400 area.
		assertEquals(text, decode(Pdf417Example.toImage(encoder.encode(text, BarcodeFormat.PDF_417, 400, 400))));
		// taller than wide: the symbol is turned; compaction, size limits and margin from the hints
		String digits = "004917324861200385";
		// Numeric compaction for a string of digits, ZXing's Dimensions as 2 to 4 columns and 3 to
		// 30 rows, and a margin of 5.
		Map<EncodeHintType, Object> hints = Map.of(EncodeHintType.PDF417_COMPACTION, Compaction.NUMERIC,
				EncodeHintType.PDF417_DIMENSIONS, new Dimensions(2, 4, 3, 30), EncodeHintType.MARGIN, 5);
		// The area is 200 wide and 600 tall.
		assertEquals(digits, decode(Pdf417Example.toImage(encoder.encode(digits, BarcodeFormat.PDF_417, 200, 600, hints))));
	}

	@Test
	void pdf417RejectsOtherFormatsAndEmptyText() {
		Pdf417Encoder encoder = new Pdf417Encoder();
		// A format other than PDF_417 fails with IllegalArgumentException, not wrapped.
		assertThrows(IllegalArgumentException.class, () -> encoder.encode("x", BarcodeFormat.QR_CODE, 100, 100));
		// For empty text the encoder wraps ZXing's WriterException in ReportCheckedException.
		ReportCheckedException e = assertThrows(ReportCheckedException.class,
				() -> encoder.encode("", BarcodeFormat.PDF_417, 100, 100));
		assertInstanceOf(WriterException.class, e.getCause());
	}

	@Test
	void barcodeMainsStopOnTheirHiddenStrings() {
		// the margin hint is Integer.valueOf(""), before anything is encoded
		assertThrows(NumberFormatException.class, () -> BarcodeImageWriter.writeBarcodeImage(new String[0]));
		// the Data Matrix text is hidden: ZXing refuses the empty contents
		IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
				() -> DataMatrixImageWriter.main(new String[0]));
		// The message is ZXing's own, so the exception reaches the caller unwrapped.
		assertEquals("Found empty contents", e.getMessage());
	}
}
