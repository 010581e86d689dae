package com.jalmeno.zqzr.ui;

import net.http.HttpConnectionUtil;
import net.http.RequestMethod;

/**
 * Sends one POST request on its own thread once started.
 */
final class FetchThread extends Thread {
	final RequestJob result;
	final String endpoint;
	final boolean verbose;

	FetchThread(RequestJob result, String endpoint) {
		this.result = result;
		this.endpoint = endpoint;
		this.verbose = false;
	}

	@Override
	public final void run() {
		new HttpConnectionUtil();
		// result.url is read here, when the thread runs, not when it is built; verbose is always
		// false.
		HttpConnectionUtil.request(this.result.url, this.endpoint, RequestMethod.POST, this.verbose, new LoadResultCallback(this));
	}
}
