/*
 * Cache entry owned by a TimedCache, holding a keyed value plus creation and last-access times in
 * milliseconds, both equal at construction.
 */
package bios.report.hazelnut;

class TimedEntry {
    Object value;
    long created;
    long accessed;
    String key;
    final TimedCache owner;

    TimedEntry(TimedCache source, String id, Object val) {
        owner = source;
        key = id;
        value = val;
        accessed = created = System.currentTimeMillis();
    }
}
