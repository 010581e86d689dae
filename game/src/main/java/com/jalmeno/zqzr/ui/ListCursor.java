/*
 * Pairs an OrderList with one OrderNode; both fields start null.
 */
package com.jalmeno.zqzr.ui;

final class ListCursor {
	OrderList list;
	OrderNode node;

	ListCursor() {
		list = (OrderList) null;
		node = (OrderNode) null;
	}
}
