package bios.report.hazelnut;

public class UploadCacheHolder
{
    private static TimedCache instance;
    
    public static TimedCache getInstance() {
        if (instance == null)
        {
            instance = new TempFileCleanup("", maxWidth, maxHeight, minWidth);
        }
        return instance;
    }
    
    public static int maxWidth = 2000;
    public static int maxHeight = 1800;
    public static int minWidth = 1200;
}
