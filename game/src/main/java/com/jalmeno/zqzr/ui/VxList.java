/*
 * Empty circular list of ChainLinkVx whose sentinel starts with prev and next pointing at itself.
 */
package com.jalmeno.zqzr.ui;

final class VxList {
	ChainLinkVx head;

	VxList() {
		this.head = new VxHead();
		this.head.prev = this.head;
		this.head.next = this.head;
	}
}
