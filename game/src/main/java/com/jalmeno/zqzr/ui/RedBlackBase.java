/*
 * Holds an RbNode tree root and the two rotations that rebalancing code needs. Both rotations keep
 * parent links consistent and replace root when the rotated node was at the top. entries hands the
 * tree itself to a new TreeCursor.
 */
package com.jalmeno.zqzr.ui;

abstract class RedBlackBase {
      RbNode root = null;

    public abstract int compare(int first, int second);

    /**
     * Raises node.right into node's slot with node as its left child; node.right must be non-null,
     * and the result is always 0.
     */
    public final int rotateLeft(RbNode node) {
        RbNode pivot = node.right;
        node.right = pivot.left;
        if(pivot.left != null) {
            pivot.left.parent = node;
        }

        pivot.parent = node.parent;
        if(node.parent != null) {
            if(node == node.parent.left) {
                node.parent.left = pivot;
            } else {
                node.parent.right = pivot;
            }
        } else {
            this.root = pivot;
        }

        pivot.left = node;
        node.parent = pivot;
        return 0;
    }

    /**
     * Each call builds a fresh cursor that refers to this tree, not a copy of it.
     */
    public final TreeCursor entries() {
        TreeCursor result = new TreeCursor();
        result.tree = this;
        return result;
    }

    /**
     * Mirror of rotateLeft, raising node.left; node.left must be non-null.
     */
    public final int rotateRight(RbNode node) {
        RbNode pivot = node.left;
        node.left = pivot.right;
        if(pivot.right != null) {
            pivot.right.parent = node;
        }

        pivot.parent = node.parent;
        if(node.parent != null) {
            if(node == node.parent.right) {
                node.parent.right = pivot;
            } else {
                node.parent.left = pivot;
            }
        } else {
            this.root = pivot;
        }

        pivot.right = node;
        node.parent = pivot;
        return 0;
    }
}
