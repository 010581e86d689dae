package com.jalmeno.zqzr.ui;

/**
 * Ring of the guild shop's descriptions around a head link; an empty ring points the head at
 * itself.
 */
final class ShopDescriptionList {
	NamePairLink head = new NamePairLink();

	ShopDescriptionList() {
		this.head.next = this.head;
		this.head.prev = this.head;
	}
}
