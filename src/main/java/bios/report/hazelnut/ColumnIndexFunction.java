/*
 * Formula function that takes no arguments and returns the column index of the cell currently
 * being evaluated, wrapped by ValueUtil.valueOf.
 */
package bios.report.hazelnut;

public class ColumnIndexFunction extends Function {

	@Override
	protected boolean canOptimized() {
		return false;
	}

	@Override
	public Object calculate() {
		// Any argument at all is rejected with the message built in the static block.
		if (arguments.size() > 0) {
			throw new EvalException(errorMessage);
		}

		bios.report.engine.ExtCell cell = owner.getCurrent();
		int col = cell.getColIndex();
		return ValueUtil.valueOf(col);
	}

	private static final String errorMessage;

	static {
		// Each char is XORed with a key picked by its position mod 5, and the result is interned.
		char[] chars = "".toCharArray();
		for (int i = 0, len = chars.length; i < len; i++) {
			switch (i % 5) {
			case 0:
				chars[i] = (char) (chars[i] ^ 0x0b);
				break;
			case 1:
				chars[i] = (char) (chars[i] ^ 0x6d);
				break;
			case 2:
				chars[i] = (char) (chars[i] ^ 0x7b);
				break;
			case 3:
				chars[i] = (char) (chars[i] ^ 0x48);
				break;
			default:
				chars[i] = (char) (chars[i] ^ 0x1a);
				break;
			}
		}
		errorMessage = new String(chars).intern();
	}
}
