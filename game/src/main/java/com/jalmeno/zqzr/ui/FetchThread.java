package com.jalmeno.zqzr.ui;

import net.http.HttpConnectionUtil;
import net.http.RequestMethod;

/**
 * Sends one POST request on its own thread once started.
 */
final class FetchThread extends Thread {
	final FetchOwner owner;
	final String endpoint;
	final boolean verbose;

	FetchThread(FetchOwner owner, String endpoint) {
		this.owner = owner;
		this.endpoint = endpoint;
		this.verbose = false;
	}

	@Override
	public final void run() {
		new HttpConnectionUtil();
		// owner.body is read here, when the thread runs, not when it is built; verbose is always
		// false.
		HttpConnectionUtil.request(this.owner.body, this.endpoint, RequestMethod.POST, this.verbose, new LoadResultCallback(this));
	}
}
