package bios.report.api.events;

/**
 * Print event listener registered in the factory registry.
 */
public interface IPrintEventListener {
}
