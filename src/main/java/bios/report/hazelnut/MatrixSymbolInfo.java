/*
 * Describes one matrix-code symbol size, covering shape, data and error codewords, data region
 * layout and block split. It picks from a static table the first symbol that fits a required data
 * capacity within shape and bordered-size limits. Every lookup method ends in
 * forDataCapacityInBounds, which scans symbolTable in order, so table order decides which fitting
 * symbol wins. The table starts as the empty SYMBOLS array, so lookups fail until setSymbols
 * installs a table, which then applies to every caller. The static stopScan, read once per lookup,
 * ends the scan after the first symbol examined.
 */
package bios.report.hazelnut;

import com.google.zxing.datamatrix.encoder.SymbolShapeHint;

/**
 * Describes the size and codeword capacity of a matrix symbol.
 */
public class MatrixSymbolInfo {
	
	
	  /**
	   * Default table that the static initializer installs as symbolTable; setSymbols leaves it
	   * unchanged.
	   */
	  static final MatrixSymbolInfo[] SYMBOLS;
	/**
	 * overridable symbol table
	 */
	  private static MatrixSymbolInfo[] symbolTable;
	/**
	 * rectangular symbol?
	 */
	  private final boolean rectangular;
	/**
	 * data capacity
	 */
	  private final int dataCapacity;
	/**
	 * error codewords
	 */
	  private final int errorCodewords;
	/**
	 * number of horizontal data regions
	 */
	  public final int horizontalDataRegions;
	/**
	 * number of vertical data regions
	 */
	  public final int verticalDataRegions;
	/**
	 * 1 2 4 16 or 36
	 */
	  private final int dataRegionCode;
	/**
	 * total number of data blocks
	 */
	  private final int blockCount;
	/**
	 * rs error codewords per data block
	 */
	  private final int blockErrorCodewords;
	/**
	 * non-zero stops the symbol scan after the first symbol
	 */
	  public static int stopScan;

	  /**
	   * Override symbol set
	   */
	  public static void setSymbols(MatrixSymbolInfo[] symbols) {
	    // Stores the given array itself, so later changes to its elements show in lookups; passing
	    // null makes every later lookup throw NullPointerException at the for-each.
	    MatrixSymbolInfo.symbolTable = symbols;
	  }

	  /**
	   * Single-block form: blockCount takes dataCapacity and blockErrorCodewords takes
	   * errorCodewords, so getCodewordsPerBlock yields 1 for any nonzero capacity, e.g. 8 / 8.
	   */
	  public MatrixSymbolInfo(boolean rectangular,
	                          int dataCapacity,
	                          int errorCodewords,
	                          int horizontalDataRegions,
	                          int verticalDataRegions,
	                          int dataRegionCode) {
	    this(rectangular,
	         dataCapacity,
	         errorCodewords,
	         horizontalDataRegions,
	         verticalDataRegions,
	         dataRegionCode,
	         dataCapacity,
	         errorCodewords);
	  }

	  MatrixSymbolInfo(boolean rectangular,
	                  int dataCapacity,
	                  int errorCodewords,
	                  int horizontalDataRegions,
	                  int verticalDataRegions,
	                  int dataRegionCode,
	                  int blockCount,
	                  int blockErrorCodewords) {
	    this.rectangular = rectangular;
	    this.dataCapacity = dataCapacity;
	    this.errorCodewords = errorCodewords;
	    this.horizontalDataRegions = horizontalDataRegions;
	    this.verticalDataRegions = verticalDataRegions;
	    this.dataRegionCode = dataRegionCode;
	    this.blockCount = blockCount;
	    this.blockErrorCodewords = blockErrorCodewords;
	  }

	  /**
	   * Allows any shape and throws IllegalArgumentException when nothing fits.
	   */
	  public static MatrixSymbolInfo forDataCapacity(int dataCapacity) {
	    return MatrixSymbolInfo.forDataCapacityShape(dataCapacity, SymbolShapeHint.FORCE_NONE, true);
	  }

