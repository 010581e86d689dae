/*
 * Doubly linked list node holding one IntIndexValue item; getSelf returns the node itself.
 */
package com.jalmeno.zqzr.ui;

class  ChainNode
{
	// fields
		ChainNode prev = null;
		ChainNode next = null;
		IntIndexValue item = null;
	public ChainNode getSelf()
	{
		return this;
	}
}
