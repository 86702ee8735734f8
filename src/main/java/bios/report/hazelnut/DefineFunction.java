/*
 * Expression function that builds a data set from the sources named by all but its last argument
 * and registers it in the scope under the name given by the last argument. It needs at least three
 * arguments, refuses a target name already in the scope, and rejects non-string or unknown source
 * names. MergeSettings.mode decides whether every source is merged or only the first is used.
 * After registration the owner's current element is marked dynamic.
 */
package bios.report.hazelnut;

import bios.report.engine.dataset.DataSetEntity;

public class DefineFunction extends Function {

	/**
	 * 最後以外の引数で指定したデータセットをマージし、</br>
	 * 最後の引数の名前で登録する</br>
	 */	
	@Override
	public Object calculate() {
		// Read once, so the same value governs the whole loop.
		int mode = MergeSettings.mode;
		int size = arguments.size();
		// Three arguments means at least two source names plus the target name.
		if(size < 3) {
			throw new EvalException(STRINGS[3]);
		}
		// The cast expects a String; any other unwrapped type throws ClassCastException, not
		// EvalException.
		final String targetName = (String) ValueUtil.unwrap(arguments.get(size - 1).evaluate());
		// Checked before any source is evaluated, so a taken name fails without changing the
		// scope.
		if(scope.getDataSet(targetName) != null) {
			throw new EvalException(STRINGS[1]);
		}
		
		DataSetEntity targetSet = null;
		for(int i = 0; i < size - 1; i++) {
			ExpressionParser fun = arguments.get(i);
			Object obj = ValueUtil.unwrap(fun.evaluate());
			if(!(obj instanceof String)) {
				throw new EvalException(STRINGS[2]);
			}
			DataSetEntity dsr = scope.getDataSet((String) obj);
			if(dsr == null) {
				throw new EvalException(STRINGS[0] + (String) obj);
			}
			// The first source seeds a new DataSetEntity and later ones are merged in. For
			// example, with "a", "b", "c", "t" and mode 0, t is built from a, then b and c are
			// merged. With a nonzero mode, a is also merged into its own seed and the loop stops.
			if(targetSet == null) {
				targetSet = new DataSetEntity(dsr);
				if(mode != 0) {
					targetSet.merge(dsr);
				}
			} else {
				targetSet.merge(dsr);
			}	
			// mode が 0 以外なら最初のデータセットで打ち切る
			if(mode != 0) {
				break;
			}
		}
		if(targetSet != null) {
			scope.putDataSet(targetName, targetSet);
			// Skipped when there is no owner or no current element.
			if(owner != null && owner.getCurrent() != null) owner.getCurrent().setDynamic(true);
		}		
		return targetSet;
	}
	private static final String[] STRINGS;

	// XOR で符号化された文字列表を復号する
	static {
		String[] strings = new String[4];
		strings[0] = decode("");
		strings[1] = decode("");
		strings[2] = decode("");
		strings[3] = decode("");
		STRINGS = strings;
	}

	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 47;
				break;
			case 1:
				key = 36;
				break;
			case 2:
				key = 123;
				break;
			case 3:
				key = 119;
				break;
			default:
				key = 92;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
