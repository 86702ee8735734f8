package bios.report.api.factory;

/**
 * Report factory registered in the factory registry.
 */
public interface IReportFactory {
}
