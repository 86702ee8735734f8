/*
 * A Saveable whose toXML always returns null.
 */
package bios.report.core.model.bizmodel;

import bios.report.core.model.Saveable;

public class CustomMap implements Saveable {
	@Override
	public String toXML() {
		return null;
	}
}
