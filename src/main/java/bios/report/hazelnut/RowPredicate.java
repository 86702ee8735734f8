/*
 * Single-method callback that decides whether a FunctionRow is accepted.
 */
package bios.report.hazelnut;

public interface RowPredicate {
    boolean accepts(FunctionRow row);
}
