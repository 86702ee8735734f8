package bios.report.hazelnut;

/**
 * A palette handed to a {@link Context}. Its callers use the type only.
 */
public class Palette {
}
