package bios.report.hazelnut;

import bios.report.engine.ExtCell;
import bios.report.engine.ReportContext;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The value utility of the formula language: unwrapping, conversion, comparison, the operators'
 * arithmetic and text forms of values. (Values and engine.utils.ValueUtils are this class.)
 */
public class ValueUtil {

	// flags read by other classes; they keep their default values
	public static int loopGuard;
	public static int guard;
	public static int flag;
	public static int falseFlag;
	public static int singlePass;

	/** Date patterns tried by {@link #parse(String)}, longest first. */
	private static final String[] DATE_PATTERNS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", "HH:mm:ss" };

	private ValueUtil() {
	}

	/** A default scope for formulas parsed without one. */
	public static ReportContext createContext() {
		return new ReportContext();
	}

	/** The plain value of a value holder (a row, a row set, a reference, a cell); other values unchanged. */
	public static Object unwrap(Object o) {
		if (o instanceof ValueSupplier) {
			return ((ValueSupplier) o).getValue();
		}
		if (o instanceof ExtCell) {
			return ((ExtCell) o).getCellValue();
		}
		return o;
	}

	/** {@link #unwrap}, and for a list a new list of its elements' plain values. */
	public static Object unwrapAll(Object o) {
		o = unwrap(o);
		if (o instanceof List) {
			List values = new ArrayList();
			for (int i = 0; i < ((List) o).size(); i++) {
				values.add(unwrap(((List) o).get(i)));
			}
			return values;
		}
		return o;
	}

	public static boolean isNumber(Object o) {
		return unwrap(o) instanceof Number;
	}

	/** A number without a fraction. */
	public static boolean isIntegral(Object o) {
		o = unwrap(o);
		if (o instanceof Integer || o instanceof Long || o instanceof Short || o instanceof Byte
				|| o instanceof BigInteger) {
			return true;
		}
		if (o instanceof BigDecimal) {
			return ((BigDecimal) o).signum() == 0 || ((BigDecimal) o).stripTrailingZeros().scale() <= 0;
		}
		if (o instanceof Number) {
			double d = ((Number) o).doubleValue();
			return !Double.isInfinite(d) && d == Math.rint(d);
		}
		return false;
	}

	/** Boolean.TRUE/FALSE for a boolean, a number (non-zero is true) or the text true/false; else null. */
	public static Object toBoolean(Object o) {
		o = unwrap(o);
		if (o instanceof Boolean) {
			return o;
		}
		if (o instanceof Number) {
			return ((Number) o).doubleValue() != 0 ? Boolean.TRUE : Boolean.FALSE;
		}
		if (o instanceof String) {
			String s = ((String) o).trim();
			if (s.equalsIgnoreCase(Boolean.TRUE.toString())) {
				return Boolean.TRUE;
			}
			if (s.equalsIgnoreCase(Boolean.FALSE.toString())) {
				return Boolean.FALSE;
			}
		}
		return null;
	}

	public static boolean isTrue(Object o) {
		return Boolean.TRUE.equals(toBoolean(o));
	}

	/** Equality of two values; numbers are compared by value. */
	public static boolean isEqual(Object a, Object b) {
		a = unwrap(a);
		b = unwrap(b);
		if (a == null || b == null) {
			return a == b;
		}
		if (a instanceof Number && b instanceof Number) {
			return compareNumbers((Number) a, (Number) b) == 0;
		}
		return a.equals(b);
	}

	/** Ascending order of two values: null first, numbers by value, then dates, texts, booleans. */
	public static int compare(Object a, Object b) {
		a = unwrap(a);
		b = unwrap(b);
		if (a == null || b == null) {
			return a == null ? (b == null ? 0 : -1) : 1;
		}
		if (a instanceof Number && b instanceof Number) {
			return compareNumbers((Number) a, (Number) b);
		}
		if (a instanceof Date && b instanceof Date) {
			return ((Date) a).compareTo((Date) b);
		}
		if (a instanceof Boolean && b instanceof Boolean) {
			return ((Boolean) a).compareTo((Boolean) b);
		}
		return asString(a).compareTo(asString(b));
	}

	private static int compareNumbers(Number a, Number b) {
		if (isExact(a) && isExact(b)) {
			return toBigDecimal(a).compareTo(toBigDecimal(b));
		}
		return Double.compare(a.doubleValue(), b.doubleValue());
	}

	public static double toDouble(Object o) {
		Object n = toNumber(o);
		if (n == null) {
			if (unwrap(o) == null) {
				return 0;
			}
			throw new EvalException(asString(o));
		}
		return ((Number) n).doubleValue();
	}

	public static int toInt(Object o) {
		return (int) toLong(o);
	}

