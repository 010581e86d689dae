package com.jalmeno.zqzr.ui;

/**
 * Node of IntKeyTreeMap: the key is kept in height and the colour in size (-1 red, 1 black).
 */
final class PlayerPropertyNode {
	PlayerPropertyNode  left;
	PlayerPropertyNode right;
	PlayerPropertyNode parent;

	int     height;
	int size;
	PlayerProperty payload;

	/**
	 * Returns countSoFar plus the nodes in this subtree; calling it on a root with 0 gives the
	 * tree size.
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

	/**
	 * In-order successor: the leftmost node of the right subtree, or else the first ancestor this
	 * node sits to the left of.
	 */
	public final PlayerPropertyNode successor() {
	        PlayerPropertyNode tmp;
	        if (this.right != null) {
	                tmp = this.right;
	                while (tmp.left != null) {
	                        tmp = tmp.left;
	                }
	                return tmp;
	        } else {
	                tmp   = this;
	                PlayerPropertyNode p = this.parent;
	                while (p != null && tmp == p.right) {
	                        tmp = p;
	                        p   = p.parent;
	                }
	                // Null when this node is the last one in order.
	                return p;
	        }
	}

	PlayerPropertyNode() {
		this.left    = null;
		this.right   = null;
		this.parent  = null;
		this.payload = null;
		this.height  = 0;
		this.size = 0;
	}
}