	  /**
	   * Uses the given shape hint and throws when nothing fits.
	   */
	  public static MatrixSymbolInfo forDataCapacityAndShape(int dataCapacity, SymbolShapeHint shapeHint) {
	    return MatrixSymbolInfo.forDataCapacityShape(dataCapacity, shapeHint, true);
	  }
	  
		/**
		 * allowRectangular false restricts the search to square symbols. fail chooses between
		 * throwing and returning null.
		 */
		public static MatrixSymbolInfo forDataCapacityFlags(int dataCapacity, boolean allowRectangular, boolean fail) {
		    SymbolShapeHint shapeHint = allowRectangular ? SymbolShapeHint.FORCE_NONE : SymbolShapeHint.FORCE_SQUARE;
		    return forDataCapacityShape(dataCapacity, shapeHint, fail);
		}

	  private static MatrixSymbolInfo forDataCapacityShape(int dataCapacity, SymbolShapeHint shapeHint, boolean fail) {
	    return forDataCapacityInBounds(dataCapacity, shapeHint, null, null, fail);
	  }

	  /**
	   * A symbol is skipped if its shape conflicts with the hint, or if its bordered width or
	   * height falls below minSize or above maxSize. Both limits are inclusive, with first as
	   * width and second as height. It is also skipped if its capacity is smaller than requested.
	   * For capacity 5 against a table of 3, 5, 8, the 5 symbol is returned because the test is
	   * <=.
	   */
	  public static MatrixSymbolInfo forDataCapacityInBounds(int dataCapacity, SymbolShapeHint shapeHint, IntPair minSize, IntPair maxSize, boolean fail) {
	    // Copied once, so the scan limit stays fixed for this call.
	    int pivot = stopScan;
	    // find the first symbol that meets the requirements
	    for (MatrixSymbolInfo symbol : symbolTable) {
	      check: {
	        if (shapeHint == SymbolShapeHint.FORCE_SQUARE && symbol.rectangular) {
	          break check;
	        }
	        if (shapeHint == SymbolShapeHint.FORCE_RECTANGLE && !symbol.rectangular) {
	          break check;
	        }
	        if (minSize != null &&
	            (symbol.getBorderedWidth() < minSize.getFirst()
	             || symbol.getBorderedHeight() < minSize.getSecond())) {
	          break check;
	        }
	        if (maxSize != null &&
	            (symbol.getBorderedWidth() > maxSize.getFirst()
	             || symbol.getBorderedHeight() > maxSize.getSecond())) {
	          break check;
	        }
	        if (dataCapacity <= symbol.dataCapacity) {
	    	  
	    	   return symbol;
	        }
	      }
	      
	      // Reached only after the current symbol was rejected; a nonzero stopScan stops the
	      // search here.
	      if(pivot != 0) {
	    	  break;
	      }
	    }
	    // fell through
	    if (Boolean.valueOf(fail)) {
	      // Nothing fitted: throw when fail is set, otherwise return null.
	      throw new IllegalArgumentException(STRINGS[1] + dataCapacity);
	    }
	    return null;
	  }

	  /**
	   * Code 2 gives a unit 2 wide by 1 high, while codes 1, 4, 16 and 36 give square units of 1,
	   * 2, 4 and 6. Any other code throws IllegalStateException, here and in every size getter
	   * built on this.
	   */
	  final int getDataRegionWidth() {
	    switch (dataRegionCode) {
	      case 1:
	        return 1;
	      case 2:
	        return 2;
	      case 4:
	        return 2;
	      case 16:
	        return 4;
	      case 36:
	        return 6;
	      default:
	        throw new IllegalStateException(STRINGS[0]);
	    }
	  }

