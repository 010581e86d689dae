/*
 * Reads ShopProduct values from an int-keyed binary tree through get. It has public rotations that
 * relink nodes around the shared root field.
 */
package com.jalmeno.zqzr.ui;

/**
 * Int-keyed search tree. compare(key, nodeKey) > 0 sends a key into the right subtree and < 0 into
 * the left, so every lookup must use the same compare the tree was built with.
 */
abstract class IntRbTree {
    ShopProductTreeNode root = null;

    /**
     * Lifts highest.left into highest's place and makes highest its right child. highest takes the
     * lifted node's old right subtree. A non-null left child is needed, and the method returns 0.
     */
    public final int rotateRight(ShopProductTreeNode highest) {
        ShopProductTreeNode midpoint = highest.left;
        highest.left = midpoint.right;
        if (midpoint.right != null) {
            midpoint.right.parent = highest;
        }
        midpoint.parent = highest.parent;
        if (highest.parent != null) {
            if (highest == highest.parent.right) {
                highest.parent.right = midpoint;
            } else {
                highest.parent.left = midpoint;
            }
        } else {
            root = midpoint;
        }
        midpoint.right = highest;
        highest.parent = midpoint;
        return 0;
    }

    /**
     * Returns the payload of the first node that compares equal, or null after falling off a leaf;
     * a stored null reads the same as a missing key.
     */
    public final ShopProduct get(int key) {
        int hash = key;
        ShopProductTreeNode node = root;
        while (node != null) {
            int difference = this.compare(hash, node.count);
            if (difference > 0) {
                node = node.right;
            } else if (difference < 0) {
                node = node.left;
            } else {
                return node.payload;
            }
        }
        return null;
    }

    /**
     * Lifts lowest.right into lowest's place, with lowest as its left child. The lifted node's
     * left subtree moves to lowest.right.
     */
    public final int rotateLeft(ShopProductTreeNode lowest) {
        ShopProductTreeNode midpoint = lowest.right;
        lowest.right = midpoint.left;
        if (midpoint.left != null) {
            midpoint.left.parent = lowest;
        }
        midpoint.parent = lowest.parent;
        if (lowest.parent != null) {
            if (lowest == lowest.parent.left) {
                lowest.parent.left = midpoint;
            } else {
                lowest.parent.right = midpoint;
            }
        } else {
            root = midpoint;
        }
        midpoint.left = lowest;
        lowest.parent = midpoint;
        return 0;
    }


    public abstract int compare(int key, int nodeKey);

}
