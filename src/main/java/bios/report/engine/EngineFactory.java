package bios.report.engine;

/**
 * Makes the calculation engine.
 */
public class EngineFactory {

	private EngineFactory() {
	}

	/** @return {EngineHandle engine, String tag}; the tag is "" when there is none (there is none) */
	public static Object[] create() {
		return new Object[] { new DefaultEngine(), "" };
	}
}
