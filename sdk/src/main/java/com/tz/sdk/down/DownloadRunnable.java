/*
 * Creates a DownloadWorker from the service's item, save folder and file name and runs its
 * blocking download on the calling thread.
 */
package com.tz.sdk.down;

final class DownloadRunnable implements Runnable {

	final DownloadFileService service;

	DownloadRunnable(DownloadFileService service) {
		this.service = service;
	}

	@Override
	public final void run() {

		service.downloader = new DownloadWorker(
				service.fileInfo.getGameSoftUrl(), service.saveDir,
				service.fileName, service.callback);
		service.downloader.download();
	}
}
