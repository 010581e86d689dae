package com.jalmeno.zqzr.ui;

/**
 * Both fields start null and must be assigned before use.
 */
final class PairHolder {
	PairList head;
	PairNode current;

	PairHolder() {
		head = (PairList) null;
		current = (PairNode) null;
	}
}
