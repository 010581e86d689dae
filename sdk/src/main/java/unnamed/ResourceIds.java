/*
 * Looks up resource ids by name and type in the host app's package at runtime, so the SDK needs no
 * compile-time R class. Resources.getIdentifier returns 0 when no resource with that name and type
 * exists.
 */
package unnamed;

import android.content.Context;

public final class ResourceIds {

	public static int layoutId(Context context, String variable) {
		return context.getResources().getIdentifier(variable, "layout",
				context.getPackageName());
	}

	public static int stringId(Context context, String variable) {
		return context.getResources().getIdentifier(variable, "string",
				context.getPackageName());
	}

	public static int drawableId(Context context, String variable) {
		return context.getResources().getIdentifier(variable, "drawable",
				context.getPackageName());
	}

	public static int styleId(Context context, String variable) {
		return context.getResources().getIdentifier(variable, "style",
				context.getPackageName());
	}

	public static int resId(Context context, String variable) {
		return context.getResources().getIdentifier(variable, "id",
				context.getPackageName());
	}

}