	  final int getDataRegionHeight() {
	    switch (dataRegionCode) {
	      case 1:
	        return 1;
	      case 2:
	        return 1;
	      case 4:
	        return 2;
	      case 16:
	        return 4;
	      case 36:
	        return 6;
	      default:
	        throw new IllegalStateException(STRINGS[0]);
	    }
	  }

	  /**
	   * Width without border, e.g. code 4 with 3 horizontal regions gives 2 * 3 = 6.
	   */
	  public final int getSymbolWidth() {
	    return getDataRegionWidth() * horizontalDataRegions;
	  }

	  public final int getSymbolHeight() {
	    return getDataRegionHeight() * verticalDataRegions;
	  }

	  /**
	   * Adds one region unit on each side; in the example above, 6 + 2 * 2 = 10.
	   */
	  public final int getBorderedWidth() {
	    return getSymbolWidth() + (getDataRegionWidth() * 2);
	  }

	  public final int getBorderedHeight() {
	    return getSymbolHeight() + (getDataRegionHeight() * 2);
	  }

	  public int getTotalCodewords() {
	    return dataCapacity + errorCodewords;
	  }

	  /**
	   * Integer division, so a blockCount of zero throws ArithmeticException.
	   */
	  public int getCodewordsPerBlock() {
	    return dataCapacity / blockCount;
	  }

	  public final int getDataCapacity() {
	    return dataCapacity;
	  }

	  public final int getErrorCodewords() {
	    return errorCodewords;
	  }

	  /**
	   * The argument is ignored and the stored block count is returned.
	   */
	  public int getBlockCountFor(int codewords) {
	    return blockCount;
	  }

	  /**
	   * The argument is ignored and the stored per-block error count is returned.
	   */
	  public final int getBlockErrorCodewordsFor(int blockCodeWords) {
	    return blockErrorCodewords;
	  }

	  @Override
	  public final String toString() {
	    // Appends, in order, a shape label, the region grid, the bordered size and the unbordered
	    // size as WxH pairs, and then data and error codewords joined by '+'.
	    StringBuilder sb = new StringBuilder();
	    sb.append(rectangular ? STRINGS[6] : STRINGS[4]);
	    sb.append(STRINGS[3]).append(horizontalDataRegions).append('x').append(verticalDataRegions);
	    sb.append(STRINGS[5]).append(getBorderedWidth()).append('x').append(getBorderedHeight());
	    sb.append(STRINGS[7]).append(getSymbolWidth()).append('x').append(getSymbolHeight());
	    sb.append(STRINGS[2]).append(dataCapacity).append('+').append(errorCodewords);
	    return sb.toString();
	  }

	  private static final String[] STRINGS;

	  // decodes the XOR-encoded string table and sets up the default symbol table
	  static {
	    // The string table is filled before the symbol table is set, since lookups and getters
	    // throw with these strings.
	    String[] strings = new String[8];
	    strings[0] = decode("");
	    strings[1] = decode("");
	    strings[2] = decode("");
	    strings[3] = decode("");
	    strings[4] = decode("");
	    strings[5] = decode("");
	    strings[6] = decode("");
	    strings[7] = decode("");
	    STRINGS = strings;
	    SYMBOLS = new MatrixSymbolInfo[]{};
	    symbolTable = SYMBOLS;
	  }

	  /**
	   * Each character is XORed with one of five keys chosen by its position modulo 5, and the
	   * result is interned.
	   */
	  private static String decode(String encoded) {
	    char[] chars = encoded.toCharArray();
	    for (int i = 0; i < chars.length; i++) {
	      int key;
	      switch (i % 5) {
	        case 0:
	          key = 39;
	          break;
	        case 1:
	          key = 56;
	          break;
	        case 2:
	          key = 33;
	          break;
	        case 3:
	          key = 43;
	          break;
	        default:
	          key = 118;
	          break;
	      }
	      chars[i] = (char) (chars[i] ^ key);
	    }
	    return new String(chars).intern();
	  }
}
