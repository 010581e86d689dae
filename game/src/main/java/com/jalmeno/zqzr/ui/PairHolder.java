/*
 * Pairs an AbaList with a current IntRectLink, both null when built.
 */
package com.jalmeno.zqzr.ui;

final class PairHolder {
	AbaList head;
	IntRectLink current;

	PairHolder() {
		head = (AbaList) null;
		current = (IntRectLink) null;
	}
}
