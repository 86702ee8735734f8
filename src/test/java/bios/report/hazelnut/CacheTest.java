/*
 * Exercises three caches: TimedCache, which limits its entries by count and by two times; the
 * caches that delete an attachment's temporary file when its entry goes; and CacheStore, which
 * runs on ehcache's singleton CacheManager. The last test listens on the ehcache cache itself to
 * see what a put and a repeated put tell its listeners. CacheStore is shut down at the end so the
 * shared manager does not leak into other tests.
 */
package bios.report.hazelnut;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import bios.report.core.model.core.AttachFile;
import net.sf.ehcache.CacheException;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.event.CacheEventListener;

class CacheTest {

	@Test
	void timedCacheEvictsBySizeAndAge() throws Exception {
		TimedCache bySize = new TimedCache("size", 2, 60, 60);
		bySize.put("a", "1");
		bySize.put("b", "2");
		// A third entry in a cache of two evicts the first one put, "a".
		bySize.put("c", "3");
		// The keys come back in no set order, so they are sorted before comparing.
		assertEquals(List.of("b", "c"), bySize.keys().stream().sorted().toList());
		assertNull(bySize.get("a"));
		// A size below 1, here -1, is replaced by 50.
		assertEquals(50, new TimedCache("default", -1, 60, 60).maxSize); // a size below 1 falls back to 50

		TimedCache byAge = new TimedCache("age", 5, 0, 60);
		TimedCache byIdle = new TimedCache("idle", 5, 60, 0);
		byAge.put("a", "1");
		byIdle.put("a", "1");
		// With one of the two times at zero an entry is stale by the time 20 ms have passed.
		Thread.sleep(20);
		assertNull(byAge.get("a"));
		assertNull(byIdle.get("a"));
	}

	static AttachFile attachment() throws Exception {
		AttachFile file = new AttachFile();
		// A real temporary file, so whether the cache deletes it can be seen.
		file.setTmpFile(File.createTempFile("upload", ".tmp"));
		return file;
	}

	@Test
	void tempFilesAreDeletedWithTheirEntries() throws Exception {
		AttachFile removed = attachment(), evicted = attachment(), kept = attachment();
		// The shared upload cache deletes an entry's file when the entry is removed.
		TimedCache uploads = UploadCacheHolder.getInstance();
		uploads.put("removed", removed);
		uploads.remove("removed");
		assertFalse(removed.getTmpFile().exists());

		// Room for one entry: putting "kept" evicts "evicted", whose file is deleted.
		TimedCache small = new TempFileCleanup("small", 1, 60, 60);
		small.put("evicted", evicted);
		small.put("kept", kept);
		assertFalse(evicted.getTmpFile().exists());
		// The kept entry's file still exists, so delete() returns true and also removes it.
		assertTrue(kept.getTmpFile().delete());
	}

	@Test
	void cacheStoreRunsOnlyOnAManagerTheHostMade() {
		// its own ehcache configuration is hidden (empty)
		assertThrows(CacheException.class, () -> new CacheStore(null, null));
		// ehcache hands out the manager the host made and ignores the configuration given
		CacheManager.create();
		// With a manager already made, the constructor succeeds where it failed above.
		CacheStore store = new CacheStore(null, null);
		try {
			store.createCache("", 10, 60, 60, false, null, 0, 0, null); // the system cache's name is hidden (empty)
			store.createCache("reports", 10, 60, 60, false, null, 0, 0, null);
			// what the cache's listeners (a replicator to the peers, say) hear
			List<String> heard = new ArrayList<String>();
			// A proxy listener records the name of each notification; calls to Object's methods
			// such as equals and hashCode go to the list, so ehcache can keep the listener in its
			// set.
			CacheManager.getInstance().getCache("reports").getCacheEventNotificationService().registerListener(
					(CacheEventListener) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { CacheEventListener.class },
							(proxy, m, args) -> m.getDeclaringClass() == Object.class ? m.invoke(heard, args) : heard.add(m.getName())));
			store.put("r1", "report one", "");
			store.put("r2", "page", "page 2", "reports");
			store.put("r2", "page", "page two", "reports");
			// Only the puts into "reports" reach the listener: the first of key and subkey is a
			// put, the second an update.
			assertEquals(List.of("notifyElementPut", "notifyElementUpdated"), heard);
			store.put("x1", "other", "no such cache"); // goes to the system cache
			assertEquals("report one", store.get("r1", null));
			// lookup reads by key and subkey and sees the later value.
			assertEquals("page two", store.lookup("r2", "page"));
			assertEquals("other", store.get("x1", ""));
			// the key separator is hidden (empty): keys are matched by their first character
			store.removeByKeyPrefix("r");
			assertNull(store.lookup("r2", "page"));
			assertNull(store.get("r1", ""));
			// The entry under "x1" does not match the prefix and stays.
			assertEquals("other", store.get("x1", ""));
		} finally {
			// Shut down in finally so the manager is released even when an assertion fails.
			store.shutdown();
		}
	}
}
