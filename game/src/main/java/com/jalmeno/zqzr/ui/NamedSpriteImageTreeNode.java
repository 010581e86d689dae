/*
 * Tree node pairing a text key, which starts as an empty string, with a SpriteImage payload, and
 * stepping to its in-order neighbour on the left side.
 */
package com.jalmeno.zqzr.ui;

final class NamedSpriteImageTreeNode {
	NamedSpriteImageTreeNode  left;
	NamedSpriteImageTreeNode right;
	NamedSpriteImageTreeNode parent;

	String text;
	SpriteImage        payload;
	int     height;
	/**
	 * Takes the rightmost node of the left subtree, or else climbs until it reaches an ancestor
	 * from that ancestor's right side.
	 */
	public final NamedSpriteImageTreeNode successor() {
	        NamedSpriteImageTreeNode tmp;
	        if (this.left != null) {
	                tmp = this.left;
	                while (tmp.right != null) {
	                        tmp = tmp.right;
	                }
	                return tmp;
	        } else {
	                tmp   = this;
	                NamedSpriteImageTreeNode p = this.parent;
	                while (p != null && tmp == p.left) {
	                        tmp = p;
	                        p   = p.parent;
	                }
	                // Null when this node is the leftmost in the tree.
	                return p;
	        }
	}

	NamedSpriteImageTreeNode() {
		this.left    = null;
		this.right   = null;
		this.parent  = null;

		this.text   = "";
		this.payload = null;
		this.height  = 0;
	}
}
