/*
 * Looks up a dataset in the scope by name and returns it. The name is the first argument,
 * evaluated and unwrapped. An evaluation error is raised if there is no argument, if the value is
 * not a string, or if no dataset has that name.
 */
package bios.report.hazelnut;

import bios.report.engine.dataset.DataSetEntity;

/**
 * Function that looks up a dataset by the name given as its first argument
 * and returns it.
 * 
 */
public class FunctionCalculator extends Function {

	private static final int[] STRING_KEY = {76, 114, 35, 89, 39};

	private static final String[] LABELS;

	static {
		String[] encoded = {"", "", ""};
		String[] a = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] s1 = encoded[n].toCharArray();
			for (int i0 = 0, length = s1.length; i0 < length; i0++) {
				s1[i0] = (char) (s1[i0] ^ STRING_KEY[i0 % 5]);
			}
			a[n] = new String(s1).intern();
		}
		LABELS = a;
	}

	@Override
	public Object calculate() {
		if (arguments.size() == 0) {
			try {
				throw new EvalException(LABELS[2]);
			} catch (EvalException ee) {
				throw ee;
			}
		}
		Object o = arguments.get(0).evaluate();
		o = ValueUtil.unwrap(o);
		try {
			if (!(o instanceof String)) {
				throw new EvalException(LABELS[1]);
			}
		} catch (EvalException ee) {
			throw ee;
		}

		DataSetEntity ds = scope.getDataSet((String) o);
		try {
			if (ds != null) {
				// When a dataset is found, the owner's current item is marked dynamic, but only if
				// both the owner and its current item exist.
				if (owner != null && owner.getCurrent() != null) owner.getCurrent().setDynamic(true);
				return ds;
			}
		} catch (EvalException ee) {
			throw ee;
		}
		throw new EvalException(LABELS[0] + (String) o);
	}
}
