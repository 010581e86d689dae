/*
 * Looks up AnimationState values in an int-keyed binary tree through findNode and get. findNode
 * walks from the shared root by compare's sign, and get unwraps the node it finds. The two public
 * rotations relink nodes around that same root.
 */
package com.jalmeno.zqzr.ui;

/**
 * Int-keyed search tree where a positive compare result means the key lies in the right subtree and
 * a negative one in the left.
 */
abstract class IntRbNodeTree {
    AnimationStateTreeNode root = null;

    /**
     * Lifts midpoint.left into midpoint's place and makes midpoint its right child. The lifted
     * node's right subtree is handed to midpoint as its left. A non-null left child is needed, and
     * the method always returns 0.
     */
    public final int rotateRight(AnimationStateTreeNode midpoint) {
        AnimationStateTreeNode hightestNode = midpoint.left;
        midpoint.left = hightestNode.right;
        if (hightestNode.right != null) {
            hightestNode.right.parent = midpoint;
        }
        hightestNode.parent = midpoint.parent;
        if (midpoint.parent != null) {
            if (midpoint == midpoint.parent.right) {
                midpoint.parent.right = hightestNode;
            } else {
                midpoint.parent.left = hightestNode;
            }
        } else {
            root = hightestNode;
        }
        hightestNode.right = midpoint;
        midpoint.parent = hightestNode;
        return 0;
    }

    public final AnimationStateTreeNode findNode(int key) {
        int hash = key;
        AnimationStateTreeNode node = root;
        while (node != null) {
            int difference = this.compare(hash, node.key);
            if (difference > 0) {
                node = node.right;
            } else {
                // A zero result is a match and returns the node; only a negative result continues
                // into the left subtree.
                if (difference >= 0) return node;
                node = node.left;
            }
        }
        return null;
    }

    /**
     * Mirror of rotateRight: lowestNode.right rises into lowestNode's place, and lowestNode
     * becomes its left child. lowestNode takes over the risen node's old left subtree.
     */
    public final int rotateLeft(AnimationStateTreeNode lowestNode) {
        AnimationStateTreeNode hightestNode = lowestNode.right;
        lowestNode.right = hightestNode.left;
        if (hightestNode.left != null) {
            hightestNode.left.parent = lowestNode;
        }
        hightestNode.parent = lowestNode.parent;
        if (lowestNode.parent != null) {
            if (lowestNode == lowestNode.parent.left) {
                lowestNode.parent.left = hightestNode;
            } else {
                lowestNode.parent.right = hightestNode;
            }
        } else {
            root = hightestNode;
        }
        hightestNode.left = lowestNode;
        lowestNode.parent = hightestNode;
        return 0;
    }


    public final AnimationState get(int key) {
        AnimationStateTreeNode node = findNode(key);
        // null is returned both for an absent key and for a node whose value is null.
        return node != null ? node.value : null;
    }

    public abstract int compare(int key, int nodeKey);


}
