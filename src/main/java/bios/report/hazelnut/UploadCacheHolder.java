/*
 * Lazily creates one shared TimedCache, a TempFileCleanup sized and aged by the public static
 * settings below.
 */
package bios.report.hazelnut;

public class UploadCacheHolder
{
    private static TimedCache instance;
    
    public static TimedCache getInstance() {
        if (instance == null)
        {
            // The settings are read only on this first call, so later changes do not reach the
            // existing cache.
            instance = new TempFileCleanup("", cacheSize, maxAgeSeconds, maxIdleSeconds);
        }
        return instance;
    }
    
    public static int cacheSize = 2000;
    public static int maxAgeSeconds = 1800;
    public static int maxIdleSeconds = 1200;
}
