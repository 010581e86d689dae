package com.jalmeno.zqzr.ui;

/**
 * Red-black tree node for a StageDetail, keyed by an int; color is -1 for red and 1 for black.
 */
final class StageDetailNode {
	int key = 0;
	StageDetailNode left = null;
	StageDetailNode right = null;
	StageDetail value = null;
	int color = 0;
	StageDetailNode parent = null;

	/**
	 * Returns countSoFar plus the nodes in this subtree; on the root with 0 it gives the tree size.
	 */
	public final int count(int countSoFar) {
		if (this.left != null) {
			countSoFar = this.left.count(countSoFar);
		}
		if (this.right != null) {
			countSoFar = this.right.count(countSoFar);
		}
		return countSoFar + 1;
	}
}
