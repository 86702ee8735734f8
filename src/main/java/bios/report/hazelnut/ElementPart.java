package bios.report.hazelnut;

/**
 * A part of an element, as {@link SizedParts} counts it.
 */
public interface ElementPart {

	int getSize();
}
