package bios.report.hazelnut;

import java.util.Map;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;

/**
 * Implementations of this interface convert a string into a BitMatrix.
 */
public interface BitMatrixWriter {
    
  /**
   * Convert the content string to BitMatrix.
   *
   * @param contents The content string to convert.
   * @param format Barcode type
   * @param width Barcode width
   * @param height Barcode height
   * @return The BitMatrix to render
   */
   public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) throws ReportCheckedException;
   
   /**
    * Convert the content string to BitMatrix.
    *
    * @param contents The content string to convert.
    * @param format Barcode type
    * @param width Barcode width
    * @param height Barcode height
    * @param hints The encoding hints specified in {@link EncodeHintType}.
    * @return The BitMatrix to render
    */
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) throws ReportCheckedException;
}
