/*
 * Provides lookup and rotations for a binary search tree of ShopOrderInfo values, keyed by each
 * node's text string and ordered by the subclass's compare, where a positive result goes right.
 */
package com.jalmeno.zqzr.ui;

/*
    Tree map keyed by strings.
*/
abstract class LabeledEntryTreeMap {
	ShopOrderInfoTreeNode root = null;
	public abstract int compare(String s1, String s2);
	
	/**
	 * Returns null both when no key compares equal and when the matching payload is null.
	 */
	public final ShopOrderInfo get(String key) {
		ShopOrderInfoTreeNode p = root;
		int c;
        while (p != null) {
            c = compare(key, p.text);
            if (c > 0) {
                p = p.right;
            } else {
                if (c < 0) {
                    p = p.left;
                } else {
                    break;
                }
            }
		}
        return (p != null)? p.payload: null;
	}
	
	public final LabeledEntryIterator iterator() {
		LabeledEntryIterator iterator = new LabeledEntryIterator();
		iterator.tree = this;
		return iterator;	
	}	
	
	/**
	 * The right child replaces p, which becomes its left child; root moves when p had no parent.
	 * Returns 0.
	 */
	public final int rotateLeft(ShopOrderInfoTreeNode p) {
		ShopOrderInfoTreeNode r = p.right;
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
	
	/**
	 * Mirror of rotateLeft: the left child replaces p.
	 */
	public final int rotateRight(ShopOrderInfoTreeNode p) {
		ShopOrderInfoTreeNode l = p.left;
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
}
