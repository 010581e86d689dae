/*
 * Read-only side of an int-keyed binary search tree holding ViewState2 values, ordered by the
 * subclass's compare. findValue descends from root by the sign of compare. The rotations relink
 * parent and child pointers, keep key order, and replace root when the pivot was at the top.
 */
package com.jalmeno.zqzr.ui;

abstract class IntKeyTree {
    ViewState2Node root = null;

    public abstract int compare(int key, int other);

    /**
     * Needs p.right to be non-null. It lifts that child into p's place and moves the child's left
     * subtree under p. The return value is always 0.
     */
    public final int rotateLeft(ViewState2Node p) {
        ViewState2Node r = p.right;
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

    public final ViewState2 findValue(int key) {
        ViewState2Node t = root;
        while (t != null) {
            // Positive goes right, negative left, and zero breaks on the matching node. A miss
            // ends with t null, so the result is null.
            int cmp = compare(key, t.key);
            if (cmp > 0) {
                t = t.right;
            } else if (cmp >= 0) {
                break;
            } else {
                t = t.left;
            }
        }
        return t != null ? t.value : null;
    }

    /**
     * Needs p.left to be non-null. It is the mirror of rotateLeft, and root is updated when p had
     * no parent.
     */
    public final int rotateRight(ViewState2Node p) {
        ViewState2Node l = p.left;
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
