/*
 * A static, mutable Context slot shared by any code that reads or assigns it.
 */
package unnamed;

import android.content.Context;

/**
 * 应用上下文
 */
public final class AppContextHolder {
    public static Context context;
}
