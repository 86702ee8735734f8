package bios.report.hazelnut;

import bios.report.engine.ExtGrid;
import bios.report.engine.ReportContext;
import bios.report.engine.dataset.DataSetEntity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The function registry of the formula language (name -> Function class, the names that
 * may follow a data set as ds.name(...)) and the macro expanders of the formula texts.
 */
public class ReportStreamLoader {

	private static final Map functions = new HashMap();

	private static final Map listFunctions = new HashMap();

	private static final List macroExpanders = new ArrayList();

	private ReportStreamLoader() {
	}

	/** Reads function and macro definitions from a stream. */
	public static void load(InputStream in) {
		throw new UnsupportedOperationException("The formula functions");
	}

	/** The registered MacroExpanders, applied to formula texts in order. */
	public static List getMacroExpanders() {
		return macroExpanders;
	}

	public static boolean isKnownFunction(String name) {
		return functions.containsKey(key(name));
	}

	/** Whether the function may follow a data set (ds.name(...)). */
	public static boolean isListFunction(String name) {
		return listFunctions.containsKey(key(name));
	}

	public static Function createFunction(String name, ExtGrid owner, DataSetEntity set) {
		return createFunction(name, owner, null, set);
	}

	public static Function createFunction(String name, ReportContext scope, DataSetEntity set) {
		return createFunction(name, null, scope, set);
	}

	public static Function createFunction(String name, ExtGrid owner, ReportContext scope) {
		return createFunction(name, owner, scope, null);
	}

	/** A new instance of the function registered under the name, bound to its grid, scope and data set. */
	public static Function createFunction(String name, ExtGrid owner, ReportContext scope, DataSetEntity set) {
		Class type = (Class) functions.get(key(name));
		if (type == null) {
			type = (Class) listFunctions.get(key(name));
		}
		if (type == null) {
			throw new UnsupportedOperationException("The formula functions");
		}
		Function function;
		try {
			function = (Function) type.getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw new EvalException(name, e);
		}
		function.initialize(owner, scope, set);
		return function;
	}

	private static String key(String name) {
		return name == null ? null : name.toLowerCase();
	}
}
