/*
 * Keeps TreeValue entries under unique string keys in a red-black tree whose order comes only from
 * the subclass's compare. put walks down from root, hangs a new red leaf under the last node
 * visited, then recolours and rotates upward until no red node has a red parent. The rotations
 * relink parent pointers and move root when the old top moves down.
 */
package com.jalmeno.zqzr.ui;

/**
 * Red-black tree of the running activities (TreeValue) by id, as Active/GetState fills it; the
 * subclass gives the order. Node colours are kept in height: -1 red, 1 black.
 */
abstract class AbstractStringTree {
    TreeValueTreeNode root = null;

    /**
     * Lifts p's right child into p's place and gives p that child's old left subtree, so key order
     * is kept; p.right must be non-null.
     */
    private int rotateLeft(TreeValueTreeNode p) {
        TreeValueTreeNode r = p.right;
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
            this.root = r;
        }
        r.left = p;
        p.parent = r;
        return 0;
    }

    private int rotateRight(TreeValueTreeNode p) {
        TreeValueTreeNode l = p.left;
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
            this.root = l;
        }
        l.right = p;
        p.parent = l;
        return 0;
    }

    public abstract int compare(String key, String other);

    public final boolean put(String key, TreeValue value) {
        TreeValueTreeNode t = this.root;
        int cmp = 0;
        TreeValueTreeNode parent = null;
        while (t != null) {
            parent = t;
            // A positive result goes right, so keys the subclass ranks higher end up to the right
            // of lower ones.
            cmp = compare(key, t.key);
            if (cmp > 0) {
                t = t.right;
            } else if (cmp >= 0) {
                return false;
            } else {
                t = t.left;
            }
        }
        TreeValueTreeNode e = new TreeValueTreeNode();
        e.key = key;
        e.payload = value;
        e.height = -1;
        e.parent = parent;
        // The first key becomes a red root. On the next put the loop stops at it, since it has no
        // grandparent, and the closing recolour makes it black.
        if (parent == null) {
            this.root = e;
        } else {
            if (cmp > 0) {
                parent.right = e;
            } else {
                parent.left = e;
            }
            while (e.parent != null && e.parent.height == -1 && e.parent.parent != null) {
                if (e.parent == e.parent.parent.left) {
                    TreeValueTreeNode y = e.parent.parent.right;
                    if (y == null || y.height != -1) {
                        // An inner child, right of a left parent, is rotated into line first, so
                        // one right rotation at the grandparent restores order.
                        if (e == e.parent.right) {
                            e = e.parent;
                            rotateLeft(e);
                        }
                        e.parent.height = 1;
                        e.parent.parent.height = -1;
                        rotateRight(e.parent.parent);
                    } else {
                        e.parent.height = 1;
                        y.height = 1;
                        y.parent.height = -1;
                        e = y.parent;
                    }
                } else {
                    TreeValueTreeNode y2 = e.parent.parent.left;
                    if (y2 == null || y2.height != -1) {
                        if (e == e.parent.left) {
                            e = e.parent;
                            rotateRight(e);
                        }
                        e.parent.height = 1;
                        e.parent.parent.height = -1;
                        rotateLeft(e.parent.parent);
                    } else {
                        e.parent.height = 1;
                        y2.height = 1;
                        y2.parent.height = -1;
                        e = y2.parent;
                    }
                }
            }
            this.root.height = 1;
        }
        return true;
    }
}
