package bios.report.api.factory;

/**
 * Toolbar factory registered in the factory registry.
 */
public interface IToolbarFactory {
}
