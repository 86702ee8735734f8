/*
 * Holds a page's settings as string properties, seeded from PROP_DEFAULT_VALUES, and turns them
 * into paper dimensions. getPaperSize returns {height, width} from a named paper, else from custom
 * properties 4 and 5, else from paper "4". getHeight and getWidth swap the pair when property 6 is
 * "1".
 */
package bios.report.engine;

import bios.report.core.model.core.IPage;
import bios.report.core.model.utils.PaperUtil;
import bios.report.hazelnut.EvalException;

/**
 * Stores the properties of each page settings of the report.
 * 
 * 
 */
public class ReportPage extends BaseGrid implements IPage {
	private static final long serialVersionUID = 3009L;

	private String [] props = new String[PROP_NAMES.length];

	private static final int[] STRING_KEY = {69, 63, 82, 105, 85};

	private static final String DEFAULT_PAPER_TYPE;
	static {
		// Each char is XORed with STRING_KEY, cycling through its five entries, and the result is
		// interned.
		char[] s = "".toCharArray();
		for (int i = 0, length = s.length; i < length; i++) {
			s[i] = (char) (s[i] ^ STRING_KEY[i % 5]);
		}
		DEFAULT_PAPER_TYPE = new String(s).intern();
	}
	public ReportPage() {
		System.arraycopy(PROP_DEFAULT_VALUES, 0, props, 0, props.length);
	}

	@Override
	public double getHeight() {
		double[] d = getPaperSize();

		try {
			if ("1".equals(getPropValue(6))) {
				return d[1];
			}
		}
		catch (EvalException ee) {
			throw ee;
		}
		
		return d[0];
	}

	@Override
	public double getWidth() {
		double[] d = getPaperSize();

		try {
			if ("1".equals(getPropValue(6))) {
				return d[0];
			}
		}
		catch (EvalException ee) {
			throw ee;
		}
		
		return d[1];
	}

	private double[] getPaperSize() {
		double[] d;

		// A paper type equal to DEFAULT_PAPER_TYPE skips the named lookup.
		if (!DEFAULT_PAPER_TYPE.equals(getPropValue(3))) {
			d = PaperUtil.getPaperSize(getPropValue(3));
			// PaperUtil gives {width, height}, this page {height, width}; an unknown name has no size
			if (d != null && !flowFlag) return new double[]{d[1], d[0]};
		}

		String wh = getPropValue(4);
		String hi = getPropValue(5);

		// Both custom values must be non-blank. While flowFlag is set, neither the named nor the
		// custom size is returned, so paper "4" is used.
		if (wh.trim().length() > 0 && hi.trim().length() > 0) {
			d = new double[]{Double.parseDouble(hi), Double.parseDouble(wh)};
			if (!flowFlag) return d;
		}

		// something missing, will use default paper
		d = PaperUtil.getPaperSize("4");
		return new double[]{d[1], d[0]};
	}

	@Override
	public double getMargin(int index) {
		// A non-numeric margin value makes Double.parseDouble throw NumberFormatException.
		return Double.parseDouble(getPropValue(index));
	}

	@Override
	public void setPropValue(int index, String value) {
		props[index] = value;
	}

	@Override
	public void resetPropValue(int index) {
		props[index] = PROP_DEFAULT_VALUES[index];
	};

	@Override
	public String [] getPropNames() {
		return PROP_NAMES;
	}

	@Override
	public String [] getProps() {
		return props;
	}
	
	@Override
	public Object clone() {
		try {
			ReportPage copy = (ReportPage) super.clone();
			// The copy gets its own props array, so setting a property on it leaves this page
			// unchanged.
			copy.props = props.clone();
			return copy;
		}
		catch (CloneNotSupportedException e) {
			throw new EvalException(e.getMessage(), e);
		}
	}
}