	public static long toLong(Object o) {
		Object n = toNumber(o);
		if (n == null) {
			if (unwrap(o) == null) {
				return 0;
			}
			throw new EvalException(asString(o));
		}
		return ((Number) n).longValue();
	}

	/** The number a value stands for (a number, or a text holding one); null when it is none. */
	public static Object toNumber(Object o) {
		o = unwrap(o);
		if (o instanceof Number) {
			return o;
		}
		if (o instanceof String) {
			Object n = parseNumber(((String) o).trim());
			return n;
		}
		return null;
	}

	public static Object valueOf(int i) {
		return Integer.valueOf(i);
	}

	/** a + b: numbers are added, anything else is joined as text. */
	public static Object add(Object a, Object b) {
		a = unwrap(a);
		b = unwrap(b);
		if (a == null) {
			return b;
		}
		if (b == null) {
			return a;
		}
		if (a instanceof Number && b instanceof Number) {
			return arithmetic('+', (Number) a, (Number) b);
		}
		return asString(a) + asString(b);
	}

	/** a - b */
	public static Object subtract(Object a, Object b) {
		a = unwrap(a);
		b = unwrap(b);
		if (b == null) {
			return a;
		}
		if (a == null) {
			return negate(b);
		}
		return arithmetic('-', number(a), number(b));
	}

	/** -a */
	public static Object negate(Object a) {
		a = unwrap(a);
		if (a == null) {
			return null;
		}
		return arithmetic('-', Integer.valueOf(0), number(a));
	}

	/** a * b */
	public static Object multiply(Object a, Object b) {
		a = unwrap(a);
		b = unwrap(b);
		if (a == null || b == null) {
			return null;
		}
		return arithmetic('*', number(a), number(b));
	}

	/** a / b */
	public static Object divide(Object a, Object b) {
		a = unwrap(a);
		b = unwrap(b);
		if (a == null || b == null) {
			return null;
		}
		return arithmetic('/', number(a), number(b));
	}

	/** a % b, the remainder */
	public static Object remainder(Object a, Object b) {
		a = unwrap(a);
		b = unwrap(b);
		if (a == null || b == null) {
			return null;
		}
		return arithmetic('%', number(a), number(b));
	}

	/**
	 * a : b, a range: two cell references give the rectangle of the grid their cells span (a CellRange, which
	 * the range functions evaluate over); two numbers give the integers from a to b.
	 */
	public static Object range(Object a, Object b) {
		if (a instanceof ReferenceFunction && b instanceof ReferenceFunction) {
			return CellRange.spanning((ReferenceFunction) a, (ReferenceFunction) b);
		}
		a = unwrap(a);
		b = unwrap(b);
		if (a == null || b == null) {
			return null;
		}
		int from = number(a).intValue();
		int to = number(b).intValue();
		int step = from <= to ? 1 : -1;
		List list = new ArrayList();
		for (int i = from; i != to + step; i += step) {
			list.add(Integer.valueOf(i));
		}
		return list;
	}

	private static Number number(Object o) {
		Object n = toNumber(o);
		if (n == null) {
			throw new EvalException(asString(o));
		}
		return (Number) n;
	}

	private static boolean isExact(Number n) {
		return n instanceof Integer || n instanceof Long || n instanceof Short || n instanceof Byte
				|| n instanceof BigInteger || n instanceof BigDecimal;
	}

	private static BigDecimal toBigDecimal(Number n) {
		if (n instanceof BigDecimal) {
			return (BigDecimal) n;
		}
		if (n instanceof BigInteger) {
			return new BigDecimal((BigInteger) n);
		}
		if (isExact(n)) {
			return BigDecimal.valueOf(n.longValue());
		}
		return BigDecimal.valueOf(n.doubleValue());
	}

