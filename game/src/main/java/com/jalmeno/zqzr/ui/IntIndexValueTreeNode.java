/*
 * Tree node mapping an int key to an IntIndexValue with parent links and a balance field, all zero
 * or null when built.
 */
package com.jalmeno.zqzr.ui;

final class IntIndexValueTreeNode {
	int    key;
	IntIndexValueTreeNode      left;
	IntIndexValueTreeNode      right;
	IntIndexValue value;
	int     balance;
	IntIndexValueTreeNode      parent;

	IntIndexValueTreeNode() {
		this.key   = 0;
		this.left    = null;
		this.right   = null;
		this.value = null;
		this.balance  = 0;
		this.parent  = null;
	}
}
