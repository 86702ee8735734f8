/*
 * Single-method source of a value, read through getValue with no arguments.
 */
package bios.report.hazelnut;

public interface ValueSupplier {

    Object getValue();
}
