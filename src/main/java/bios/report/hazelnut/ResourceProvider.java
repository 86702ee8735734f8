package bios.report.hazelnut;

/**
 * Interface for providing access to resources in the environment.
 */
public interface ResourceProvider {
  public byte[] getBytes(final String name);
  /**
   * Return a report for the given query, name and path.
   */
  public ReportView resolve(final String query, String name, String path);
}
