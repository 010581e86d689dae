/*
 * Keeps the tree's order entirely in the subclass's compare. A key for which compare(key,
 * node.key) is positive is searched for in the left subtree. That makes firstNode, which walks
 * right, the node whose key compares lowest. remove finds a node with findNode and unlinks it, or
 * unlinks the node that supplies its replacement key. It then runs a color fix-up that reads color
 * 1 as black and -1 as red and uses rotateLeft and rotateRight, which rewire parent links and
 * reassign root.
 */
package com.jalmeno.zqzr.ui;

// Red-black tree keyed by ints; larger keys go under left, smaller under right.
abstract class IntTreeMap2 {
      CountedTreeNode root = null;

    public final int size() {
        // An empty tree reports 0 without touching any node; otherwise the count is whatever the
        // root's countBefore(0) returns.
        return this.root != null?this.root.countBefore(0):0;
    }

    /**
     * findNode and remove treat a positive result as go left, zero as a match and a negative
     * result as go right, so every call must give the same answer for the same pair.
     */
    public abstract int compare(int first, int second);

    /**
     * Lifts node's left child into node's slot and makes node that child's right child; the
     * pivot's old right subtree moves to node.left. node.left must be non-null, and the result is
     * always 0.
     */
    public final int rotateLeft(CountedTreeNode node) {
        CountedTreeNode pivot = node.left;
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
     * Returns null for an empty tree; otherwise returns the rightmost node, which under this
     * layout holds the lowest-comparing key.
     */
    public final CountedTreeNode firstNode() {
        if(this.root == null) {
            return null;
        } else {
            CountedTreeNode node;
            for(node = this.root; node.right != null; node = node.right) {
                ;
            }

            return node;
        }
    }

    /**
     * Stops on the first zero compare and returns null if it falls off a leaf. For example, if
     * compare(7, 4) is positive, a lookup of 7 from a root holding 4 continues into root.left.
     */
    public final CountedTreeNode findNode(int key) {
        CountedTreeNode node;
        int cmp;
        for(node = this.root; node != null; node = cmp > 0?node.left:node.right) {
            cmp = this.compare(key, node.key);
            if(cmp == 0) {
                break;
            }
        }

        return node;
    }

    public final int remove(int key) {
        CountedTreeNode node = this.findNode(key);
        if(node == null) {
            return 0;
        } else {
            CountedTreeNode child;
            if(node.right == null) {
                child = node.left;
            } else if(node.left == null) {
                child = node.right;
            } else {
                // With two children, the leftmost node of the right subtree has no left child, so
                // its key and payload are copied up and that node is unlinked instead. With
                // compare returning first minus second, removing 5 from a root 5 whose right child
                // 2 has left child 3 copies 3 into the root.
                CountedTreeNode replacement;
                for(replacement = node.right; replacement.left != null; replacement = replacement.left) {
                    ;
                }

                child = replacement.right;
                node.key = replacement.key;
                node.payload = replacement.payload;
                node = replacement;
            }

            CountedTreeNode parent = node.parent;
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

                // Only unlinking a black node leaves one path a black node short; removing a red
                // node needs no fix-up.
                if(node.color == 1) {
                    // child marks the subtree missing one black; the loop climbs while it is null
                    // or black and stops at the root or at a red node.
                    while(child != this.root && (child == null || child.color == 1)) {
                        CountedTreeNode sibling;
                        if(child == parent.right) {
                            sibling = parent.left;
                            if(sibling.color == -1) {
                                sibling.color = 1;
                                parent.color = -1;
                                this.rotateLeft(parent);
                                sibling = parent.left;
                            }

                            // If both nephews are black, the sibling turns red and the shortage
                            // moves up to parent.
                            if((sibling.right == null || sibling.right.color == 1) && (sibling.left == null || sibling.left.color == 1)) {
                                sibling.color = -1;
                                CountedTreeNode grandparent = parent.parent;
                                child = parent;
                                parent = grandparent;
                            } else {
                                // Here sibling.left is the far nephew; when it is black, the near
                                // red nephew is rotated above the sibling first so that the far
                                // nephew is red for the final step.
                                if(sibling.left == null || sibling.left.color == 1) {
                                    sibling.right.color = 1;
                                    sibling.color = -1;
                                    this.rotateRight(sibling);
                                    sibling = parent.left;
                                }

                                // The last rotation gives every path its black back; setting child
                                // to root ends the loop.
                                sibling.color = parent.color;
                                parent.color = 1;
                                sibling.left.color = 1;
                                this.rotateLeft(parent);
                                child = this.root;
                            }
                        } else {
                            sibling = parent.right;
                            if(sibling.color == -1) {
                                sibling.color = 1;
                                parent.color = -1;
                                this.rotateRight(parent);
                                sibling = parent.right;
                            }

                            if((sibling.left == null || sibling.left.color == 1) && (sibling.right == null || sibling.right.color == 1)) {
                                sibling.color = -1;
                                CountedTreeNode grandparent = parent.parent;
                                child = parent;
                                parent = grandparent;
                            } else {
                                if(sibling.right == null || sibling.right.color == 1) {
                                    sibling.left.color = 1;
                                    sibling.color = -1;
                                    this.rotateLeft(sibling);
                                    sibling = parent.right;
                                }

                                sibling.color = parent.color;
                                parent.color = 1;
                                sibling.right.color = 1;
                                this.rotateRight(parent);
                                child = this.root;
                            }
                        }
                    }

                    if(child != null) {
                        child.color = 1;
                    }
                }
            }

            return 1;
        }
    }

    /**
     * Mirror of rotateLeft: lifts node's right child into node's slot. node.right must be
     * non-null, and the result is always 0.
     */
    public final int rotateRight(CountedTreeNode node) {
        CountedTreeNode pivot = node.right;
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
