package bios.report.hazelnut;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * A simple TimedCache.
 * <p>
 * Example:
 *
 * <pre>
 * TimedCache cache = new TimedCache(&quot;cache&quot;, 20, 300, 60);
 * cache.put(&quot;a&quot;, new Integer(1));
 * Integer value = (Integer) cache.get(&quot;a&quot;);
 * </pre>
 * <p>
 * Arguments for constructor: name : the cache name; size : the maximum number
 * of entries; maxAgeSeconds: purge objects when older than this;
 * maxIdleSeconds : purge objects when not accessed for this period.
 */
public class TimedCache {
	private String name;
	// Value attributes
	public int maxSize;
	private int maxAge;
	private int maxIdle;

	private HashMap entries;
	private LinkedList insertionOrder;
	private LinkedList accessOrder;

	public static boolean singleStep;

	/**
	 * Create the cache Specify the number of entries (values below 1 fall back
	 * to 50), and the maximum age for an object, and the maximum idle time for
	 * an object.
	 */
	public TimedCache(String name, int size, int maxAgeSeconds,
			int maxIdleSeconds) {
		this.name = name;
		this.maxSize = size;
		this.maxAge = maxAgeSeconds * 1000;
		this.maxIdle = maxIdleSeconds * 1000;

		if (maxSize < 1)
			maxSize = 50;

		entries = new HashMap(maxSize);
		insertionOrder = new LinkedList();
		accessOrder = new LinkedList();
	}

	/** Get the cache name */
	public String getName() {
		return name;
	}

	/** Check the keys in the cache */
	public List keys() {
		return new ArrayList(entries.keySet());
	}

	/** Get an entry from the cache. Returns null if the entry is not available. */
	public synchronized Object get(String key) {
		evictExpired();

		TimedEntry e = (TimedEntry) entries.get(key);
		if (e != null) {
			// update access and position
			e.accessed = System.currentTimeMillis();
			accessOrder.remove(e);
			accessOrder.add(e);

			return e.value;
		}

		return null;
	}

	/** Put an entry into the cache. */
	public synchronized void put(String key, Object value) {
		boolean singleStep = TimedCache.singleStep;
		evictExpired();

		if (entries.containsKey(key)) {
			remove(key);
		}

		// maintain size
		while (entries.size() >= maxSize) {
			TimedEntry e = (TimedEntry) insertionOrder.getFirst();
			remove(e.key);

			if (singleStep)
				break;
		}

		TimedEntry e = new TimedEntry(this, key, value);

		// add to the map and to both linked lists
		entries.put(key, e);
		insertionOrder.add(e);
		accessOrder.add(e);

		onPut(key, value);
		if (RuntimeFlags.debugMode)
			TimedCache.singleStep = !singleStep;
	}

	/** Remove an entry from the cache. */
	public synchronized void remove(String key) {
		Object value = entries.remove(key);
		if (value != null) {
			insertionOrder.remove(value);
			accessOrder.remove(value);
		}

		onRemove(key, value == null ? null : ((TimedEntry) value).value);
	}

	protected void onPut(String key, Object value) {
	}

	protected void onRemove(String key, Object value) {
	}

	/** Clear all entries */
	public synchronized void clear() {
		entries.clear();
		insertionOrder.clear();
		accessOrder.clear();
	}

	/** Remove expired entries */
	private synchronized void evictExpired() {
		boolean singleStep = TimedCache.singleStep;

		// maintain max age
		while (insertionOrder.size() > 0) {
			TimedEntry e = (TimedEntry) insertionOrder.getFirst();
			if (System.currentTimeMillis() - e.created > maxAge) {
				remove(e.key);

				if (singleStep)
					break;
			} else {
				break;
			}
		}

		// maintain max idle
		while (accessOrder.size() > 0) {
			TimedEntry e = (TimedEntry) accessOrder.getFirst();
			if (System.currentTimeMillis() - e.accessed > maxIdle) {
				remove(e.key);

				if (singleStep)
					break;
			} else {
				break;
			}
		}
	}

	/** Test method */
	public static void main(String[] args) throws Exception {
		boolean singleStep = TimedCache.singleStep;

		TimedCache cache = new TimedCache("", 3, 13, 8);
		cache.put("", "");
		cache.put("", "");
		cache.put("", "");
		cache.put("", "");

		System.out.println(cache.entries);
		System.out.println(cache.insertionOrder);
		System.out.println(cache.accessOrder);

		// wait
		java.lang.Thread.sleep(5 * 1000);

		System.out.println(cache.get(""));
		System.out.println(cache.entries);
		System.out.println(cache.insertionOrder);
		System.out.println(cache.accessOrder);

		// wait
		java.lang.Thread.sleep(5 * 1000);

		System.out.println(cache.get(""));
		System.out.println(cache.entries);
		System.out.println(cache.insertionOrder);
		System.out.println(cache.accessOrder);
		java.lang.Thread.sleep(5 * 1000);

		System.out.println(cache.get(""));
		System.out.println(cache.entries);
		System.out.println(cache.insertionOrder);
		System.out.println(cache.accessOrder);

		if (singleStep)
			RuntimeFlags.debugMode = !RuntimeFlags.debugMode;
	}
}
