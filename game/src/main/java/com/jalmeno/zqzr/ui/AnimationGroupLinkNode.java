/*
 * Node carrying one AnimationGroup plus left and right links, all null at construction; self()
 * returns this same node.
 */
package com.jalmeno.zqzr.ui;

class AnimationGroupLinkNode {
	AnimationGroupLinkNode left;
	AnimationGroupLinkNode right;
	
	AnimationGroup payload; 

	AnimationGroupLinkNode() {
		this.left  = null;
		this.right = null;
		this.payload = null; 
	}

	public AnimationGroupLinkNode self() { return this; }
}
