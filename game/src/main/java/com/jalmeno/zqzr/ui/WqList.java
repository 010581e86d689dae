/*
 * Empty circular list of DeviceProfileLink whose sentinel's prev and next point at itself.
 */
package com.jalmeno.zqzr.ui;

final class WqList {
	DeviceProfileLink head;

	WqList() {
		this.head = new WqHead();
		this.head.prev = this.head;
		this.head.next = this.head;
	}
}
