package com.tz.sdk.listener;

/** Receives the outcome when the pay centre closes. */
public interface PayListener {
	void onPaySuccess();
	void onPayCancel();
}
