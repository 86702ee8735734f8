package bios.report.hazelnut;

import java.io.ByteArrayInputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Element;
import net.sf.ehcache.distribution.RMICacheReplicatorFactory;

/**
 * 
 * CacheStore is the implementation of CacheService.
 * 
 */
public class CacheStore implements CacheService {

    private CacheManager cacheManager;
    private List cacheNames;

    /**
     * Constructs a CacheStore object
     * 
     * @param rmiHostList
     *            a list of strings representing rmi hosts and ports.
     * @param reportIDs
     *            names appended to each peer url.
     */
    public CacheStore(String[] rmiHostList, String[] reportIDs) {

        String configuration = null;

        // Load the configurations
        StringBuffer bfr = new StringBuffer(1000);

        bfr.append(MESSAGES[12]);
            bfr.append(MESSAGES[10]);
            bfr.append(MESSAGES[7]);
            if (rmiHostList != null) {
                
                // Determine the local url
                String[] localHost = resolveLocalPeer(rmiHostList);

                // create all possible combinations
                List urlList = new ArrayList();
                String baseRMI = MESSAGES[4];

                for (int i = 0; i < rmiHostList.length; i++) {

                    // Skip the null item
                    if (rmiHostList[i] == null) {
                        continue;
                    }

                    urlList.add(baseRMI + rmiHostList[i] + "" + MESSAGES[0]);
                }

                if (reportIDs != null) {
                    for (int j = 0; j < reportIDs.length; j++) {
                        for (int i = 0; i < rmiHostList.length; i++) {

                            // Skip the null item
                            if (rmiHostList[i] == null) {
                                continue;
                            }
                            urlList.add(baseRMI + rmiHostList[i] + "" + reportIDs[j]);
                        }
                    }
                }

                // output the list of urls to the configuration
                bfr.append(MESSAGES[8]);
                bfr.append(MESSAGES[11]);
                for (int x = 0; x < urlList.size(); x++) {
                    if (x > 0) {
                        bfr.append("");
                    }

                    bfr.append((String) urlList.get(x));
                }
                bfr.append(MESSAGES[2]);
    
                bfr.append(MESSAGES[6]);
                if (localHost[0] != null)
                    bfr.append(MESSAGES[3]).append(localHost[0]).append(MESSAGES[13]).append(localHost[1]).append(MESSAGES[2]);
            }

            bfr.append(MESSAGES[9]);
    
            bfr.append(MESSAGES[5]);
            
            configuration = bfr.toString();

        cacheManager = CacheManager.create(new ByteArrayInputStream(configuration.getBytes()));
    }

    /**
     * Try to resolve the local host address in the url array
     * 
     * @param rmiHostList
     *            the array of rmi host address; the matching entry is set to null
     * @return a string array with [host, port]
     */
    private String[] resolveLocalPeer(String[] rmiHostList) {

        // Collect the non-loopback addresses of this machine and find the first listed peer that is local.
        ArrayList localIPs = new ArrayList();
        try {
            Enumeration nics = NetworkInterface.getNetworkInterfaces();

            while (nics.hasMoreElements()) {
                NetworkInterface iface = (NetworkInterface) nics.nextElement();
                Enumeration en = iface.getInetAddresses();

                InetAddress inf = null;
                while (en.hasMoreElements()) {
                    inf = (InetAddress) en.nextElement();
                    if (inf.isLoopbackAddress()) {
                        continue;
                    }

                    if (inf.getHostAddress().indexOf("") == -1) {
                        localIPs.add(inf.getHostAddress());
                    }
                }
            }
        } catch (Exception ex) {
            // ignore
        }

        String localRMIHost = null;
        String localRMIPort = null;

        for (int i = 0; i < rmiHostList.length; i++) {
            String[] tmpStr = rmiHostList[i].split("");
            for (Iterator itr = localIPs.iterator(); itr.hasNext();) {
                String tmpIP = (String) itr.next();
                if (tmpIP.equals(tmpStr[0].trim())) {
                    localRMIHost = tmpIP;
                    localRMIPort = tmpStr[1].trim();
                    rmiHostList[i] = null;
                    break;
                }
            }

            if (localRMIHost != null) {
                break;
            }
        }
        return new String[] { localRMIHost, localRMIPort };
    }

