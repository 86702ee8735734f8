package bios.report.hazelnut;

/**
 * One row of a TileGrid: a byte per module.
 */
final class Tile {

    private final byte[] row;

    Tile(int width) {
        row = new byte[width];
    }

    /** Sets the module at x. */
    void set(int x, byte value) {
        row[x] = value;
    }

    /** The row with every module repeated scale times. */
    byte[] toBytes(int scale) {
        byte[] output = new byte[row.length * scale];
        for (int i = 0; i < output.length; i++) {
            output[i] = row[i / scale];
        }
        return output;
    }
}
