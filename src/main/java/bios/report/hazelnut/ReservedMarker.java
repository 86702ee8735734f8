/*
 * Declares an empty package-private class with no fields or methods.
 */
package bios.report.hazelnut;

class ReservedMarker
{
}
