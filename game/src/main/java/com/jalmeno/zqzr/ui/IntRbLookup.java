/*
 * Looks up GuideFrame payloads in a binary tree of nodes linked by left, right and parent
 * references, ordered by the subclass's compare against each node's count field. get descends from
 * root along the sign of compare and stops at a zero result. rotateRight and rotateLeft each turn
 * one edge, fixing child, parent and root links so the in-order sequence of keys is kept.
 */
package com.jalmeno.zqzr.ui;

/**
 * Int-keyed search tree. compare > 0 sends a key right, < 0 sends it left.
 */
abstract class IntRbLookup {
    /**
     * Null means an empty tree. Rotations overwrite it when the rotated node was the top.
     */
    GuideFrameTreeNode root = null;

    /**
     * Lifts node.left into node's place, with node becoming its right child. Always returns 0.
     */
    public final int rotateRight(GuideFrameTreeNode node) {
        GuideFrameTreeNode center = node.left;
        node.left = center.right;
        if (center.right != null) {
            center.right.parent = node;
        }
        center.parent = node.parent;
        if (node.parent != null) {
            if (node == node.parent.right) {
                node.parent.right = center;
            } else {
                node.parent.left = center;
            }
        } else {
            root = center;
        }
        center.right = node;
        node.parent = center;
        return 0;
    }

    /**
     * Returns null when no node compares equal to key.
     */
    public final GuideFrame get(int key) {
        int hash = key;
        GuideFrameTreeNode node = root;
        while (node != null) {
            int difference = this.compare(hash, node.count);
            if (difference > 0) {
                node = node.right;
            } else if (difference < 0) {
                node = node.left;
            } else {
                // A matching node with a null payload also yields null, the same as a missing key.
                return node.payload;
            }
        }
        return null;
    }

    /**
     * Lifts node.right into node's place, with node becoming its left child. center's old left
     * subtree becomes node.right. Always returns 0.
     */
    public final int rotateLeft(GuideFrameTreeNode node) {
        GuideFrameTreeNode center = node.right;
        node.right = center.left;
        if (center.left != null) {
            center.left.parent = node;
        }
        center.parent = node.parent;
        if (node.parent != null) {
            if (node == node.parent.left) {
                node.parent.left = center;
            } else {
                node.parent.right = center;
            }
        } else {
            this.root = center;
        }
        center.left = node;
        node.parent = center;
        return 0;
    }


    /**
     * The sign decides the branch at each node, so it must order keys consistently across calls.
     */
    public abstract int compare(int key, int nodeKey);


}
