package bios.report.core.model;

/**
 * An element of a report that writes itself as template XML.
 */
public interface Saveable {

	String toXML();
}
