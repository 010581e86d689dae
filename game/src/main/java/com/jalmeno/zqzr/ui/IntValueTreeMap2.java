/*
 * Maps int keys to IntMapValue objects, with a positive compare(key, node.key) leading left, a
 * negative one leading right and zero a match. get and remove both start from the private
 * findNode. remove then unlinks the node, or the in-order neighbour whose key and value it copies,
 * and rebalances with rotateLeft and rotateRight. Each node's height field serves as its color:
 * the fix-up only ever stores 1, -1 or another node's value there.
 */
package com.jalmeno.zqzr.ui;

// Red-black tree keyed by ints; larger keys go under left, smaller under right.
abstract class IntValueTreeMap2 {
      RbNodeInt root = null;

    /**
     * Returns the node whose key compares equal, or null once the walk passes a leaf.
     */
    private RbNodeInt findNode(int key) {
        RbNodeInt node;
        int cmp;
        for(node = this.root; node != null; node = cmp > 0?node.left:node.right) {
            cmp = this.compare(key, node.key);
            if(cmp == 0) {
                break;
            }
        }

        return node;
    }

    /**
     * Must be consistent for each pair of keys, because findNode and remove rely on it to route
     * every lookup.
     */
    public abstract int compare(int first, int second);

    /**
     * Moves node.left up into node's place, with node as its right child; node.left must be
     * non-null. The result is always 0.
     */
    public final int rotateLeft(RbNodeInt node) {
        RbNodeInt pivot = node.left;
        node.left = pivot.right;
        if(pivot.right != null) {
            pivot.right.parent = node;
        }

        pivot.parent = node.parent;
        if(node.parent != null) {
            if(node == node.parent.right) {
                node.parent.right = pivot;
            } else {
                node.parent.left = pivot;
            }
        } else {
            this.root = pivot;
        }

        pivot.right = node;
        node.parent = pivot;
        return 0;
    }

    /**
     * Returns null both for an absent key and for a key whose stored value is null.
     */
    public final IntMapValue get(int key) {
        RbNodeInt node = this.findNode(key);
        return node != null?node.value:null;
    }

    /**
     * Returns 1 after unlinking a matching node and 0 when the key is absent.
     */
    public final int remove(int key) {
        RbNodeInt node = this.findNode(key);
        if(node == null) {
            return 0;
        } else {
            RbNodeInt child;
            if(node.right == null) {
                child = node.left;
            } else if(node.left == null) {
                child = node.right;
            } else {
                // The leftmost node of the right subtree has at most a right child, so unlinking
                // it after copying its key and value up keeps the search order. Example with
                // compare returning first minus second: for a root 9 whose right child 4 has left
                // child 6, key 6 moves into the root.
                RbNodeInt replacement;
                for(replacement = node.right; replacement.left != null; replacement = replacement.left) {
                    ;
                }

                child = replacement.right;
                node.key = replacement.key;
                node.value = replacement.value;
                node = replacement;
            }

            RbNodeInt parent = node.parent;
            if(child != null) {
                child.parent = parent;
            }

            if(parent == null) {
                this.root = child;
            } else {
                if(node == parent.right) {
                    parent.right = child;
                } else {
                    parent.left = child;
                }

                // A removed node with height 1 is black and leaves a black deficit; a node with -1
                // is red and can go without a fix-up.
                if(node.height == 1) {
                    while(child != this.root && (child == null || child.height == 1)) {
                        RbNodeInt sibling;
                        if(child == parent.right) {
                            sibling = parent.left;
                            // A red sibling is rotated above parent and the two swap colors, so
                            // the following cases always see a black sibling.
                            if(sibling.height == -1) {
                                sibling.height = 1;
                                parent.height = -1;
                                this.rotateLeft(parent);
                                sibling = parent.left;
                            }

                            // Two black nephews: the sibling turns red and the deficit climbs to
                            // parent.
                            if((sibling.right == null || sibling.right.height == 1) && (sibling.left == null || sibling.left.height == 1)) {
                                sibling.height = -1;
                                RbNodeInt grandparent = parent.parent;
                                child = parent;
                                parent = grandparent;
                            } else {
                                // sibling.left is the far nephew on this side; if it is black, the
                                // near nephew is red and is rotated up so the far one becomes red.
                                if(sibling.left == null || sibling.left.height == 1) {
                                    sibling.right.height = 1;
                                    sibling.height = -1;
                                    this.rotateRight(sibling);
                                    sibling = parent.left;
                                }

                                // The sibling inherits parent's color, parent and far nephew turn
                                // black, and rotating parent ends the deficit; child = root stops
                                // the loop.
                                sibling.height = parent.height;
                                parent.height = 1;
                                sibling.left.height = 1;
                                this.rotateLeft(parent);
                                child = this.root;
                            }
                        } else {
                            sibling = parent.right;
                            if(sibling.height == -1) {
                                sibling.height = 1;
                                parent.height = -1;
                                this.rotateRight(parent);
                                sibling = parent.right;
                            }

                            if((sibling.left == null || sibling.left.height == 1) && (sibling.right == null || sibling.right.height == 1)) {
                                sibling.height = -1;
                                RbNodeInt grandparent = parent.parent;
                                child = parent;
                                parent = grandparent;
                            } else {
                                if(sibling.right == null || sibling.right.height == 1) {
                                    sibling.left.height = 1;
                                    sibling.height = -1;
                                    this.rotateLeft(sibling);
                                    sibling = parent.right;
                                }

                                sibling.height = parent.height;
                                parent.height = 1;
                                sibling.right.height = 1;
                                this.rotateRight(parent);
                                child = this.root;
                            }
                        }
                    }

                    // Painting the stopping node black absorbs the deficit when the loop ended on
                    // a red node.
                    if(child != null) {
                        child.height = 1;
                    }
                }
            }

            return 1;
        }
    }

    /**
     * Mirror of rotateLeft: node.right moves up into node's place and must be non-null.
     */
    public final int rotateRight(RbNodeInt node) {
        RbNodeInt pivot = node.right;
        node.right = pivot.left;
        if(pivot.left != null) {
            pivot.left.parent = node;
        }

        pivot.parent = node.parent;
        if(node.parent != null) {
            if(node == node.parent.left) {
                node.parent.left = pivot;
            } else {
                node.parent.right = pivot;
            }
        } else {
            this.root = pivot;
        }

        pivot.left = node;
        node.parent = pivot;
        return 0;
    }
}
