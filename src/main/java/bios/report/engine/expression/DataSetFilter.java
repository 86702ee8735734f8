package bios.report.engine.expression;

/**
 * A filter a grid binds to a data set while it is calculated (DataSetEntity.setFilter).
 */
public interface DataSetFilter {
}
