/*
 * Holds String keys with int values in a red-black tree where a positive compare result goes right
 * and a negative one left. put adds red leaves and repairs them upward. remove unlinks one node
 * and restores the black counts, and both use the private rotations on the shared root. findNode
 * is the common read path for containsKey, update and getValue, and putValue goes through update
 * before put. iterator starts a TextTreeCursor at the leftmost node.
 */
package com.jalmeno.zqzr.ui;

abstract class StringRbTree {
    // Nodes hold the key in text, the value in height and the colour in size (-1 red, 1 black)
    TextTreeNode root = null;

    /**
     * findNode and put read only this sign, and keys that compare 0 are treated as the same key.
     */
    public abstract int compare(String key, String nodeKey);

    /**
     * Lifts node.right, held in farLeft, into node's slot and makes node its left child. farLeft's
     * old left subtree becomes node.right. A non-null right child is needed.
     */
    private int rotateLeft(TextTreeNode node) {
        TextTreeNode farLeft = node.right;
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
     * Lifts node.left, held in farRight, into node's slot with node as its right child. farRight's
     * old right subtree becomes node.left.
     */
    private int rotateRight(TextTreeNode node) {
        TextTreeNode farRight = node.left;
        node.left = farRight.right;
        if (farRight.right != null) {
            farRight.right.parent = node;
        }
        farRight.parent = node.parent;
        if (node.parent != null) {
            if (node == node.parent.right) {
                node.parent.right = farRight;
            } else {
                node.parent.left = farRight;
            }
        } else {
            root = farRight;
        }
        farRight.right = node;
        node.parent = farRight;
        return 0;
    }

    /**
     * Returns the node that compares equal to key, or null when the walk leaves the tree.
     */
    private TextTreeNode findNode(String key) {
        String hash = key;
        TextTreeNode node = root;
        while (node != null) {
            int difference = this.compare(hash, node.text);
            if (difference > 0) {
                node = node.right;
            } else {
                if (difference >= 0) return node;
                node = node.left;
            }
        }
        return null;
    }

    public final TextTreeCursor iterator() {
        TextTreeCursor mapIterator = new TextTreeCursor();
        // Walks left from the root to the leftmost node, which holds the first key in compare
        // order. An empty tree leaves cursor null.
        TextTreeNode node = root == null ? null : root;
        while (node != null && node.left != null) {
            node = node.left;
        }
        mapIterator.cursor = node;
        return mapIterator;
    }

    public final boolean containsKey(String key) {
        return findNode(key) != null;
    }

    /**
     * Changes only an existing key's value and returns whether the key was found. No node is
     * added, so shape and colours stay the same.
     */
    public final boolean update(String key, int newValue) {
        TextTreeNode node = findNode(key);
        boolean result = node != null;
        if (node != null) {
            node.height = newValue;
        }
        return result;
    }

    public final int size() {
        return this.root != null ? this.root.count(0) : 0;
    }

    public final int getValue(String key) {
        TextTreeNode node = findNode(key);
        // A missing key reads as 0, the same as a key stored with 0; containsKey tells the two
        // apart.
        return node != null ? node.height : 0;
    }

    /**
     * A key that compares equal to a stored one returns false and keeps its old value; overwriting
     * is putValue's job.
     */
    public final boolean put(String key, int value) {
        String hash = key;
        TextTreeNode lowestNode = null;
        int difference = 0;
        TextTreeNode node = this.root;
        // lowestNode follows one step behind as the parent of the final empty slot, and difference
        // keeps the side taken there.
        while (node != null) {
            difference = this.compare(hash, node.text);
            if (difference > 0) {
                lowestNode = node;
                node = node.right;
                continue;
            }
            if (difference >= 0) {
                return false;
            }
            lowestNode = node;
            node = node.left;
        }
        node = new TextTreeNode();
        node.text = key;
        node.height = value;
        // The new node is coloured red in size, so black counts are unchanged.
        node.size = -1;
        node.parent = lowestNode;
        if (lowestNode != null) {
            if (difference > 0) {
                lowestNode.right = node;
            } else {
                lowestNode.left = node;
            }
            TextTreeNode hightestNode = node;
            // The repair continues while a red node has a red parent with a grandparent above it.
            while (hightestNode.parent != null && hightestNode.parent.size == -1 && hightestNode.parent.parent != null) {
                if (hightestNode.parent == hightestNode.parent.parent.left) {
                    TextTreeNode midPoint = hightestNode.parent.parent.right;
                    // Red uncle: recolour, then restart from the grandparent, which may now be red
                    // under a red parent.
                    if (midPoint != null && midPoint.size == -1) {
                        hightestNode.parent.size = 1;
                        midPoint.size = 1;
                        midPoint.parent.size = -1;
                        hightestNode = midPoint.parent;
                        continue;
                    }
                    // Zig-zag on the parent's right: rotating at the parent makes a straight
                    // left-left line, and hightestNode points at the lower node.
                    if (hightestNode == hightestNode.parent.right) {
                        hightestNode = hightestNode.parent;
                        rotateLeft(hightestNode);
                    }
                    // The parent turns black and the grandparent red, then the grandparent rotates
                    // down under its former child. The new top is black, so the loop ends.
                    hightestNode.parent.size = 1;
                    hightestNode.parent.parent.size = -1;
                    rotateRight(hightestNode.parent.parent);
                    continue;
                }
                // Same cases mirrored, for a parent on the grandparent's right.
                TextTreeNode midPoint = hightestNode.parent.parent.left;
                if (midPoint != null && midPoint.size == -1) {
                    hightestNode.parent.size = 1;
                    midPoint.size = 1;
                    midPoint.parent.size = -1;
                    hightestNode = midPoint.parent;
                    continue;
                }
                if (hightestNode == hightestNode.parent.left) {
                    hightestNode = hightestNode.parent;
                    rotateRight(hightestNode);
                }
                hightestNode.parent.size = 1;
                hightestNode.parent.parent.size = -1;
                rotateLeft(hightestNode.parent.parent);
            }
            // The root is painted black at the end of every insert into a non-empty tree.
            this.root.size = 1;
        } else {
            this.root = node;
        }
        return true;
    }

    /**
     * Returns 0 when the key is absent and 1 after removing it.
     */
    public final int remove(String key) {
        TextTreeNode midPoint;
        String t = key;
        TextTreeNode node = findNode(t);
        if (node == null) {
            return 0;
        }
        // midPoint becomes the child that takes the unlinked node's place; it may be null.
        if (node.left == null) {
            midPoint = node.right;
        } else if (node.right != null) {
            // Replace with the in-order predecessor and unlink that node instead
            TextTreeNode predecessor = node.left;
            while (predecessor.right != null) {
                predecessor = predecessor.right;
            }
            midPoint = predecessor.left;
            node.text = predecessor.text;
            node.height = predecessor.height;
            // From here node refers to the predecessor, which has no right child, so only one
            // child needs splicing up. For example, removing key K whose left subtree has
            // rightmost node P copies P's key and value into K's node and unlinks P's node.
            node = predecessor;
        } else {
            midPoint = node.left;
        }
        TextTreeNode bestParent = node.parent;
        if (midPoint != null) {
            midPoint.parent = bestParent;
        }
        if (bestParent == null) {
            // If the unlinked node was the root, its child becomes the root and no rebalancing
            // follows.
            this.root = midPoint;
        } else {
            if (node == bestParent.left) {
                bestParent.left = midPoint;
            } else {
                bestParent.right = midPoint;
            }
            // Unlinking a red node keeps the black counts. Unlinking a black one leaves midPoint's
            // side one black short, and the loop repairs that.
            if (node.size == 1) {
                // midPoint carries the missing black, and a null midPoint counts as black. The
                // loop stops at the root or at a red node, which is painted black afterwards.
                while (midPoint != this.root && (midPoint == null || midPoint.size == 1)) {
                    if (midPoint == bestParent.left) {
                        TextTreeNode farRight = bestParent.right;
                        // Red sibling: it swaps colours with the parent, and the parent is rotated
                        // so that a black node becomes the new sibling.
                        if (farRight.size == -1) {
                            farRight.size = 1;
                            bestParent.size = -1;
                            rotateLeft(bestParent);
                            farRight = bestParent.right;
                        }
                        // Sibling whose two children are black, where null counts as black:
                        // turning the sibling red evens out both sides, and the shortage moves up
                        // to bestParent.
                        if ((farRight.left == null || farRight.left.size == 1) && (farRight.right == null || farRight.right.size == 1)) {
                            farRight.size = -1;
                            midPoint = bestParent;
                            bestParent = bestParent.parent;
                        } else {
                            // Near child red but far child black: recolour and rotate at the
                            // sibling, so the new sibling has a red far child.
                            if (farRight.right == null || farRight.right.size == 1) {
                                farRight.left.size = 1;
                                farRight.size = -1;
                                rotateRight(farRight);
                                farRight = bestParent.right;
                            }
                            // The sibling takes the parent's colour, and the parent and far child
                            // go black. Rotating at the parent then adds the missing black to
                            // midPoint's side, and setting midPoint to the root ends the loop.
                            farRight.size = bestParent.size;
                            bestParent.size = 1;
                            farRight.right.size = 1;
                            rotateLeft(bestParent);
                            midPoint = this.root;
                            break;
                        }
                    } else {
                        // Mirror of the branch above, for midPoint on bestParent's right.
                        TextTreeNode farLeft = bestParent.left;
                        if (farLeft.size == -1) {
                            farLeft.size = 1;
                            bestParent.size = -1;
                            rotateRight(bestParent);
                            farLeft = bestParent.left;
                        }
                        if ((farLeft.right == null || farLeft.right.size == 1) && (farLeft.left == null || farLeft.left.size == 1)) {
                            farLeft.size = -1;
                            midPoint = bestParent;
                            bestParent = bestParent.parent;
                        } else {
                            if (farLeft.left == null || farLeft.left.size == 1) {
                                farLeft.right.size = 1;
                                farLeft.size = -1;
                                rotateLeft(farLeft);
                                farLeft = bestParent.left;
                            }
                            farLeft.size = bestParent.size;
                            bestParent.size = 1;
                            farLeft.left.size = 1;
                            rotateRight(bestParent);
                            midPoint = this.root;
                            break;
                        }
                    }
                }
                // The red node or root that ended the loop is painted black, which absorbs the
                // extra black.
                if (midPoint != null) {
                    midPoint.size = 1;
                }
            }
        }
        return 1;
    }


    /**
     * Sets key to value: an existing key gets the new value, a missing one is inserted.
     */
    public final boolean putValue(String key, int value) {
        // update runs first, so an existing key changes in place and put's duplicate check is
        // never reached. With a consistent compare, the result is true in both cases.
        return update(key, value) || put(key, value);
    }
}
