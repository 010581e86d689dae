/*
 * Maps String keys to LvUpConfig values in a red-black tree whose node height field carries the
 * colour. Descents go left on a positive compare and right on a negative one. put inserts a red
 * leaf and repairs colours upward through the private rotations. get follows the same path to
 * read.
 */
package com.jalmeno.zqzr.ui;

abstract class StringRbMap {

    // height holds the node colour: -1 red, 1 black
    LvUpConfigTreeNode root = null;

    /**
     * Moves node.left, held here in parent, up into node's slot and makes node its right child.
     * node inherits that child's old right subtree.
     */
    private int rotateLeft(LvUpConfigTreeNode node) {
        LvUpConfigTreeNode parent = node.left;
        node.left = parent.right;
        if (parent.right != null) {
            parent.right.parent = node;
        }
        parent.parent = node.parent;
        if (node.parent != null) {
            if (node == node.parent.right) {
                node.parent.right = parent;
            } else {
                node.parent.left = parent;
            }
        } else {
            root = parent;
        }
        parent.right = node;
        node.parent = parent;
        return 0;
    }

    /**
     * Moves node.right, held in farLeft, up into node's slot and makes node its left child. node
     * receives farLeft's old left subtree as its right.
     */
    private int rotateRight(LvUpConfigTreeNode node) {
        LvUpConfigTreeNode farLeft = node.right;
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


    /**
     * get and put follow only this sign, so two strings count as the same key exactly when it
     * returns 0.
     */
    public abstract int compare(String key, String nodeKey);

    /**
     * Returns the LvUpConfig whose text compares equal, or null otherwise; a stored null value
     * reads the same as an absent key.
     */
    public final LvUpConfig get(String key) {
        String hash = key;
        LvUpConfigTreeNode node = root;
        while (node != null) {
            int difference = this.compare(hash, node.text);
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
     * hightestNode tracks the parent of the slot the search ends in. A zero compare returns false
     * with no change.
     */
    public final boolean put(String key, LvUpConfig value) {
        String hash = key;
        LvUpConfigTreeNode hightestNode = null;
        int difference = 0;
        LvUpConfigTreeNode lowestNode = this.root;
        while (lowestNode != null) {
            difference = this.compare(hash, lowestNode.text);
            if (difference > 0) {
                hightestNode = lowestNode;
                lowestNode = lowestNode.left;
                continue;
            }
            if (difference >= 0) {
                return false;
            }
            hightestNode = lowestNode;
            lowestNode = lowestNode.right;
        }
        lowestNode = new LvUpConfigTreeNode();
        lowestNode.text = key;
        lowestNode.payload = value;
        // The new node is red, so the black count on every path is unchanged and only a red parent
        // can break the rules.
        lowestNode.height = -1;
        lowestNode.parent = hightestNode;
        if (hightestNode != null) {
            // The node goes on the side the last compare chose: positive links left, negative
            // links right.
            if (difference > 0) {
                hightestNode.left = lowestNode;
            } else {
                hightestNode.right = lowestNode;
            }
            LvUpConfigTreeNode hightest = lowestNode;
            // The repair climbs while the current node and its parent are both red and a
            // grandparent exists.
            while (hightest.parent != null && hightest.parent.height == -1 && hightest.parent.parent != null) {
                if (hightest.parent == hightest.parent.parent.right) {
                    LvUpConfigTreeNode midPoint = hightest.parent.parent.left;
                    // Red uncle: the parent and uncle go black, the grandparent goes red, and the
                    // check moves up two levels.
                    if (midPoint != null && midPoint.height == -1) {
                        hightest.parent.height = 1;
                        midPoint.height = 1;
                        midPoint.parent.height = -1;
                        hightest = midPoint.parent;
                        continue;
                    }
                    // Node on the parent's inner side: rotating at the parent lines the pair up.
                    // hightest now refers to the old parent, which is lower in the line.
                    if (hightest == hightest.parent.left) {
                        hightest = hightest.parent;
                        rotateLeft(hightest);
                    }
                    // The parent turns black and the grandparent red, then the grandparent is
                    // rotated down, which breaks up the red-red pair.
                    hightest.parent.height = 1;
                    hightest.parent.parent.height = -1;
                    rotateRight(hightest.parent.parent);
                    continue;
                }
                // Mirror image, for a parent on the grandparent's left.
                LvUpConfigTreeNode midPoint = hightest.parent.parent.right;
                if (midPoint != null && midPoint.height == -1) {
                    hightest.parent.height = 1;
                    midPoint.height = 1;
                    midPoint.parent.height = -1;
                    hightest = midPoint.parent;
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
            // Recolouring can leave the root red, so it is painted black here.
            this.root.height = 1;
        } else {
            // An empty tree takes the new node as its root directly.
            this.root = lowestNode;
        }
        return true;
    }


}
