package com.jalmeno.zqzr.ui;

/**
 * The inline images that text shows for an "image:NAME" tag: a tree of FloatRectTreeNode keyed
 * by name in String.compareTo order, each holding the image's region.
 */
final class LexicalComparator
{
	FloatRectTreeNode root = null;

	// Returns the node whose key equals name, or null when there is none.
	public final FloatRectTreeNode find(String name)
	{
		FloatRectTreeNode node = this.root;
		while (node != null)
		{
			int c = name.compareTo(node.key);
			if (c == 0)
			{
				return node;
			}
			node = c < 0 ? node.left : node.right;
		}
		return null;
	}
}
