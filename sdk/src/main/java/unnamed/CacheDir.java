/*
 * Picks and creates a cache directory: a "LazyList" folder on external storage when storage is
 * mounted, otherwise the app's internal cache directory.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public final class CacheDir {

	private File cacheDir;

	public CacheDir(Context context) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			cacheDir = new File(Environment.getExternalStorageDirectory(),
					"LazyList");
		} else {
			cacheDir = context.getCacheDir();
		}
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
	}
}
