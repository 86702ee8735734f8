package bios.report.core.model.core;

import java.io.Serializable;

/**
 * An element whose settings are an indexed list of string properties.
 */
public interface IPropSource extends Serializable, Cloneable {

	String[] getPropNames();

	String[] getProps();

	String getPropValue(int index);

	void setPropValue(int index, String value);

	void resetPropValue(int index);
}
