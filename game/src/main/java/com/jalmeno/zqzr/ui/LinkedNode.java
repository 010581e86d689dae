/*
 * Doubly linked list node holding a single PopupLayer item.
 */
package com.jalmeno.zqzr.ui;

class  LinkedNode
{
	// fields
		LinkedNode prev = null;
		LinkedNode next = null;
		PopupLayer item = null;
}
