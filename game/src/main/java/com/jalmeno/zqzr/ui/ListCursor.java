package com.jalmeno.zqzr.ui;

/**
 * Both fields start null and must be assigned before use.
 */
final class ListCursor {
	OrderList head;
	OrderNode current;

	ListCursor() {
		head = (OrderList) null;
		current = (OrderNode) null;
	}
}
