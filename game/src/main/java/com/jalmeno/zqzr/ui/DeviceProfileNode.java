/*
 * A tree node that holds a DeviceProfile under an int key, with its height and a parent link.
 */
package com.jalmeno.zqzr.ui;

final class DeviceProfileNode
{
	int key = 0;
	DeviceProfileNode left = null;
	DeviceProfileNode right = null;
	DeviceProfile value = null;
	int height = 0;
	DeviceProfileNode parent = null;

	/**
	 * Adds this subtree's node count to countSoFar.
	 */
	public final int count(int countSoFar) {
		int count = countSoFar;
		if (this.right != null) {
			count = this.right.count(count);
		}
		if (this.left != null) {
			count = this.left.count(count);
		}
		// Adds one for this node after counting both subtrees, so a node with two leaf children
		// returns countSoFar + 3.
		return count + 1;
	}
}
