/*
 * Holds the parts of an image loader: an in-memory cache, a cache directory chosen by CacheDir, a
 * weakly keyed synchronized map, a five-thread pool and the context.
 */
package unnamed;

import android.content.Context;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ImageLoader2 {

	MemoryCache memoryCache = new MemoryCache();
	CacheDir fileCache;
	private Map imageViews = Collections
			.synchronizedMap(new WeakHashMap());
	ExecutorService executor;
	Context context;

	public ImageLoader2(Context context) {
		fileCache = new CacheDir(context);
		executor = Executors.newFixedThreadPool(5);
		this.context = context;
	}
}
