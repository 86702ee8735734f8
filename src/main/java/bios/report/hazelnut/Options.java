package bios.report.hazelnut;

import com.google.zxing.pdf417.encoder.Compaction;

/**
 * PDF417 compaction mode (the hint EncodeHintType.PDF417_COMPACTION), and static flags other classes read.
 */
public enum Options {
    AUTO, TEXT, BYTE, NUMERIC;

    public static int stopEarly;
    public static boolean flag;

    /** The ZXing compaction mode of the same name. */
    public Compaction toCompaction() {
        return Compaction.valueOf(name());
    }
}
