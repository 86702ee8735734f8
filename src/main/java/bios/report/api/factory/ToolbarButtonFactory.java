package bios.report.api.factory;

/**
 * Toolbar button factory; the factory registry holds its class.
 */
public interface ToolbarButtonFactory {
}
