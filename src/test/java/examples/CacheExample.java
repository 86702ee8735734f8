package examples;

import java.io.File;

import bios.report.core.model.core.AttachFile;
import bios.report.hazelnut.CacheStore;
import bios.report.hazelnut.UploadCacheHolder;
import bios.report.hazelnut.TimedCache;
import net.sf.ehcache.CacheManager;

/**
 * The caches as a host uses them: a TimedCache evicting by size, the upload cache of
 * UploadCacheHolder deleting an upload's temp file when its entry goes, and a CacheStore on the
 * ehcache manager the host made.
 */
public class CacheExample {

	public static void main(String[] args) throws Exception {
		TimedCache cache = new TimedCache("pages", 2, 60, 30);
		cache.put("p1", "page 1");
		cache.put("p2", "page 2");
		cache.put("p3", "page 3");
		System.out.println("kept " + cache.keys() + ", p1 = " + cache.get("p1"));

		AttachFile upload = new AttachFile();
		upload.setTmpFile(File.createTempFile("upload", ".tmp"));
		UploadCacheHolder.getInstance().put("upload", upload);
		UploadCacheHolder.getInstance().remove("upload");
		System.out.println("temp file exists after removal: " + upload.getTmpFile().exists());

		CacheManager.create(); // CacheStore's own configuration is hidden: it runs on this manager
		CacheStore store = new CacheStore(null, null);
		store.createCache("reports", 100, 600, 300, false, null, 0, 0, null);
		store.put("r1", "title", "Sales 2024", "reports");
		System.out.println("r1 title = " + store.get("r1", "title", "reports"));
		store.shutdown();
	}
}
