package bios.report.api.customize;

/**
 * A cell computed by user code. The implementing class needs a public no-arg constructor.
 */
public interface CustomCell {

	/**
	 * Computes the cell's value from the evaluated arguments of its formula.
	 */
	Object calculate(Object[] args);
}
