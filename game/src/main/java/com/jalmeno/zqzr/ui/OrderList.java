package com.jalmeno.zqzr.ui;

/**
 * Ring of purchase records (IntPair3) that RechargePanel walks from head.next back to the head; the
 * head carries no record and an empty list's head points at itself.
 */
final class OrderList {
	OrderNode head;

	OrderList() {
		this.head = new OrderNode();
		this.head.prev = this.head;
		this.head.next = this.head;
	}
}
