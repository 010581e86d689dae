/*
 * Holds a binary search tree of ColorChannelsNode entries keyed by int, in the order the
 * subclass's compare defines. get follows compare from root to an equal key and returns that
 * node's value, or null if none matches. rotateLeft and rotateRight pivot around a node, update
 * child and parent links, and replace root when the pivot had no parent.
 */
package com.jalmeno.zqzr.ui;

abstract class IntKeyTree2
{
	ColorChannelsNode root = null;
	
	public abstract int compare(int key1, int key2);
	
	public final ColorChannels get(int key) {
        ColorChannelsNode n = root;
		
		while (n != null) {
			int result = compare(key, n.key);
			
			if (result > 0) {
				n = n.right;
			}
			else if (result < 0) {
				n = n.left;
			}
			else {
				return n.value;
			}
		}
		
		return null;
	}

	/**
	 * n.right must be non-null; the result is 0 on both branches.
	 */
	public final int rotateLeft(ColorChannelsNode n) {
        ColorChannelsNode r = n.right;

		n.right = r.left;

		if (r.left != null) {
			r.left.parent = n;
		}

		r.parent = n.parent;

		if (n.parent != null) {
			if (n == n.parent.left) {
				n.parent.left = r;
			}
			else {
				n.parent.right = r;
			}
		}
		else {
			root = r;
		}

		r.left = n;
		n.parent = r;

		return 0;
	}

	public final int rotateRight(ColorChannelsNode n) {
        ColorChannelsNode l = n.left;

		n.left = l.right;

		if (l.right != null) {
			l.right.parent = n;
		}

		l.parent = n.parent;

		if (n.parent != null) {
			if (n == n.parent.right) {
				n.parent.right = l;
			}
			else {
				n.parent.left = l;
			}
		}
		else {
			root = l;
		}

		l.right = n;
		n.parent = l;

		return 0;
	}
}
