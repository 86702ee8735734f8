/*
 * Turns text into a PDF417 barcode BitMatrix using ZXing's PDF417 encoder. encode checks the
 * format and applies the compact, compaction, dimension and margin hints. buildMatrix then
 * generates the symbol, picks an orientation and an integer scale that fit the requested size, and
 * passes the grid to renderMatrixes, which copies it into a margin-padded BitMatrix. The static
 * guard flag is read by the loops in these helpers; when nonzero, they stop after their first
 * step.
 */
package bios.report.hazelnut;

import java.util.Map;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.WriterException;
import com.google.zxing.pdf417.encoder.Compaction;
import com.google.zxing.pdf417.encoder.Dimensions;
import com.google.zxing.pdf417.encoder.PDF417;

public final class Pdf417Encoder implements BitMatrixWriter {

	 /**
	  * Quiet-zone width, in output cells, added on every side when no MARGIN hint is given.
	  */
	 final static int DEFAULT_MARGIN = 30;

	 // flag read by the loops below (0: run them whole)
	 static int guard;

	 private static final String MESSAGE_PREFIX;

	 static {
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 37;
				break;
			case 1:
				key = 56;
				break;
			case 2:
				key = 19;
				break;
			case 3:
				key = 7;
				break;
			default:
				key = 82;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		MESSAGE_PREFIX = new String(chars).intern();
	 }

	@Override
	public BitMatrix encode(String contents, BarcodeFormat format, int width,
			int height, Map<EncodeHintType, ?> hints) throws ReportCheckedException {
		if (format != BarcodeFormat.PDF_417) {
			throw new IllegalArgumentException(MESSAGE_PREFIX + format); //$NON-NLS-1$
		}
		PDF417 encoder = new PDF417();
		int margin = DEFAULT_MARGIN;

		if (hints != null) {
			if (hints.containsKey(EncodeHintType.PDF417_COMPACT)) {
				encoder.setCompact((Boolean) hints
						.get(EncodeHintType.PDF417_COMPACT));
			}
			if (hints.containsKey(EncodeHintType.PDF417_COMPACTION)) {
				encoder.setCompaction((Compaction) hints
						.get(EncodeHintType.PDF417_COMPACTION));
			}
			if (hints.containsKey(EncodeHintType.PDF417_DIMENSIONS)) {
				Dimensions dimensions = (Dimensions) hints
						.get(EncodeHintType.PDF417_DIMENSIONS);
				encoder.setDimensions(dimensions.getMaxCols(),
						dimensions.getMinCols(), dimensions.getMaxRows(), dimensions.getMinRows());
			}
			if (hints.containsKey(EncodeHintType.MARGIN)) {
				// Any Number type is accepted; a value of another type fails the cast with
				// ClassCastException.
				margin = ((Number) hints.get(EncodeHintType.MARGIN)).intValue();
            }
        }

		return buildMatrix(encoder, contents, width, height, margin);
	}

	@Override
	public BitMatrix encode(String contents, BarcodeFormat format, int width,
			int height) throws ReportCheckedException {
		return encode(contents, format, width, height, null);
	}

	private static BitMatrix buildMatrix(PDF417 encoder,
			String contents, int width, int height, int margin)
			throws ReportCheckedException {
		try {
			// The second argument is the error-correction level, fixed at 2.
			encoder.generateBarcodeLogic(contents, 2);
		} catch (WriterException e) {
			throw new ReportCheckedException(e);
		}
		// Base grid: each module is 2 cells wide and 8 cells tall.
		byte[][] originalScale = encoder.getBarcodeMatrix().getScaledMatrix(2,
				4 * 2);
		boolean rotated = false;
        // Rotates when the target's orientation disagrees with the symbol's. For a symbol of 40
        // rows by 200 columns, a 300x100 request keeps it, while a 100x300 request rotates it.
        if ((height > width) ^ (originalScale[0].length < originalScale.length)) {
			originalScale = rotateMatrixes(originalScale);
			rotated = true;
		}

		// Integer cells per module along each axis; the smaller one normally wins so the symbol
		// fits both ways. For example, 600 over 200 columns gives 3 and 200 over 40 rows gives 5,
		// so the scale is 3.
		int scaleX = width / originalScale[0].length;
		int scaleY = height / originalScale.length;
        int scale;
        if (scaleX < scaleY) {
            scale = scaleX;
            if (guard != 0) {
                scale = scaleY;
            }
        } else {
            scale = scaleY;
        }

        // A larger scale regenerates the grid from the barcode matrix at scale*2 by scale*8, so
        // the result must be rotated again when the base grid was.
        if (scale > 1) {
			byte[][] scaledMatrixes = encoder.getBarcodeMatrix().getScaledMatrix(
					scale * 2, scale
							* 4 * 2);
			if (rotated) {
				scaledMatrixes = rotateMatrixes(scaledMatrixes);
			}
			return renderMatrixes(scaledMatrixes, margin);
		}
		return renderMatrixes(originalScale, margin);
	}

	private static BitMatrix renderMatrixes(byte[][] matrixes, int margin) {
        int bit = guard;
        // The size is the grid plus the margin on each side. Rows are written bottom-up, with
        // source row 0 going to the lowest row above the bottom margin.
        BitMatrix matrix = new BitMatrix(matrixes[0].length + 2 * margin,
                matrixes.length + 2 * margin);
        matrix.clear();
		BitMatrix output = matrix;
        int padding = margin;
		int height = output.getHeight() - padding - 1;
        int width;
        for (int y = 0; y < matrixes.length; y++) {
            width = 0;
            while (width < matrixes[0].length) {
                if (matrixes[y][width] == 1) {
                    output.set(width + padding, height);
                }
                width++;
                if (bit != 0) {
                    break;
                }
            }
            height--;
            if (bit != 0) {
                break;
            }
        }
	    return output;
    }

	private static byte[][] rotateMatrixes(byte[][] matrixes) {
        int set = guard;
        // Quarter turn clockwise: row i becomes column length-1-i, so the top-left module ends up
        // top-right.
        byte[][] copy = new byte[matrixes[0].length][matrixes.length];
        for (int i = 0; i < matrixes.length; i++) {
            int inverseI = matrixes.length - i - 1;
            for (int j = 0; j < matrixes[0].length; j++) {
				copy[j][inverseI] = matrixes[i][j];
                if (set != 0) {
                    break;
                }
			}
            if (set != 0) {
                break;
            }
		}

        return copy;
    }

}