    /**
     * Create a cache and register it with the cache manager.
     * 
     * @param cacheName
     *            The name of the cache
     * @param cacheSize
     *            the cache size in number of entries.
     * @param timeToLive
     *            time to live in seconds
     * @param timeToIdle
     *            time to idle in seconds
     * @param overflowToDisk
     *            true to allow disk overflow
     * @param dsPath
     *            the disk store path, or null
     * @param maxDiskElements
     *            the number of elements on the disk.
     * @param spoolBufferSize
     *            the size of the disk buffer in MB.
     * @param hosts
     *            non-null to register an rmi replicator
     */
    @Override
    public void createCache(String cacheName, int cacheSize, int timeToLive, int timeToIdle, boolean overflowToDisk, String dsPath, int maxDiskElements, int spoolBufferSize, String[] hosts) {

        // create the local cache
        Cache cache = new Cache(cacheName, cacheSize, overflowToDisk, false, timeToLive, timeToIdle);

        // Add disk configuration
        if (overflowToDisk == true) {

            // Set disk overflow store path
            if (dsPath != null) {
                cache.setDiskStorePath(dsPath);
            }

            // Set the maximum number of items on the disk
            cache.getCacheConfiguration().setMaxElementsOnDisk(maxDiskElements);

            // Set the disk buffer size
            cache.getCacheConfiguration().setDiskSpoolBufferSizeMB(spoolBufferSize);
        }

        // Add rmi configurations if required
        if (hosts != null) {
            cache.getCacheEventNotificationService()
                    .registerListener(new RMICacheReplicatorFactory().createCacheEventListener(new Properties()));
        }

        cacheManager.addCache(cache);

        if (MESSAGES[0].equals(cacheName) == false) {
            if (cacheNames == null) {
                cacheNames = new ArrayList(5);
            }

            cacheNames.add(cacheName);
        }
    }

    /**
     * Put the values into the cache.
     * 
     * @param objectID
     *            the key
     * @param value
     *            the value of the key
     * @param cacheName
     *            the cache
     */
    @Override
    public void put(String objectID, Object value, String cacheName) {

        // Get the cache
        Cache cache = getCache(cacheName);

        // If the value is null, remove the entry
        if (value == null) {
            cache.remove(objectID);
            return;
        }

        // Put the data into the cache
        Map mp = new HashMap();
        mp.put(MESSAGES[1], value);
        Element e = new Element(objectID, mp);
        cache.put(e);
    }

    /**
     * Put the values into the cache.
     * 
     * @param objectID
     *            the key
     * @param key
     *            the "key" of the value
     * @param value
     *            the value of the key
     * @param cacheName
     *            the cache
     */
    @Override
    public void put(String objectID, String key, Object value, String cacheName) {

        // Get the cache
        Cache cache = getCache(cacheName);

        // Try to load the existing element
        Map mp = getElementMap(objectID, cache);

        if (mp != null) {
            mp.put(key, value);

            // put back, so that a copy on disk or on the peers gets the change too
            cache.put(new Element(objectID, mp));
            return;
        }

        // Create a new Map for the element
        mp = new HashMap();
        mp.put(key, value);
        Element e = new Element(objectID, mp);
        cache.put(e);
    }

    /**
     * Get an object from the cache.
     * 
     * @param objectID
     *            the object ID
     * @param cacheName
     *            the cache
     * @return the object, or null if not existed.
     */
    @Override
    public Object get(String objectID, String cacheName) {
        Object value = null;

        Cache cache = getCache(cacheName);

        Map mp = getElementMap(objectID, cache);

        if (mp != null) {
            value = mp.get(MESSAGES[1]);
        }

        return value;
    }

    /**
     * Get an object from the cache.
     * 
     * @param objectID
     *            the object ID
     * @param key
     *            the "key" of the value
     * @param cacheName
     *            the cache
     * @return the object, or null if not existed.
     */
    @Override
    public Object get(String objectID, String key, String cacheName) {

        Object value = null;
        Cache cache = getCache(cacheName);
        Map mp = getElementMap(objectID, cache);

        if (mp != null) {
            value = mp.get(key);
        }

        return value;
    }

    /**
     * Get an object from the system cache, then from each of the user caches.
     * 
     * @param objectID
     *            the object ID
     * @param key
     *            the "key" of the value
     * @return the object, or null if not existed.
     */
    @Override
    public Object lookup(String objectID, String key) {

        Object value = null;

        // Get the object from system cache
        value = get(objectID, key, MESSAGES[0]);

        if (value != null) {
            return value;
        }

        // Get the object from each of the user caches
        if (cacheNames != null) {
            for (int i = 0; i < cacheNames.size(); i++) {

                value = get(objectID, key, (String) cacheNames.get(i));
                if (value != null) {
                    break;
                }
            }
        }

        return value;
    }

    /**
     * Get the cache for the specified cache name, or return the default cache if the specified cache name cannot
     * be found.
     * 
     * @param cacheName
     *            the name of the cache to be located.
     * @return the associated cache or return the default cache.
     */
    private Cache getCache(String cacheName) {
        Cache cache = null;

        if (cacheName == null || cacheName.trim().length() == 0) {
            cacheName = MESSAGES[0];
        }

        cache = cacheManager.getCache(cacheName);

        if (cache == null) {
            ReportLog.logWarning(MESSAGES[14] + cacheName + MESSAGES[15], true);

            cache = cacheManager.getCache(MESSAGES[0]);
        }

        return cache;
    }

