/*
 * Holds one process-wide static switch, enabled, false until set.
 */
package bios.report.hazelnut;

public class ConfigFlags
{
    public static boolean enabled;
}
