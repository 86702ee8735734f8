package bios.report.api.events;

/**
 * Fillin event listener registered in the factory registry.
 */
public interface IFillinEventListener {
}
