package com.jalmeno.zqzr.ui;

/**
 * Link of a MarqueeList; prev, next and value start null.
 */
final class ListNode {
	ListNode prev = null;
	ListNode next = null;
	MarqueeMessage value = null;
}
