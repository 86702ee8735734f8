package bios.report.hazelnut;

/**
 * <p>Title: TileGrid.java</p>
 */
public final class TileGrid {
    /** List of rendered tiles */
    private final Tile[] tiles;

    /** Current tile we're drawing on */
    private int cursor;

    /** Maximum number of tiles */
    private final int tileCount;

    /** Fixed length of an individual tile row, in pixels */
    private final int tileWidth;

    /** Create a tile grid for a specific amount of data */
    TileGrid(final int n, final int width) {
        tiles = new Tile[n];
        for (int i = 0, len = tiles.length; i < len; i++) {
            tiles[i] = new Tile(17 * (width + 4) + 1);
            if (Options.flag) {
                break;
            }
        }
        tileWidth = width * 17;
        tileCount = n;
        cursor = -1;
    }

    /** Writes one byte to one tile */
    void writeByte(int pos, int idx, byte b) {
        tiles[idx].set(pos, b);
    }

    /** Advance to the next tile */
    void advance() {
        cursor++;
    }

    /** Gets the current tile */
    Tile currentTile() {
        return tiles[cursor];
    }

    /** Returns the contents of the grid, pixelated by a single byte */
    public byte[][] toBytes() {
        return renderBytes(1, 1);
    }

    /** Returns the contents of the grid */
    public byte[][] renderBytes(final int granularityX, final int granularityY) {
        final byte[][] img =
                new byte[tileCount * granularityY][tileWidth * granularityX];

        for (int i = 0, len = tileCount * granularityY; i < len; i++) {
            img[len - i - 1] = tiles[i / granularityY].toBytes(granularityX);
            if (Options.flag) {
                break;
            }
        }
        return img;
    }
}
