/*
 * Serves bundled bytes, content types and key names from a ResourceStore that is read by Java
 * serialization from a class-path resource on first use and then kept in a static field. The
 * resource name is built in the static initializer, and each public accessor goes through
 * loadIndex.
 */
package bios.report.hazelnut;

import java.io.ObjectInputStream;

public class BundledResources {

	private static ResourceStore index;
	private static final String resourceName;

	public static int revision = 0;

	static {
		// decode the index resource name
		char[] chars = "".toCharArray();
		// Each character is XORed with a key chosen by its position modulo 5, so the five keys
		// repeat every five characters.
		for (int pos = 0; pos < chars.length; pos++) {
			int key;
			switch (pos % 5) {
			case 0:
				key = 52;
				break;
			case 1:
				key = 44;
				break;
			case 2:
				key = 61;
				break;
			case 3:
				key = 121;
				break;
			default:
				key = 3;
				break;
			}
			chars[pos] = (char) (chars[pos] ^ key);
		}
		resourceName = new String(chars).intern();
	}

	private static ResourceStore loadIndex() {
		if (index == null) {
			ObjectInputStream ois = null;
			try {
				ois = new ObjectInputStream(Thread.currentThread()
						.getContextClassLoader().getResourceAsStream(
								resourceName));
			
				index = (ResourceStore) ois.readObject();
			} catch (Exception e) {
			
				// Any failure to open, read or cast the resource leaves an empty ResourceStore in
				// place, so later calls get that store rather than trying again.
				index = new ResourceStore();

			} finally {
			
				if (ois != null) {			
					try {
					
						ois.close();
					} catch (Exception e) {
					}

				}

			}
		}
		return index;
	}

	public static byte[] getBytes(String path) {
		return loadIndex().getBytes(path);
	}

	public static String getContentType(String path) {
		return loadIndex().getContentType(path);
	}

	public static String[] getNames() {
		return loadIndex().getKeys();
	}
}
