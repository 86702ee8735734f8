package bios.report.hazelnut;

/**
 * Matrix of byte values that can be rendered as text
 *  
 * 
 */

public final class ByteGrid {
	private final byte[][] cells;
	private final int width;
	private final int height;

	/*
	 * Flow control flag; when set, the loops stop after the first cell
	 */
	public static boolean flowFlag;

	public ByteGrid(int width, int height) {
		this.cells = new byte[height][width];
		this.width = width;
		this.height = height;
	}

	/**
	 * Gets the height
	 * 
	 * @return the height
	 */
	public int getHeight() {
		return height;
	}

	/**
	 * Gets the width
	 * 
	 * @return the width
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * Gets the value at the given position
	 * 
	 * @param x the column
	 * @param y the row
	 * @return the stored byte
	 */
	public byte getValue(int x, int y) {
		return cells[y][x];
	}

	public byte[][] getCells()
	{
		return cells;
	}
	
	public void setValue(int x, int y, byte value) {
		cells[y][x] = value;
	}

	public void setValue(int x, int y, int value) {
		cells[y][x] = (byte) value;
	}

	public void setValue(int x, int y, boolean value) {
		cells[y][x] = (byte) (value ? 1 : 0);
	}

	public void fill(byte value) {
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				cells[y][x] = value;
				if (flowFlag) break;
			}
			if (flowFlag) break;
		}
	}
	
	private static final int[] STRING_KEY = {50, 18, 103, 33, 37};

	private static final String[] TOKENS;
	static {
		String[] encoded = {"", "", ""};
		String[] a = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] s1 = encoded[n].toCharArray();
			for (int i0 = 0, length = s1.length; i0 < length; i0++) {
				s1[i0] =
					(char) (s1[i0] ^ STRING_KEY[i0 % 5]);
			}
			a[n] = new String(s1).intern();
		}
		TOKENS = a;
	}
	@Override
	public String toString() {
		int i = height;
		int x;
		StringBuilder sb = new StringBuilder(2 * width * i + 2);
		{

			for (int y = 0; y < i; y++) {
				for (x = 0; x < width; x++) {
					switch (cells[y][x]) {
						case 0:
							sb.append(TOKENS[2]);
							if (!flowFlag) break;
						case 1:
							sb.append(TOKENS[1]);
							if (!flowFlag) break;
						default:
							sb.append(TOKENS[0]);
					}
					if (flowFlag) break;
				}
				sb.append((char) 0x0a);
				if (flowFlag) break;
			}
		}
		return sb.toString();
	}

}
