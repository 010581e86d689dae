package com.jalmeno.zqzr.ui;

import net.http.HttpConnectionUtil;
import net.http.RequestMethod;

/**
 * Fetches a job's url (query included) with a GET on its own thread once started; ResponseCallback
 * stores the reply in the job.
 */
final class ResponseHolder extends Thread {
	final RequestJob response;

	ResponseHolder(RequestJob response) {
		this.response = response;
	}

	@Override
	public final void run() {
		HttpConnectionUtil.request(this.response.url, "", RequestMethod.GET, false, new ResponseCallback(this));
	}
}
