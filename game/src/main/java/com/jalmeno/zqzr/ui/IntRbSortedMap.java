/*
 * Maps int keys to ResourceEntry values in a red-black tree whose node height field holds the
 * colour. A positive compare result steers left and a negative one right. put searches for an
 * empty slot, links a red node there and rebalances upward with the two private rotations. get
 * reads along the same path from the root.
 */
package com.jalmeno.zqzr.ui;

abstract class IntRbSortedMap {
    // height holds the node colour: -1 red, 1 black
    ResourceEntryTreeNode root = null;

    /**
     * Raises pivot.left into pivot's slot, or to the root, and puts pivot under it as its right
     * child. The raised node's right subtree becomes pivot's left, which keeps the in-order
     * sequence.
     */
    private int rotateLeft(ResourceEntryTreeNode pivot) {
        ResourceEntryTreeNode hightestNode = pivot.left;
        pivot.left = hightestNode.right;
        if (hightestNode.right != null) {
            hightestNode.right.parent = pivot;
        }
        hightestNode.parent = pivot.parent;
        if (pivot.parent != null) {
            if (pivot == pivot.parent.right) {
                pivot.parent.right = hightestNode;
            } else {
                pivot.parent.left = hightestNode;
            }
        } else {
            root = hightestNode;
        }
        hightestNode.right = pivot;
        pivot.parent = hightestNode;
        return 0;
    }

    /**
     * Raises lowestNode.right in the same way, with lowestNode becoming its left child and taking
     * the raised node's old left subtree.
     */
    private int rotateRight(ResourceEntryTreeNode lowestNode) {
        ResourceEntryTreeNode hightestNode = lowestNode.right;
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


    public abstract int compare(int key, int nodeKey);

    /**
     * node.count holds the key and node.payload the value. A zero compare returns the payload,
     * which may itself be null.
     */
    public final ResourceEntry get(int key) {
        int hash = key;
        ResourceEntryTreeNode node = root;
        while (node != null) {
            int difference = this.compare(hash, node.count);
            if (difference > 0) {
                node = node.left;
            } else {
                if (difference >= 0) return node.payload;
                node = node.right;
            }
        }
        return null;
    }

    /**
     * A key that compares equal is refused with false, and the tree stays unchanged.
     */
    public final boolean put(int key, ResourceEntry value) {
        int hash = key;
        ResourceEntryTreeNode lowestNode = null;
        int difference = 0;
        ResourceEntryTreeNode node = this.root;
        while (node != null) {
            difference = this.compare(hash, node.count);
            if (difference > 0) {
                lowestNode = node;
                node = node.left;
                continue;
            }
            // Reached only when difference is 0, because positive results were handled above.
            if (difference >= 0) {
                return false;
            }
            lowestNode = node;
            node = node.right;
        }
        node = new ResourceEntryTreeNode();
        node.count = key;
        node.payload = value;
        node.height = -1;
        node.parent = lowestNode;
        if (lowestNode != null) {
            // The last compare decides the side, matching get's descent: positive links left,
            // negative links right.
            if (difference > 0) {
                lowestNode.left = node;
            } else {
                lowestNode.right = node;
            }
            ResourceEntryTreeNode hightest = node;
            // The loop stops when the parent is black or is the root. A red root parent needs no
            // rotation, because the root is set black after the loop.
            while (hightest.parent != null && hightest.parent.height == -1 && hightest.parent.parent != null) {
                if (hightest.parent == hightest.parent.parent.right) {
                    ResourceEntryTreeNode midpoint = hightest.parent.parent.left;
                    // Red uncle: the red moves up to the grandparent, and the check retries from
                    // there, since the grandparent may now sit under a red node.
                    if (midpoint != null && midpoint.height == -1) {
                        hightest.parent.height = 1;
                        midpoint.height = 1;
                        midpoint.parent.height = -1;
                        hightest = midpoint.parent;
                        continue;
                    }
                    // Zig-zag: rotating at the parent turns the pair into a straight line, and
                    // hightest then names the lower of the two red nodes.
                    if (hightest == hightest.parent.left) {
                        hightest = hightest.parent;
                        rotateLeft(hightest);
                    }
                    // Recolour the parent and grandparent, then rotate the grandparent down. The
                    // new subtree top is black, which ends the loop.
                    hightest.parent.height = 1;
                    hightest.parent.parent.height = -1;
                    rotateRight(hightest.parent.parent);
                    continue;
                }
                // Same steps with sides mirrored, for a parent on the grandparent's left.
                ResourceEntryTreeNode midpoint = hightest.parent.parent.right;
                if (midpoint != null && midpoint.height == -1) {
                    hightest.parent.height = 1;
                    midpoint.height = 1;
                    midpoint.parent.height = -1;
                    hightest = midpoint.parent;
                    continue;
                }
                if (hightest == hightest.parent.right) {
                    hightest = hightest.parent;
                    rotateRight(hightest);
                }
                hightest.parent.height = 1;
                hightest.parent.parent.height = -1;
                rotateLeft(hightest.parent.parent);
            }
            // Recolouring may have made the root red; it is set black here.
            this.root.height = 1;
        } else {
            this.root = node;
        }
        return true;
    }


}
