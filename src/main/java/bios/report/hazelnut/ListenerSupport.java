/*
 * Base for ElementList implementations that keeps added StatementParameter elements in insertion
 * order and ignores duplicates by equals.
 */
package bios.report.hazelnut;

import java.util.LinkedHashSet;

/**
 * Providing ElementList interface functions.
 */
public abstract class ListenerSupport implements ElementList {
	
	private LinkedHashSet<StatementParameter> listeners = new LinkedHashSet<StatementParameter>();

	@Override
	public void addElement(StatementParameter child) {
		listeners.add(child);
	}

	/**
	 * Returns the field itself, so callers' changes affect this set.
	 */
	public LinkedHashSet<StatementParameter> getListeners() {
		return listeners;
	}
}
