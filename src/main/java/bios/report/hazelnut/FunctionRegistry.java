package bios.report.hazelnut;

import bios.report.engine.ExtGrid;
import bios.report.engine.ReportContext;
import bios.report.engine.dataset.DataSetEntity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The function registry of the formula language (name -> Function class, the names that
 * may follow a data set as ds.name(...)) and the macro expanders of the formula texts.
 */
public class FunctionRegistry {

	private static final Map functions = new HashMap();

	private static final Map listFunctions = new HashMap();

	private static final List macroExpanders = new ArrayList();

	/** The registry the product ships: one Function class name a line. */
	private static final String REGISTRY = "functions.txt";

	private static boolean loaded;

	private FunctionRegistry() {
	}

	/** Loads the registry the product ships, once (Initializer.init, and the first look-up of a name). */
	public static synchronized void loadFunctions() {
		if (loaded) {
			return;
		}
		loaded = true;
		InputStream in = FunctionRegistry.class.getResourceAsStream(REGISTRY);
		if (in == null) {
			throw new IllegalStateException(REGISTRY);
		}
		try {
			load(in);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				// a read resource: nothing to do
			}
		}
	}

	/**
	 * Reads function classes from a stream: one class name a line (blank lines skipped). Each class is
	 * registered under its simple name (case ignored); a data-set function (AbstractContextFunction) may
	 * also follow a data set (ds.name(...)).
	 */
	public static synchronized void load(InputStream in) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				String name = line.trim();
				if (name.length() == 0) {
					continue;
				}
				Class type = Class.forName(name);
				if (!Function.class.isAssignableFrom(type)) {
					throw new EvalException(name);
				}
				functions.put(key(type.getSimpleName()), type);
				if (AbstractContextFunction.class.isAssignableFrom(type)) {
					listFunctions.put(key(type.getSimpleName()), type);
				}
			}
		} catch (IOException e) {
			throw new EvalException(e.getMessage(), e);
		} catch (ClassNotFoundException e) {
			throw new EvalException(e.getMessage(), e);
		}
	}

	/** The registered MacroExpanders, applied to formula texts in order. */
	public static List getMacroExpanders() {
		return macroExpanders;
	}

	public static boolean isKnownFunction(String name) {
		loadFunctions();
		return functions.containsKey(key(name));
	}

	/** Whether the function may follow a data set (ds.name(...)). */
	public static boolean isListFunction(String name) {
		loadFunctions();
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
		loadFunctions();
		Class type = (Class) functions.get(key(name));
		if (type == null) {
			type = (Class) listFunctions.get(key(name));
		}
		if (type == null) {
			throw new EvalException(name);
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
