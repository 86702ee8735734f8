/*
 * Holds two byte arrays side by side; both getters hand back the very arrays given to the
 * constructor, uncopied.
 */
package bios.report.hazelnut;

final class BytePair {

    BytePair(byte first[], byte second[]) {
        this.first = first;
        this.second = second;
    }

    public byte[] getFirst() {
        return first;
    }

    public byte[] getSecond() {
        return second;
    }

    private final byte first[];
    private final byte second[];
}