    /**
     * Get the map object from the cache.
     * 
     * @param objectID
     *            the object ID
     * @param cache
     *            the object cache
     * @return the map stored in the cache.
     */
    private Map getElementMap(String objectID, Cache cache) {
        Map mp = null;
        Element e = cache.get(objectID);
        if (e != null) {
            mp = (Map) e.getObjectValue();
        }
        return mp;
    }

    /**
     * Remove all entries with the specified objectID prefix in the local and all other caches.
     * 
     * @param entryKey
     *            The key to be removed
     */
    @Override
    public void removeByKeyPrefix(String entryKey) {

        if (entryKey == null) {
            return;
        }

        // Remove the cache entries from the system cache
        Cache cache = getCache(MESSAGES[0]);

        List keys = cache.getKeys();
        for (int x = 0; x < keys.size(); x++) {
            String objectKey = (String) keys.get(x);
            if (entryKey.equals(objectKey.split(MESSAGES[16])[0])) {
                cache.remove(objectKey);
            }
        }

        // Remove the cache entries from all the user created caches
        if (cacheNames != null) {

            for (int i = 0; i < cacheNames.size(); i++) {
                cache = getCache((String) cacheNames.get(i));
                keys = cache.getKeys();

                for (int x = 0; x < keys.size(); x++) {
                    String objectKey = (String) keys.get(x);
                    if (entryKey.equals(objectKey.split(MESSAGES[16])[0])) {
                        cache.remove(objectKey);
                    }
                }

            }
        }
    }

    /**
     * Shutdown the cache store
     */
    @Override
    public void shutdown() {
        cacheManager.shutdown();
    }

    private static final String[] MESSAGES;

    /**
     * Fill in the message table.
     */
    static {
        String[] strings = new String[17];
        String[] ptr = strings;
        String tmpstr = "";
        int counter = 0;
        int state = -1;
        while (true) {
            char[] chars = tmpstr.toCharArray();
            int length = chars.length;
            for (int x = 0; x < (length = length); x++) {
                int key;
                switch (x % 5) {
                case 0:
                    key = 74;
                    break;
                case 1:
                    key = 74;
                    break;
                case 2:
                    key = 18;
                    break;
                case 3:
                    key = 123;
                    break;
                default:
                    key = 19;
                    break;
                }
                chars[x] = (char) (chars[x] ^ key);
            }
            tmpstr = new String(chars).intern();
            switch (state) {
            default:
                ptr[counter] = tmpstr;
                ptr = strings;
                counter = 1;
                tmpstr = "";
                state = 0;
                continue;
            case 0:
                ptr[counter] = tmpstr;
                ptr = strings;
                counter = 2;
                tmpstr = "";
                state = 1;
                continue;
            case 1:
                ptr[counter] = tmpstr;
                ptr = strings;
                counter = 3;
                tmpstr = "";
                state = 2;
                continue;
            case 2:
                ptr[counter] = tmpstr;
                ptr = strings;
                counter = 4;
                tmpstr = "";
                state = 3;
                continue;
            case 3:
                ptr[counter] = tmpstr;
                ptr = strings;
                counter = 5;
                tmpstr = "";
                state = 4;
                continue;
            case 4:
                ptr[counter] = tmpstr;
                ptr = strings;
                counter = 6;
                tmpstr = "";
                state = 5;
                continue;
            case 5:
                ptr[counter] = tmpstr;
                ptr = strings;
                counter = 7;
                tmpstr = "";
                state = 6;
                continue;
            case 6:
                ptr[counter] = tmpstr;
                ptr = strings;
                counter = 8;
                tmpstr = "";
                state = 7;
                continue;
            case 7:
                ptr[counter] = tmpstr;
                ptr = strings;
                counter = 9;
                tmpstr = "";
                state = 8;
                continue;
            case 8:
                ptr[counter] = tmpstr;
                ptr = strings;
                counter = 10;
                tmpstr = "";
                state = 9;
                continue;
            case 9:
                ptr[counter] = tmpstr;
                ptr = strings;
                counter = 11;
                tmpstr = "";
                state = 10;
                continue;
            case 10:
                ptr[counter] = tmpstr;
                ptr = strings;
                counter = 12;
                tmpstr = "";
                state = 11;
                continue;
            case 11:
                ptr[counter] = tmpstr;
                ptr = strings;
                counter = 13;
                tmpstr = "";
                state = 12;
                continue;
            case 12:
                ptr[counter] = tmpstr;
                ptr = strings;
                counter = 14;
                tmpstr = "";
                state = 13;
                continue;
            case 13:
                ptr[counter] = tmpstr;
                ptr = strings;
                counter = 15;
                tmpstr = "";
                state = 14;
                continue;
            case 14:
                ptr[counter] = tmpstr;
                ptr = strings;
                counter = 16;
                tmpstr = "";
                state = 15;
                continue;
            case 15:
                ptr[counter] = tmpstr;
                MESSAGES = strings;
            }
            break;
        }
    }
}
