package com.tz.sdk.listener;

/** Receives the decoded reply of a RequestTask (null when the request failed). */
public interface NetResultListener {
	void getResult(String result);
}
