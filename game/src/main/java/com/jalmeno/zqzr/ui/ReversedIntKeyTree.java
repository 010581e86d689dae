/*
 * Read-only side of an int-keyed binary search tree holding RewardInfo values, ordered solely by
 * the subclass's compare. findValue descends by the sign of compare, and newView wraps this tree
 * in a ReversedIntKeyTreeFactory. The rotations relink a node with one child while preserving
 * in-order order, and replace root when the pivot was at the top.
 */
package com.jalmeno.zqzr.ui;

abstract class ReversedIntKeyTree {
    RewardInfoNode root = null;

    public abstract int compare(int key, int other);

    /**
     * Needs p.right to be non-null. The right child moves into p's slot, p becomes its left child,
     * and the child's old left subtree becomes p's right subtree.
     */
    public final int rotateLeft(RewardInfoNode p) {
        RewardInfoNode r = p.right;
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

    public final RewardInfo findValue(int key) {
        RewardInfoNode t = root;
        while (t != null) {
            // A zero compare result means a match and ends the loop. Reaching null means no such
            // key, and null is returned.
            int cmp = compare(key, t.key);
            if (cmp > 0) {
                t = t.right;
            } else if (cmp >= 0) {
                break;
            } else {
                t = t.left;
            }
        }
        return t != null ? t.reward : null;
    }

    public final ReversedIntKeyTreeFactory newView() {
        // A new view is built on each call, and it keeps a reference to this tree.
        ReversedIntKeyTreeFactory view = new ReversedIntKeyTreeFactory();
        view.tree = this;
        return view;
    }

    /**
     * Needs p.left to be non-null. It is the mirror of rotateLeft, updating root when p had no
     * parent.
     */
    public final int rotateRight(RewardInfoNode p) {
        RewardInfoNode l = p.left;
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
}
