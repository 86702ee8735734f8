package bios.report.hazelnut;

import java.sql.CallableStatement;
import java.sql.SQLException;
import java.util.List;

/**
 * A parameter of a callable SQL statement.
 * 
 * 
 */
public class StatementParameter implements Comparable<StatementParameter> {
	private TypedSegment javaType;
	private String name;
	private StatementBinder binder;
	private ParamMode mode;
	private List<TypedSegment> children;
	private CharSequence text; 

	public StatementParameter(
		TypedSegment javaType,
		String name, 
		StatementBinder binder, 
		ParamMode mode,
		List<TypedSegment> children, 
		CharSequence text 
	) {
		this.javaType = javaType;
		this.name = name;
		this.binder = binder;
		this.mode = mode;
		this.children = children;
		this.text = text;
	}

	/**
	 * Lets the binder configure the statement for this parameter
	 * 
	 * @param cs the statement
	 * @param t the parameter index
	 * @throws SQLException
	 */
	public void configure(
		CallableStatement cs, 
		int t
	)
		throws SQLException 
	{
		binder.configureStatement(this, cs, t);
	}

	/**
	 * Whether the parameter is not input only
	 * 
	 * @return true unless the mode is INPUT
	 */
	public boolean canOutput() {
		return mode != ParamMode.INPUT;
	}
	
	/**
	 * Whether the parameter is not output only
	 * 
	 * @return true unless the mode is OUTPUT
	 */
	public boolean canInput() {
		return mode != ParamMode.OUTPUT;
	}

	/**
	 * Gets the concrete java type that is needed to bind and process
	 * 
	 * @return the type
	 */
	public TypedSegment getJavaType() {
		return javaType;
	}

	/**
	 * Gets the binder
	 * 
	 * @return the binder
	 */
	public StatementBinder getBinder() {
		return binder;
	}

	/**
	 * Gets the parameter mode
	 * 
	 * @return the mode
	 */
	public ParamMode getMode() {
		return mode;
	}

	/**
	 * Gets the parameter name
	 * 
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Gets the compiled parameter text
	 * 
	 * @return the text
	 */
	public CharSequence getText() {
		return text;
	}

	@Override
	public int compareTo(StatementParameter that) {
		return this.name.compareTo(that.name);
	}

	static CharSequence textOf(StatementParameter that) {
		return that.text;
	}

	static List childrenOf(StatementParameter that) {
		return that.children;
	}

	private static final int[] STRING_KEY = {38, 78, 98, 91, 103};

	private static final String[] STRINGS;
	static {
		String[] encoded = {"", ""};
		String[] a = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] s1 = encoded[n].toCharArray();
			for (int i0 = 0, length = s1.length; i0 < length; i0++) {
				s1[i0] =
					(char) (s1[i0] ^ STRING_KEY[i0 % 5]);
			}
			a[n] = new String(s1).intern();
		}
		STRINGS = a;
	}
	@Override
	public String toString() {
		int i = StatementSupport.counter;
		String retValue_;
		retValue_ = "" + name + "" + mode.toString().toLowerCase() + " " + binder.toString().toLowerCase() + STRINGS[1] + (text == null ? STRINGS[0] : "" + text.toString() + "");
		if (FlowSwitch.active) {
			++i;
			StatementSupport.counter = i;
		}
		return retValue_;
	}
}
