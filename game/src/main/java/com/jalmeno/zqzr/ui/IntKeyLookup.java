/*
 * Read-only side of an int-keyed binary search tree whose order comes from the subclass's compare.
 * findValue walks down from root toward a key. The two rotations relink a node and one child while
 * keeping in-order key order and parent links consistent, and they move root when the pivot had no
 * parent.
 */
package com.jalmeno.zqzr.ui;

abstract class IntKeyLookup {
    CursorStateNode root = null;

    public abstract int compare(int key, int other);

    /**
     * Needs p.right to be non-null. The right child takes p's place and p becomes its left child,
     * and the child's old left subtree is handed to p. The int return is always 0.
     */
    public final int rotateLeft(CursorStateNode p) {
        CursorStateNode r = p.right;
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

    public final CursorState findValue(int key) {
        CursorStateNode t = root;
        while (t != null) {
            // A positive compare(key, nodeKey) sends the search right, a negative one left, and
            // zero stops on the match. A miss or an empty tree ends with t null and returns null.
            int c = compare(key, t.key);
            if (c > 0) {
                t = t.right;
            } else if (c >= 0) {
                break;
            } else {
                t = t.left;
            }
        }
        return t != null ? t.cursor : null;
    }

    public final int rotateRight(CursorStateNode p) {
        // Needs p.left to be non-null. It mirrors rotateLeft: the left child's right subtree moves
        // under p before the child is lifted into p's slot.
        CursorStateNode l = p.left;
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
