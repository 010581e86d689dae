/*
 * Read-only side of an int-keyed binary search tree whose nodes carry ListHolder lists, ordered by
 * the subclass's compare. findValue descends by the sign of compare, and newView returns an
 * IntValueTreeFactory that refers back to this tree. The rotations keep key order and parent
 * links, and move root when the pivot had no parent.
 */
package com.jalmeno.zqzr.ui;

abstract class IntValueTree {
    ListHolderNode root = null;

    public abstract int compare(int key, int other);

    /**
     * Needs p.right to be non-null. That child replaces p under p's old parent, and p becomes its
     * left child. The return is always 0.
     */
    public final int rotateLeft(ListHolderNode p) {
        ListHolderNode r = p.right;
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

    public final ListHolder findValue(int key) {
        ListHolderNode t = root;
        while (t != null) {
            // Positive goes right, negative left, and zero stops on the match. A miss returns
            // null.
            int cmp = compare(key, t.key);
            if (cmp > 0) {
                t = t.right;
            } else if (cmp >= 0) {
                break;
            } else {
                t = t.left;
            }
        }
        return t != null ? t.list : null;
    }

    public final IntValueTreeFactory newView() {
        // Each call creates a new view object whose tree field points at this tree.
        IntValueTreeFactory view = new IntValueTreeFactory();
        view.tree = this;
        return view;
    }

    /**
     * Needs p.left to be non-null. It is the mirror of rotateLeft, and its left child's right
     * subtree is handed to p.
     */
    public final int rotateRight(ListHolderNode p) {
        ListHolderNode l = p.left;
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
