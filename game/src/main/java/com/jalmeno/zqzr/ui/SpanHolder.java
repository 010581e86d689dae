/*
 * Pairs a UeList with a current ServerRequestLink, both null at first.
 */
package com.jalmeno.zqzr.ui;

final class SpanHolder {
	UeList head;
	ServerRequestLink current;

	SpanHolder() {
		head = (UeList) null;
		current = (ServerRequestLink) null;
	}
}
