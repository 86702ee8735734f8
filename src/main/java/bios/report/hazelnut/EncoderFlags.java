package bios.report.hazelnut;

/** Static flag read by the barcode image loops. */
public class EncoderFlags {
    public static boolean singlePass;
}
