/*
 * Posts a progress-refresh message to the service's handler each time the timer fires.
 */
package com.tz.sdk.down;

import java.util.TimerTask;

final class ProgressTask extends TimerTask {
	final DownloadFileService service;

	ProgressTask(DownloadFileService service) {
		super();
		this.service = service;
	}

	@Override
	public final void run() {
		service.handler.sendEmptyMessage(1);
	}
}
