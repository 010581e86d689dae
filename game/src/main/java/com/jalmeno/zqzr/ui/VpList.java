/*
 * Empty circular list of ChainLinkVp whose sentinel's prev and next both point back at itself.
 */
package com.jalmeno.zqzr.ui;

final class VpList {
	ChainLinkVp head;

	VpList() {
		this.head = new VpHead();
		this.head.prev = this.head;
		this.head.next = this.head;
	}
}