	/** Integer arithmetic stays integral (Integer when it fits), decimals stay BigDecimal, else double. */
	private static Number arithmetic(char op, Number a, Number b) {
		boolean integral = isExact(a) && isExact(b) && !(a instanceof BigDecimal) && !(b instanceof BigDecimal);
		if (integral && op != '/') {
			BigInteger x = toBigDecimal(a).toBigInteger();
			BigInteger y = toBigDecimal(b).toBigInteger();
			BigInteger r;
			switch (op) {
			case '+':
				r = x.add(y);
				break;
			case '-':
				r = x.subtract(y);
				break;
			case '*':
				r = x.multiply(y);
				break;
			default:
				if (y.signum() == 0) {
					throw new EvalException(asString(a) + op + asString(b));
				}
				r = x.remainder(y);
				break;
			}
			if (r.bitLength() < 32) {
				return Integer.valueOf(r.intValue());
			}
			if (r.bitLength() < 64) {
				return Long.valueOf(r.longValue());
			}
			return r;
		}
		if (isExact(a) && isExact(b)) {
			BigDecimal x = toBigDecimal(a);
			BigDecimal y = toBigDecimal(b);
			switch (op) {
			case '+':
				return x.add(y);
			case '-':
				return x.subtract(y);
			case '*':
				return x.multiply(y);
			default:
				if (y.signum() == 0) {
					throw new EvalException(asString(a) + op + asString(b));
				}
				if (op == '%') {
					return x.remainder(y);
				}
				if (a instanceof BigDecimal || b instanceof BigDecimal) {
					return x.divide(y, java.math.MathContext.DECIMAL64);
				}
				return Double.valueOf(x.doubleValue() / y.doubleValue());
			}
		}
		double x = a.doubleValue();
		double y = b.doubleValue();
		switch (op) {
		case '+':
			return Double.valueOf(x + y);
		case '-':
			return Double.valueOf(x - y);
		case '*':
			return Double.valueOf(x * y);
		case '/':
			return Double.valueOf(x / y);
		default:
			return Double.valueOf(x % y);
		}
	}

	/** The text of a value: "" for null, whole numbers without a fraction. */
	public static String asString(Object o) {
		o = unwrap(o);
		if (o == null) {
			return "";
		}
		if (o instanceof Double || o instanceof Float) {
			double d = ((Number) o).doubleValue();
			if (d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) < 1e15) {
				return Long.toString((long) d);
			}
			return o.toString();
		}
		if (o instanceof BigDecimal) {
			BigDecimal d = (BigDecimal) o;
			return d.signum() == 0 ? "0" : d.stripTrailingZeros().toPlainString();
		}
		if (o instanceof List) {
			// the elements' texts (a list may hold rows, row sets or cells)
			StringBuffer text = new StringBuffer("[");
			for (int i = 0; i < ((List) o).size(); i++) {
				text.append(i > 0 ? ", " : "").append(asString(((List) o).get(i)));
			}
			return text.append(']').toString();
		}
		return o.toString();
	}

	/** The texts of a list's elements, or of a single value; null for null. */
	public static String[] toStringArray(Object o) {
		o = unwrap(o);
		if (o == null) {
			return null;
		}
		if (o instanceof List) {
			List list = (List) o;
			String[] result = new String[list.size()];
			for (int i = 0; i < result.length; i++) {
				result[i] = asString(list.get(i));
			}
			return result;
		}
		return new String[] { asString(o) };
	}

	/** The formula text of a constant value (a text in quotes). */
	public static String format(Object o, int mode) {
		if (o instanceof String) {
			return '"' + (String) o + '"';
		}
		return asString(o);
	}

	/** A number or a date in a java.text pattern; other values as text. */
	public static String format(Object o, String pattern) {
		o = unwrap(o);
		if (pattern == null || pattern.length() == 0) {
			return asString(o);
		}
		if (o instanceof Number) {
			return new DecimalFormat(pattern).format(o);
		}
		if (o instanceof Date) {
			return new SimpleDateFormat(pattern).format((Date) o);
		}
		return asString(o);
	}

	/** A literal: a number, else true or false (a Boolean), else a date, else the text itself. */
	public static Object parse(String s) {
		if (s == null) {
			return null;
		}
		String t = s.trim();
		Object n = parseNumber(t);
		if (n != null) {
			return n;
		}
		if (t.equalsIgnoreCase(Boolean.TRUE.toString()) || t.equalsIgnoreCase(Boolean.FALSE.toString())) {
			return Boolean.valueOf(t);
		}
		for (int i = 0; i < DATE_PATTERNS.length; i++) {
			if (t.length() != DATE_PATTERNS[i].length()) {
				continue;
			}
			SimpleDateFormat f = new SimpleDateFormat(DATE_PATTERNS[i]);
			f.setLenient(false);
			try {
				return f.parse(t);
			} catch (ParseException e) {
				// not in this pattern
			}
		}
		return s;
	}

	private static Object parseNumber(String t) {
		if (t.length() == 0) {
			return null;
		}
		char c = t.charAt(0);
		if (!(Character.isDigit(c) || c == '-' || c == '+' || c == '.')) {
			return null;
		}
		try {
			if (t.indexOf('.') < 0 && t.indexOf('e') < 0 && t.indexOf('E') < 0) {
				BigInteger i = new BigInteger(t);
				if (i.bitLength() < 32) {
					return Integer.valueOf(i.intValue());
				}
				if (i.bitLength() < 64) {
					return Long.valueOf(i.longValue());
				}
				return new BigDecimal(i);
			}
			return Double.valueOf(t);
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
