/*
 * Declares a package-private class with no members.
 */
package bios.report.hazelnut;

class EmptyMarker {
}
