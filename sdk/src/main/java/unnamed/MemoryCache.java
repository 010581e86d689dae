/*
 * Sets up an access-ordered synchronized map with a size limit of a quarter of the maximum heap,
 * for example 64 MB when the heap limit is 256 MB.
 */
package unnamed;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class MemoryCache {

	private Map cache;
	private long size;
	private long limit;

	public MemoryCache() {
		cache = Collections.synchronizedMap(new LinkedHashMap(10, 1.5F, true));
		size = 0L;
		limit = 1000000L;
		limit = Runtime.getRuntime().maxMemory() / 4L;
	}
}
