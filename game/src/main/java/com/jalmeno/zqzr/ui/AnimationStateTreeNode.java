/*
 * Tree node for an AnimationState under an int key, with parent links and a color field, all zero
 * or null when built. successor() walks the nodes in order with the help of the parent links.
 * count() sizes a subtree recursively.
 */
package com.jalmeno.zqzr.ui;

final class AnimationStateTreeNode {
	AnimationStateTreeNode  left;
	AnimationStateTreeNode right;
	AnimationStateTreeNode parent;
	
	int color;
	int key;
	/**
	 * Next node in left-to-right in-order: the leftmost node of the right subtree if one exists,
	 * otherwise the first ancestor reached by climbing out of a left child; null when this node is
	 * the tree's rightmost.
	 */
	public final AnimationStateTreeNode successor() {
	        AnimationStateTreeNode tmp;
	        if (this.right != null) {
	                tmp = this.right;
	                while (tmp.left != null) {
	                        tmp = tmp.left;
	                }
	                return tmp;
	        } else {
	                tmp   = this;
	                AnimationStateTreeNode p = this.parent;
	                while (p != null && tmp == p.right) {
	                        tmp = p;
	                        p   = p.parent;
	                }
	                return p;
	        }
	}

	AnimationState value;
	
	
	/**
	 * Returns countSoFar plus the nodes in this subtree; calling it on a root with 0 gives the
	 * tree size. Neither key nor color is used.
	 */
	public final int count(int _countSoFar) {
	        int countSoFar = _countSoFar;
	        if (this.left != null) {
	                countSoFar = this.left.count(countSoFar);
	        }
	        if (this.right != null) {
	                countSoFar = this.right.count(countSoFar);
	        }
	        countSoFar++;
	        return countSoFar;
	}

	AnimationStateTreeNode() {
		this.left  = null;
		this.right = null;
		this.parent = null;
		
		this.value = null;
		
		this.color = 0;
		this.key = 0;
	}
}
