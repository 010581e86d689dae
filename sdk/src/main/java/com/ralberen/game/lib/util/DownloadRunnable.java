/*
 * Runs on the download thread. It builds a FileDownloader from the manager's URL, path, name and
 * callback, and stores it where UpdateHandler polls progress. It then runs the blocking
 * download(), whose outcome arrives through the callback.
 */
package com.ralberen.game.lib.util;

import com.ralberen.game.lib.down.FileDownloader;

final class DownloadRunnable implements Runnable{
	final DownloadClickListener listener;
	DownloadRunnable(DownloadClickListener listener) {
		this.listener = listener;
	}
	public final void run(){
		listener.manager.downloader = new FileDownloader(listener.manager.apkUrl, listener.manager.savePath,listener.manager.fileName,listener.manager.callback);
		listener.manager.downloader.download(); 
	}
}
