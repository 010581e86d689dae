/*
 * Maps String keys to JsonValue values in a red-black tree ordered by the subclass's compare. put
 * walks down as get does and links a red node under the last node visited. It then recolors and
 * rotates upward; the private rotations move root when they lift a node past it. The cursor
 * factories either start at the leftmost node or hold the tree itself.
 */
package com.jalmeno.zqzr.ui;

abstract class AbstractStringTreeMap
{
	DataValueNamedNode root = null;
	
	/**
	 * Returns the leftmost node, which holds the key compare ranks lowest, or null on an empty
	 * tree.
	 */
	public final DataValueNamedNode firstNode()
	{
		if (root == null)
		{
			return null;
		}
		
		DataValueNamedNode node = root;

		while (node.left != null)
		{
			node = node.left;
		}

		return node;
	}

	public final ChainedEntryCursor entryIterator()
	{
		ChainedEntryCursor cursor = new ChainedEntryCursor();
		cursor.cursor = this.firstNode();
		return cursor;
	}
	
	public final SortedMapView newCursor()
	{
		SortedMapView cursor = new SortedMapView();
		cursor.tree = this;
		
		return cursor;
	}

	public abstract int compare(String key1, String key2);
	
	public final JsonValue get(String key)
	{
		DataValueNamedNode node = root;

		while (node != null)
		{
			int result = compare(key, node.key);

			if (result > 0)
			{
				node = node.right;
			}
			else if (result < 0)
			{
				node = node.left;
			}
			else
			{
				return node.value;
			}
		}

		return null;
	}

	/**
	 * An existing key gets its value overwritten and the call returns false; true means a node was
	 * added.
	 */
	public final boolean put(String key, JsonValue value)
	{
		DataValueNamedNode x = root;
		DataValueNamedNode y = null;
		int result = 0;

		// y trails x, so when x falls off a leaf, y is the new node's parent and result picks the
		// side it goes on.
		while (x != null)
		{
			result = compare(key, x.key);

			if (result > 0)
			{
				y = x;
				x = x.right;
			}
			else if (result < 0)
			{
				y = x;
				x = x.left;
			}
			else
			{
				x.value = value;
				return false;
			}
		}

		DataValueNamedNode node = new DataValueNamedNode();
		node.key = key;
		node.value = value;
		// New nodes are red so no path gains a black node, and repair is needed only under a red
		// parent.
		node.color = -1;

		node.parent = y;

		if (y != null)
		{
			if (result > 0)
			{
				y.right = node;
			}
			else
			{
				y.left = node;
			}

			// Red-black fix-up: color -1 is red, 1 is black
			while (node.parent != null && node.parent.color == -1 && node.parent.parent != null)
			{
				if (node.parent == node.parent.parent.left)
				{
					DataValueNamedNode parentsSibling = node.parent.parent.right;

					// Red uncle: parent and uncle turn black, the grandparent turns red, and
					// checking resumes two levels up.
					if (parentsSibling != null && parentsSibling.color == -1)
					{
						node.parent.color = 1;
						parentsSibling.color = 1;
						parentsSibling.parent.color = -1;

						node = parentsSibling.parent;

						continue;
					}

					// Inner child: rotating at the parent turns this into the outer case, with the
					// old parent as node.
					if (node == node.parent.right)
					{
						node = node.parent;
						this.rotateLeft(node);
					}

					node.parent.color = 1;
					node.parent.parent.color = -1;

					this.rotateRight(node.parent.parent);
				}
				else
				{
					DataValueNamedNode parentsSibling = node.parent.parent.left;

					if (parentsSibling != null && parentsSibling.color == -1)
					{
						node.parent.color = 1;
						parentsSibling.color = 1;
						parentsSibling.parent.color = -1;
						node = parentsSibling.parent;

						continue;
					}

					if (node == node.parent.left)
					{
						node = node.parent;
						rotateRight(node);
					}

					node.parent.color = 1;
					node.parent.parent.color = -1;

					this.rotateLeft(node.parent.parent);
				}
			}

			// Rotations may have replaced root, so it is read again here. With compare ordering
			// a<b<c, putting a then b leaves a black a with a red b on its right. Putting c under
			// b finds no uncle, so b turns black, a turns red, and rotateLeft(a) makes b the root
			// over a and c.
			root.color = 1;
		}
		else
		{
			// The first node becomes root without being blackened; the next put that reaches the
			// step above does that.
			root = node;
		}

		return true;
	}
	

	private int rotateLeft(DataValueNamedNode n)
	{
		DataValueNamedNode r = n.right;

		n.right = r.left;

		if (r.left != null)
		{
			r.left.parent = n;
		}

		r.parent = n.parent;

		if (n.parent != null)
		{
			if (n == n.parent.left)
			{
				n.parent.left = r;
			}
			else
			{
				n.parent.right = r;
			}
		}
		else
		{
			this.root = r;
		}

		r.left = n;
		n.parent = r;

		return 0;
	}

	private int rotateRight(DataValueNamedNode n)
	{
		DataValueNamedNode l = n.left;

		n.left = l.right;

		if (l.right != null)
		{
			l.right.parent = n;
		}

		l.parent = n.parent;

		if (n.parent != null)
		{
			if (n == n.parent.right)
			{
				n.parent.right = l;
			}
			else
			{
				n.parent.left = l;
			}
		}
		else
		{
			root = l;
		}

		l.right = n;
		n.parent = l;

		return 0;
	}
}
