package bios.report.api.events;

/**
 * Export event listener registered in the factory registry.
 */
public interface IExportEventListener {
}
