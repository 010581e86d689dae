/*
 * Holds only the root of a binary tree of IntTreeBalancerNode and the two rotations that
 * restructure it. Each rotation preserves in-order order and sets root when it rotates the top
 * node. compare is declared but never called here.
 */
package com.jalmeno.zqzr.ui;

abstract class IntTreeBalancer {

	IntTreeBalancerNode root = null;

	public abstract int compare(int key1, int key2);

	public final int rotateLeft(IntTreeBalancerNode node) {
		IntTreeBalancerNode right = node.right;
		node.right = right.left;
		if (right.left != null)
			right.left.parent = node;
		right.parent = node.parent;
		if (node.parent != null) {
			if (node == node.parent.left)
				node.parent.left = right;
			else
				node.parent.right = right;
		} else {
			this.root = right;
		}

		right.left = node;
		node.parent = right;
		return 0;
	}

	/**
	 * node.left must be non-null. That child moves up into node's place, and node becomes its
	 * right child.
	 */
	public final int rotateRight(IntTreeBalancerNode node) {
		IntTreeBalancerNode prev = node.left;
		node.left = prev.right;
		if (prev.right != null)
			prev.right.parent = node;
		prev.parent = node.parent;
		if (node.parent != null) {
			if (node == node.parent.right)
				node.parent.right = prev;
			else
				node.parent.left = prev;
		} else {
			this.root = prev;
		}

		prev.right = node;
		node.parent = prev;
		return 0;
	}

}
