package com.jalmeno.zqzr.ui;

/**
 * Walks a LinkedNodeList's ring; current is the node to visit next, and list tells when the walk is
 * back at the sentinel.
 */
final class LinkedNodeIterator {
	LinkedNodeList list = null;
	LinkedNode current = null;
}
