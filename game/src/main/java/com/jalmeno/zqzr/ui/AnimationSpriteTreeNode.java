/*
 * Tree node for an AnimationSprite with parent and child links plus count and height fields, all
 * zero or null when built. count() totals the nodes in a subtree by recursing through the child
 * links. successor() steps through the tree with the help of the parent links.
 */
package com.jalmeno.zqzr.ui;

final class AnimationSpriteTreeNode {
	int    count;
	AnimationSpriteTreeNode      left;
	AnimationSpriteTreeNode      right;
	AnimationSprite payload;
	int     height;
	/**
	 * Adds the right subtree, then the left, then this node to countSoFar, so a node whose only
	 * child is a leaf turns 5 into 7; the count field is neither read nor changed, and recursion
	 * goes as deep as the subtree is tall.
	 */
	public final int count(int countSoFar) {
	        AnimationSpriteTreeNode tmp = this;
	        int count = countSoFar;
	        if (tmp.right != null) {
	                count = tmp.right.count(count);
	        }
	        if (tmp.left != null) {
	                count = tmp.left.count(count);
	        }
	        count++;
	        return count;
	}
	AnimationSpriteTreeNode      parent;
	/**
	 * Returns the rightmost node of the left subtree if there is one, else climbs while coming up
	 * from a left child, so it walks the tree in right-to-left in-order; null means this node is
	 * last in that order, as for the tree's leftmost node.
	 */
	public final AnimationSpriteTreeNode successor() {
	        AnimationSpriteTreeNode tmp;
	        if (this.left != null) {
	                tmp = this.left;
	                while (tmp.right != null) {
	                        tmp = tmp.right;
	                }
	                return tmp;
	        } else {
	                tmp   = this;
	                AnimationSpriteTreeNode p = this.parent;
	                while (p != null && tmp == p.left) {
	                        tmp = p;
	                        p   = p.parent;
	                }
	                return p;
	        }
	}

	AnimationSpriteTreeNode() {
		this.count   = 0;
		this.left    = null;
		this.right   = null;
		this.payload = null;
		this.height  = 0;
		this.parent  = null;
	}
}
