/*
 * Keeps the operation activities in a red-black tree that orders int keys from largest to
 * smallest. put walks down from root. On an existing key it returns false and leaves the stored
 * value alone. Otherwise it links a new red node and rebalances upward with recolouring and the
 * two rotations, and it ends with the root black. get follows the same descent and returns null
 * when the key is absent. Both rotations rewrite root when the rotated node had no parent, so root
 * still points at the top after any fix-up.
 */
package com.jalmeno.zqzr.ui;

/**
 * Written from the calls of OperationActivityPanel and GetAllActiveAction, on the pattern of
 * IntRbMap: the operation activities by id (ConfigLoader.activities). Red-black map from int
 * keys to ActivityInfo; compare is first minus second, and a positive result sends a key left.
 */
final class StrokeTree {
    // height holds the node colour: -1 red, 1 black
    StrokeNode root = null;

    /**
     * Lifts highest.left into highest's place, and highest becomes its right child; it always
     * returns 0.
     */
    private int rotateLeft(StrokeNode highest) {
        StrokeNode midpoint = highest.left;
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
            this.root = midpoint;
        }
        midpoint.right = highest;
        highest.parent = midpoint;
        return 0;
    }

    public final ActivityInfo get(int key) {
        int hash = key;
        StrokeNode node = this.root;
        while (node != null) {
            // Example: with root key 5, get(7) gives 7-5=2, which is above 0, so the search goes
            // left.
            int difference = this.compare(hash, node.count);
            if (difference > 0) {
                node = node.left;
            } else if (difference < 0) {
                node = node.right;
            } else {
                return node.value;
            }
        }
        return null;
    }

    public final boolean put(int key, ActivityInfo value) {
        // lowestNode ends as the new node's parent, and difference keeps the last comparison,
        // which picks the side the new node is linked on.
        StrokeNode lowestNode = null;
        int difference = 0;
        StrokeNode node = this.root;
        while (node != null) {
            difference = this.compare(key, node.count);
            if (difference > 0) {
                lowestNode = node;
                node = node.left;
                continue;
            }
            if (difference < 0) {
                lowestNode = node;
                node = node.right;
                continue;
            }
            // Duplicate key: nothing is inserted and the old value stays.
            return false;
        }
        node = new StrokeNode();
        node.count = key;
        node.value = value;
        // A new node starts red so no path gains a black node; only a red parent needs fixing.
        node.height = -1;
        node.parent = lowestNode;
        if (lowestNode != null) {
            if (difference > 0) {
                lowestNode.left = node;
            } else {
                lowestNode.right = node;
            }
            StrokeNode midpoint = node;
            // A red parent without a grandparent would be the root, which the end of put always
            // leaves black, so the loop stops there.
            while (midpoint.parent != null && midpoint.parent.height == -1 && midpoint.parent.parent != null) {
                if (midpoint.parent == midpoint.parent.parent.right) {
                    StrokeNode hightestNode = midpoint.parent.parent.left;
                    // Red uncle: parent and uncle turn black and the grandparent red, then the
                    // check repeats two levels up.
                    if (hightestNode != null && hightestNode.height == -1) {
                        midpoint.parent.height = 1;
                        hightestNode.height = 1;
                        hightestNode.parent.height = -1;
                        midpoint = hightestNode.parent;
                        continue;
                    }
                    // Inner child: rotating the parent first turns it into the outer case.
                    if (midpoint == midpoint.parent.left) {
                        midpoint = midpoint.parent;
                        this.rotateLeft(midpoint);
                    }
                    // Outer case: the parent turns black and the grandparent red, and the rotation
                    // lifts the parent over the grandparent.
                    midpoint.parent.height = 1;
                    midpoint.parent.parent.height = -1;
                    this.rotateRight(midpoint.parent.parent);
                    continue;
                }
                StrokeNode hightestNode = midpoint.parent.parent.right;
                if (hightestNode != null && hightestNode.height == -1) {
                    midpoint.parent.height = 1;
                    hightestNode.height = 1;
                    hightestNode.parent.height = -1;
                    midpoint = hightestNode.parent;
                    continue;
                }
                if (midpoint == midpoint.parent.right) {
                    midpoint = midpoint.parent;
                    this.rotateRight(midpoint);
                }
                midpoint.parent.height = 1;
                midpoint.parent.parent.height = -1;
                this.rotateLeft(midpoint.parent.parent);
            }
            // Recolouring can leave the root red; making it black again keeps every path's black
            // count equal.
            this.root.height = 1;
        } else {
            this.root = node;
        }
        return true;
    }

    public final int size() {
        // Counts every node recursively, so the cost grows with the tree's size.
        return this.root != null ? this.root.count(0) : 0;
    }

    /**
     * Lifts lowestNode.right into its place, and lowestNode becomes its left child; it always
     * returns 0.
     */
    private int rotateRight(StrokeNode lowestNode) {
        StrokeNode midpoint = lowestNode.right;
        lowestNode.right = midpoint.left;
        if (midpoint.left != null) {
            midpoint.left.parent = lowestNode;
        }
        midpoint.parent = lowestNode.parent;
        if (lowestNode.parent != null) {
            if (lowestNode == lowestNode.parent.left) {
                lowestNode.parent.left = midpoint;
            } else {
                lowestNode.parent.right = midpoint;
            }
        } else {
            this.root = midpoint;
        }
        midpoint.left = lowestNode;
        lowestNode.parent = midpoint;
        return 0;
    }

    public final int compare(int key, int nodeKey) {
        return key - nodeKey;
    }

}
