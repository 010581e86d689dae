/*
 * String-keyed binary search tree of StringTreeNode entries, ordered by the subclass's compare.
 * find descends by the sign of compare and returns the matching node itself, so callers can read
 * or change its fields. The two rotations relink a node with one child, keep key order and parent
 * links, and update root when the pivot was at the top.
 */
package com.jalmeno.zqzr.ui;

abstract class StrKeyTree {
    StringTreeNode root = null;

    /**
     * Needs p.right to be non-null. That child replaces p under p's parent (or as root) and p
     * becomes its left child. The return is always 0.
     */
    public final int rotateLeft(StringTreeNode p) {
        StringTreeNode r = p.right;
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

    public abstract int compare(String key, String other);

    public final StringTreeNode find(String key) {
        StringTreeNode t = root;
        while (t != null) {
            // Positive goes right, negative left, and zero breaks with t on the match. On a miss t
            // is null.
            int c = compare(key, t.key);
            if (c > 0) {
                t = t.right;
            } else if (c >= 0) {
                break;
            } else {
                t = t.left;
            }
        }
        return t;
    }

    /**
     * Needs p.left to be non-null. It is the mirror of rotateLeft.
     */
    public final int rotateRight(StringTreeNode p) {
        StringTreeNode l = p.left;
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
