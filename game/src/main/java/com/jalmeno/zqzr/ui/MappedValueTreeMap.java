/*
 * Provides lookup, rotations and height for a binary search tree of ResourceEntry values keyed by
 * each node's count field. Keys that compare higher under the subclass's compare sit to the left.
 */
package com.jalmeno.zqzr.ui;

abstract class MappedValueTreeMap {
    ResourceEntryTreeNode root = null;
    public abstract int compare(int i, int i2);

    /**
     * Despite its name, this lifts node's left child and makes node its right child, so it is the
     * mirror of rotateRight here. Returns 0.
     */
    public final int rotateLeft(ResourceEntryTreeNode node) {
        ResourceEntryTreeNode pivot = node.left;
        node.left = pivot.right;
        if (pivot.right != null) {
            pivot.right.parent = node;
        }

        pivot.parent = node.parent;
        if (node.parent != null) {
            if (node == node.parent.right) {
                node.parent.right = pivot;
            } else {
                node.parent.left = pivot;
            }
        } else {
            root = pivot;
        }
        pivot.right = node;
        node.parent = pivot;
        return 0;
    }

    /**
     * A positive compare steps left and a negative one right, so keys ranked higher by compare lie
     * to the left. Returns null when nothing matches.
     */
    public final ResourceEntry get(int i) {
        ResourceEntryTreeNode node = root;
        while (node != null) {
            int intValue = compare(i, node.count);
            if (intValue > 0) {
                node = node.left;
                continue;
            }
            if (intValue < 0) {
                node = node.right;
                continue;
            }
            break;
        }
        return (node != null) ? node.payload : null;
    }

    /**
     * Lifts node's right child into its place, with node becoming its left child.
     */
    public final int rotateRight(ResourceEntryTreeNode node) {
        ResourceEntryTreeNode pivot = node.right;
        node.right = pivot.left;
        if (pivot.left != null) {
            pivot.left.parent = node;
        }

        pivot.parent = node.parent;
        if (node.parent != null) {
            if (node == node.parent.left) {
                node.parent.left = pivot;
            } else {
                node.parent.right = pivot;
            }
        } else {
            root = pivot;
        }
        pivot.left = node;
        node.parent = pivot;
        return 0;
    }

    /**
     * Returns 0 for an empty tree, otherwise the result of root.count(0).
     */
    public final int height() {
        return (root != null) ? root.count(0) : 0;
    }
}
