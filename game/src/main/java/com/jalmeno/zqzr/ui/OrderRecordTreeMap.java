/*
 * Inserts OrderRecord values into a red-black tree keyed by each node's text string and ordered by
 * the subclass's compare, with positive results going right. The node's height field holds the
 * colour. put links a red leaf and rebalances through the private rotations, and iterator returns
 * a TextOrderCursor set on the leftmost node.
 */
package com.jalmeno.zqzr.ui;

/*
    Red-black tree keyed by strings.
*/
abstract class OrderRecordTreeMap {
	OrderRecordTreeNode root = null;
	public abstract int compare(String s1, String s2);

	/**
	 * Returns false and leaves the tree unchanged when an equal key exists. c keeps the last
	 * compare result, so the new node is linked on that side of p.
	 */
	public final boolean put(String key, OrderRecord value) {
	    int c = 0;
	    OrderRecordTreeNode p = null;
	    OrderRecordTreeNode t = root;
		while (t != null) {
			c = compare(key, t.text);
            if (c > 0) {
                p = t;
                t = t.right;
			} else if (c < 0) {
                p = t;
                t = t.left;
			} else {
			    return false;
			}
		}
		OrderRecordTreeNode x = new OrderRecordTreeNode();
		x.text = key;
		x.payload = value;
		// -1 marks a red node, 1 a black one
		x.height = -1;
		x.parent = p;
		if (p != null) {
			if (c > 0) {
                p.right = x;
			} else {
                p.left = x;
			}
			/*
			    Restore the red-black balance after insertion
			*/
			OrderRecordTreeNode s;
			while (x.parent != null && x.parent.height == -1 && x.parent.parent != null) {
				if (x.parent == x.parent.parent.left) {
					s = x.parent.parent.right;
					if (s != null && s.height == -1) {
						x.parent.height = 1;
						s.height = 1;
						s.parent.height = -1;
						x = s.parent;					
					} else {
						// The node is an inner grandchild: rotating its parent first makes it an
						// outer child, so a single rotation at the grandparent finishes the fix.
						if (x == x.parent.right) {
							x = x.parent;
							rotateLeft(x);
						}
						x.parent.height = 1;
						x.parent.parent.height = -1;
						rotateRight(x.parent.parent);
					}
				} else {
					s = x.parent.parent.left;
					if (s != null && s.height == -1) {
						x.parent.height = 1;
						s.height = 1;
						s.parent.height = -1;
						x = s.parent;
					} else {
						if (x == x.parent.left) {
							x = x.parent;
							rotateRight(x);
						}
						x.parent.height = 1;
						x.parent.parent.height = -1;
						rotateLeft(x.parent.parent);
					}
				}
			}
			// The red-uncle step can redden the root, so it is blackened at the end.
			root.height = 1;
		} else {
			// A first node stays red here. The next put has no grandparent, skips the loop and
			// then blackens the root.
			root = x;
		}
		return true;
	}
	/**
	 * Lifts p's right child into its place, with p becoming its left child. Returns 0.
	 */
	private int rotateLeft(OrderRecordTreeNode p) {
		OrderRecordTreeNode r = p.right;
        p.right = r.left;
        if (r.left != null) {
            r.left.parent = p;
		}
        r.parent = p.parent;
		if (p.parent != null) {
			if (p == p.parent.left) {
                p.parent.left = r;
			} else {
                p.parent.right = r;
			}
		} else {
            root = r;
		}
        r.left = p;
        p.parent = r;
		return 0;
	}
	private int rotateRight(OrderRecordTreeNode p) {
		OrderRecordTreeNode l = p.left;
        p.left = l.right;
        if (l.right != null) {
            l.right.parent = p;
		}
        l.parent = p.parent;
		if (p.parent != null) {
			if (p == p.parent.right) {
                p.parent.right = l;
			} else {
                p.parent.left = l;
			}
		} else {
            root = l;
		}
        l.right = p;
        p.parent = l;
		return 0;
	}
	/*
		Cursor starting at the smallest key.
	*/
	public final TextOrderCursor iterator() {
		TextOrderCursor cursor = new TextOrderCursor();
		// A null root leaves the cursor at null.
		OrderRecordTreeNode e = root;
		if (e != null) {
			while (e.left != null) {
				e = e.left;
			}
		}
		cursor.cursor = e;
		return cursor;
	}
}
