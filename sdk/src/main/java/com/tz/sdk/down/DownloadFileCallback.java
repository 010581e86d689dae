package com.tz.sdk.down;

/** Outcome of a DownloadWorker run. */
public interface DownloadFileCallback {
	void downloadError(Exception exception, String url);
	void downloadSuccess(Object obj);
}
