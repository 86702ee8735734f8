package bios.report.core.model.bizmodel;

import bios.report.core.model.Saveable;

/**
 * An object of a business model shown to users under a view name: a table, a SQL view or a field.
 */
public interface IViewObj extends Saveable {

	String getViewName();
}
