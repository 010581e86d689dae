package com.jalmeno.zqzr.ui;

/**
 * Link of an OrderList, holding one purchase record.
 */
final class OrderNode {
	OrderNode prev = null;
	OrderNode next = null;
	IntPair3 payload = null;
}
