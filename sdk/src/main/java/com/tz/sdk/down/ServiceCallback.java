/*
 * Turns worker results into handler messages: success posts 2 and failure posts 3, so the service
 * reacts on the handler's thread.
 */
package com.tz.sdk.down;

final class ServiceCallback implements DownloadFileCallback {
	final DownloadFileService service;

	ServiceCallback(DownloadFileService service) {
		this.service = service;
	}

	@Override
	public final void downloadError(Exception exception, String url) {
		service.handler.sendEmptyMessage(3);
	}

	@Override
	public final void downloadSuccess(Object obj) {
		service.handler.sendEmptyMessage(2);
	}
}
