package com.jalmeno.zqzr.ui;

/**
 * Tree of IntLookupValueNode entries (the configLoader's pending tasks); StrokeTreeFactory walks
 * it from its leftmost node. A null root means the tree is empty.
 */
final class StrokeTree
{
	IntLookupValueNode root = null;

	/**
	 * Number of nodes in the tree; 0 when it is empty.
	 */
	public final int size()
	{
		return count(this.root);
	}

	private static int count(IntLookupValueNode node)
	{
		return (node == null) ? 0 : count(node.left) + count(node.right) + 1;
	}
}
