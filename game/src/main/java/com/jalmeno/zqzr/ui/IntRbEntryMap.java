/*
 * Keeps SpriteImage values in a red-black tree keyed by int, where a positive compare(key,
 * nodeKey) sends the key into the left subtree and a negative one into the right. put descends to
 * an empty slot and links a red node there. It then recolours and rotates upward with rotateLeft
 * and rotateRight until no red node has a red parent. findNode walks the same path for reads,
 * getValue unwraps the node it finds, and values hands the whole tree to an IntRbEntryIterator.
 */
package com.jalmeno.zqzr.ui;

abstract class IntRbEntryMap {
    // height holds the node colour: -1 red, 1 black
    IndexedSpriteImageTreeNode root = null;

    /**
     * Only the sign is read, by put and by findNode alike. For instance, a result of 1 for key 3
     * against node key 5 sends 3 left of 5. A pair must give the same sign on every call, or a key
     * could be stored on one path and searched for on another.
     */
    public abstract int compare(int key, int nodeKey);

    /**
     * Lifts midpoint's left child into midpoint's slot, under midpoint's parent or as the root,
     * and hangs midpoint beneath it as its right child. The lifted node's old right subtree
     * becomes midpoint's left, which keeps the in-order sequence. midpoint.left must be non-null,
     * and the method always returns 0.
     */
    public final int rotateLeft(IndexedSpriteImageTreeNode midpoint) {
        IndexedSpriteImageTreeNode hightest = midpoint.left;
        midpoint.left = hightest.right;
        if (hightest.right != null) {
            hightest.right.parent = midpoint;
        }
        hightest.parent = midpoint.parent;
        if (midpoint.parent != null) {
            if (midpoint == midpoint.parent.right) {
                midpoint.parent.right = hightest;
            } else {
                midpoint.parent.left = hightest;
            }
        } else {
            this.root = hightest;
        }
        hightest.right = midpoint;
        midpoint.parent = hightest;
        return 0;
    }

    public final IntRbEntryIterator values() {
        IntRbEntryIterator mapIterator = new IntRbEntryIterator();
        mapIterator.tree = this;
        return mapIterator;
    }

    /**
     * Returns the node whose key compares equal, or null once the walk falls off a leaf. At most
     * one node can match, because put refuses keys that compare equal.
     */
    public final IndexedSpriteImageTreeNode findNode(int key) {
        int hash = key;
        IndexedSpriteImageTreeNode node = this.root;
        while (node != null) {
            int difference = this.compare(hash, node.count);
            if (difference > 0) {
                node = node.left;
            } else {
                if (difference >= 0) return node;
                node = node.right;
            }
        }
        return null;
    }

    /**
     * A key that compares equal to a stored one returns false and changes nothing; otherwise the
     * key is inserted and true is returned.
     */
    public final boolean put(int key, SpriteImage value) {
        int hash = key;
        IndexedSpriteImageTreeNode lowestNode = null;
        int difference = 0;
        IndexedSpriteImageTreeNode midpoint = this.root;
        // lowestNode trails one step behind as the parent of the next slot. difference keeps the
        // last compare, so the new node is linked on the side that step took.
        while (midpoint != null) {
            difference = this.compare(hash, midpoint.count);
            if (difference > 0) {
                lowestNode = midpoint;
                midpoint = midpoint.left;
                continue;
            }
            if (difference < 0) {
                lowestNode = midpoint;
                midpoint = midpoint.right;
                continue;
            }
            return false;
        }
        midpoint = new IndexedSpriteImageTreeNode();
        midpoint.count = key;
        midpoint.payload = value;
        // The new node starts red (-1), so the black count on every path stays equal; only a red
        // node under a red parent needs fixing.
        midpoint.height = -1;
        midpoint.parent = lowestNode;
        if (lowestNode != null) {
            if (difference > 0) {
                lowestNode.left = midpoint;
            } else {
                lowestNode.right = midpoint;
            }
            IndexedSpriteImageTreeNode highest = midpoint;
            // The repair runs while the current node's parent is red and has a parent of its own.
            while (highest.parent != null && highest.parent.height == -1 && highest.parent.parent != null) {
                if (highest.parent == highest.parent.parent.right) {
                    IndexedSpriteImageTreeNode farLeft = highest.parent.parent.left;
                    // Red uncle: the parent and uncle turn black, the grandparent turns red, and
                    // the check restarts from the grandparent. Example: a black G with red
                    // children P and U gets a new red N under P; afterwards G is red and may clash
                    // with its own parent.
                    if (farLeft != null && farLeft.height == -1) {
                        highest.parent.height = 1;
                        farLeft.height = 1;
                        farLeft.parent.height = -1;
                        highest = farLeft.parent;
                        continue;
                    }
                    // Inner case: N is the left child of a right-hand parent P. The rotation lifts
                    // N above P, and highest is reassigned to P, which is now N's child, so the
                    // two red nodes line up for the step below.
                    if (highest == highest.parent.left) {
                        rotateLeft(highest = highest.parent);
                    }
                    // The parent turns black and the grandparent red, then the parent is lifted
                    // over the grandparent. The new subtree top is black, so the loop test fails
                    // next time.
                    highest.parent.height = 1;
                    highest.parent.parent.height = -1;
                    this.rotateRight(highest.parent.parent);
                    continue;
                }
                // Same three cases with left and right swapped, for a parent that is the
                // grandparent's left child.
                IndexedSpriteImageTreeNode farRight = highest.parent.parent.right;
                if (farRight != null && farRight.height == -1) {
                    highest.parent.height = 1;
                    farRight.height = 1;
                    farRight.parent.height = -1;
                    highest = farRight.parent;
                    continue;
                }
                if (highest == highest.parent.right) {
                    this.rotateRight(highest = highest.parent);
                }
                highest.parent.height = 1;
                highest.parent.parent.height = -1;
                rotateLeft(highest.parent.parent);
            }
            // A recolouring step can turn the root red, so it is set black again.
            this.root.height = 1;
        } else {
            // The first node becomes the root directly, with no repair pass.
            this.root = midpoint;
        }
        return true;
    }

    /**
     * Lifts lowestNode's right child into its slot and makes lowestNode that child's left child.
     * The child's old left subtree moves across as lowestNode's right. A non-null right child is
     * required, and the method always returns 0.
     */
    public final int rotateRight(IndexedSpriteImageTreeNode lowestNode) {
        IndexedSpriteImageTreeNode hightest = lowestNode.right;
        lowestNode.right = hightest.left;
        if (hightest.left != null) {
            hightest.left.parent = lowestNode;
        }
        hightest.parent = lowestNode.parent;
        if (lowestNode.parent != null) {
            if (lowestNode == lowestNode.parent.left) {
                lowestNode.parent.left = hightest;
            } else {
                lowestNode.parent.right = hightest;
            }
        } else {
            this.root = hightest;
        }
        hightest.left = lowestNode;
        lowestNode.parent = hightest;
        return 0;
    }


    public final SpriteImage getValue(int key) {
        IndexedSpriteImageTreeNode node = findNode(key);
        // null stands both for a missing key and for a key stored with a null value, since put
        // accepts null values.
        return node != null ? node.payload : null;
    }

}
