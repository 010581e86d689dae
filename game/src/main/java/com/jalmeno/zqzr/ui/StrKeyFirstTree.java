/*
 * String-keyed binary search tree of TextTreeNode entries, ordered by the subclass's compare.
 * newFirstIterator creates a SortedTextCursor placed on the leftmost node, so any traversal it
 * performs begins at the lowest-ranked key. The rotations relink a node with one child while
 * keeping key order and parent pointers, and move root when needed.
 */
package com.jalmeno.zqzr.ui;

abstract class StrKeyFirstTree {
    TextTreeNode root = null;

    /**
     * Needs p.right to be non-null. The right child takes p's position (or becomes root) and p
     * becomes its left child. The return is always 0.
     */
    public final int rotateLeft(TextTreeNode p) {
        TextTreeNode r = p.right;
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

    // Cursor positioned at the leftmost (smallest) node.
    public final SortedTextCursor newFirstIterator() {
        SortedTextCursor it = new SortedTextCursor();
        TextTreeNode p;
        // An empty tree leaves the cursor's node null.
        if (root == null) {
            p = null;
        } else {
            p = root;
            while (p.left != null) {
                p = p.left;
            }
        }
        it.node = p;
        return it;
    }

    /**
     * Needs p.left to be non-null. It is the mirror of rotateLeft.
     */
    public final int rotateRight(TextTreeNode p) {
        TextTreeNode l = p.left;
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
