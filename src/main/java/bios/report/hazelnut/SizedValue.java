package bios.report.hazelnut;

/**
 * A value that knows its size (TypedValueMap).
 */
public interface SizedValue {

	int size();
}
