package bios.report.hazelnut;

/**
 * Cache of report objects, kept per cache name and object ID
 * (CacheStore keeps it in ehcache).
 */
public interface CacheService {

    public void createCache(String cacheName, int cacheSize, int timeToLive, int timeToIdle, boolean overflowToDisk,
            String dsPath, int maxDiskElements, int spoolBufferSize, String[] hosts);

    public void put(String objectID, Object value, String cacheName);

    public void put(String objectID, String key, Object value, String cacheName);

    public Object get(String objectID, String cacheName);

    public Object get(String objectID, String key, String cacheName);

    public Object lookup(String objectID, String key);

    public void removeByKeyPrefix(String entryKey);

    public void shutdown();
}
