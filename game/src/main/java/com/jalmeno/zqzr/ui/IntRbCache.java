/*
 * Looks up MailSlotItem payloads in a binary tree of nodes linked by left, right and parent
 * references, ordered by the subclass's compare against each node's count field. get walks down
 * from root, following the sign of compare until it returns zero. rotateRight and rotateLeft
 * restructure one edge, keeping left, right and parent links and root consistent, so in-order
 * sequence is unchanged.
 */
package com.jalmeno.zqzr.ui;

/**
 * Int-keyed search tree. compare > 0 sends a key right, < 0 sends it left.
 */
abstract class IntRbCache {
    /**
     * Null means the tree is empty. A rotation reassigns it whenever the rotated node had no
     * parent.
     */
    MailSlotItemTreeNode root = null;


    /**
     * get steers by this sign at every node, so stored keys are reached only if compare orders
     * them the same way they were placed.
     */
    public abstract int compare(int key, int nodeKey);


    /**
     * Lifts node.left into node's place, with node becoming its right child. Always returns 0.
     */
    public final int rotateRight(MailSlotItemTreeNode node) {
        MailSlotItemTreeNode midPoint = node.left;
        node.left = midPoint.right;
        if (midPoint.right != null) {
            midPoint.right.parent = node;
        }
        midPoint.parent = node.parent;
        if (node.parent != null) {
            if (node == node.parent.right) {
                node.parent.right = midPoint;
            } else {
                node.parent.left = midPoint;
            }
        } else {
            root = midPoint;
        }
        midPoint.right = node;
        node.parent = midPoint;
        return 0;
    }

    /**
     * Returns null for a missing key and for a stored null payload alike.
     */
    public final MailSlotItem get(int key) {
        int hash = key;
        MailSlotItemTreeNode node = root;
        while (node != null) {
            int difference = this.compare(hash, node.count);
            if (difference > 0) {
                node = node.right;
            } else {
                // Positive results already went right, so reaching here with difference >= 0 means
                // exactly zero, a match.
                if (difference >= 0) return node.payload;
                node = node.left;
            }
        }
        return null;
    }

    /**
     * Lifts node.right into node's place, with node becoming its left child and the lifted node's
     * old left subtree moving to node.right. Always returns 0.
     */
    public final int rotateLeft(MailSlotItemTreeNode node) {
        MailSlotItemTreeNode farLeft = node.right;
        node.right = farLeft.left;
        if (farLeft.left != null) {
            farLeft.left.parent = node;
        }
        farLeft.parent = node.parent;
        if (node.parent != null) {
            if (node == node.parent.left) {
                node.parent.left = farLeft;
            } else {
                node.parent.right = farLeft;
            }
        } else {
            root = farLeft;
        }
        farLeft.left = node;
        node.parent = farLeft;
        return 0;
    }

}
