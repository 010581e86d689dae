/*
 * Wraps android.util.Log behind the static enabled switch; setting the switch to false silences
 * every method.
 */
package unnamed;

import android.util.Log;

public final class Logger {

	public static boolean enabled = true;

	public static final void logInfo(String message) {
		if (enabled)
			Log.i("", message);
	}

	public static final void logInfoTagged(String tag, String message) {
		if (enabled)
			Log.i(tag, message);
	}

	/**
	 * Element 1 of a new Throwable's stack trace is the method that called logError, so its file
	 * name becomes the tag and its frame is appended to the message; logDebug does the same at
	 * debug level.
	 */
	public static final void logError(String message) {
		if (enabled) {
			StackTraceElement[] stacks = (new Throwable()).getStackTrace();
			if (stacks != null && stacks.length > 1)
				Log.e(stacks[1].getFileName(), (new StringBuilder()).append(message).append("")
						.append(stacks[1].toString()).toString());
			else
				Log.e("", message);
		}
	}

	public static final void logDebug(String message) {
		if (enabled) {
			StackTraceElement[] stacks = (new Throwable()).getStackTrace();
			if (stacks != null && stacks.length > 1)
				Log.d(stacks[1].getFileName(), (new StringBuilder()).append(message).append("")
						.append(stacks[1].toString()).toString());
			else
				Log.d("", message);
		}
	}
}
