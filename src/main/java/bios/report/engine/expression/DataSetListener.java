package bios.report.engine.expression;

/**
 * A listener a grid binds to a data set while it is calculated (DataSetEntity.setListener).
 */
public interface DataSetListener {
}
