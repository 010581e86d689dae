package com.jalmeno.zqzr.ui;

/**
 * Ring whose head is a plain WidgetLinkNode, not a sentinel subclass. iterator starts at
 * head.left.
 */
final class NodeHead{
	public final NodeIterator2 iterator()
	{
		NodeIterator2 iterator = new NodeIterator2();
		iterator.list = this;
		iterator.current = this.head.left;
		return iterator;
	}
	WidgetLinkNode head;

	NodeHead()
	{
		this.head = new WidgetLinkNode();
		this.head.left = this.head;
		this.head.right = this.head;
	}
}
