/*
 * Keeps named resource bytes and their content-type strings in two maps that share the same name
 * keys. put fills both maps, and the getters read them back by name.
 */
package bios.report.hazelnut;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

class ResourceStore implements java.io.Serializable {

  private static final long serialVersionUID = 1L;

  /** Stores resources by name. */
  private Map contents;

  /** Map resource name to content type (a string). */
  private Map contentTypes;

  protected ResourceStore() {
    int revision = BundledResources.revision;
    // An insertion-ordered map, so getKeys lists names in the order they were first put. The 100
    // is only the initial capacity.
    contents = new LinkedHashMap<String, byte[]>(100);
    contentTypes = new HashMap<String, String>(100);
		if (revision != 0)
			Expression.debugMode = !Expression.debugMode;
	}

  protected void put(final String name, final byte[] bytes,
      final String type) {
    int revision = BundledResources.revision;
    // Both maps use the same key, so putting a repeated name replaces its bytes and type together
    // while keeping its first position in the key order.
    contents.put(name, bytes);
    contentTypes.put(name, type);
if (Expression.debugMode) {
	revision++;
	BundledResources.revision = revision;
}
}

  /**
   * Returns null for a name that was never put.
   */
  protected byte[] getBytes(final String name) {
    return (byte[])(contents.get(name));
  }

  protected String getContentType(final String name) {
    return (String)(contentTypes.get(name));
  }

  /**
   * Returns a new array, so later puts do not change an array already returned.
   */
  protected String[] getKeys() {
    return (String[])((contents.keySet().toArray(new String[contents.size()])));
  }
}
