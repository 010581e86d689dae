/*
 * Stores ItemSlot values under string keys, with lower-comparing keys to the left. Each node
 * carries its key in text, its value in payload and its color in height. put and remove each make
 * an ordinary binary-tree change, then restore the red-black rules through the private rotations,
 * which also reassign root. iterator gives a new TextItemCursor the leftmost node from firstNode
 * as its starting cursor.
 */
package com.jalmeno.zqzr.ui;

// Red-black tree keyed by strings; node colors are -1 (red) and 1 (black).
abstract class RedBlackStringMap {
      ItemSlotTreeNode root = null;

    /**
     * Raises node.right into node's slot with node as its left child; node.right must be non-null,
     * and the result is always 0.
     */
    private int rotateLeft(ItemSlotTreeNode node) {
        ItemSlotTreeNode pivot = node.right;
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

    /**
     * Mirror of rotateLeft, raising node.left, which must be non-null.
     */
    private int rotateRight(ItemSlotTreeNode node) {
        ItemSlotTreeNode pivot = node.left;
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
     * Returns 1 when a node with an equal key was removed and 0 when no key matched.
     */
    public final int remove(String key) {
        ItemSlotTreeNode node = this.root;

        // Descends right on a positive compare, left on a negative one, and stops on zero.
        while(node != null) {
            int cmp = this.compare(key, node.text);
            if(cmp > 0) {
                node = node.right;
            } else {
                if(cmp >= 0) {
                    break;
                }

                node = node.left;
            }
        }

        if(node == null) {
            return 0;
        } else {
            ItemSlotTreeNode child;
            // A node with one child or none is replaced directly by that child, which may be null.
            if(node.left == null) {
                child = node.right;
            } else if(node.right == null) {
                child = node.left;
            } else {
                // With two children, the rightmost node of the left subtree has no right child, so
                // its key and payload are copied up and that node is unlinked instead. Using
                // String.compareTo as compare, removing "m" from a root "m" whose left child "c"
                // has right child "f" leaves "f" in the root.
                ItemSlotTreeNode predecessor;
                for(predecessor = node.left; predecessor.right != null; predecessor = predecessor.right) {
                    ;
                }

                child = predecessor.left;
                node.text = predecessor.text;
                node.payload = predecessor.payload;
                node = predecessor;
            }

            // child takes the unlinked node's place, so only a non-null child needs its parent
            // link changed.
            ItemSlotTreeNode parent = node.parent;
            if(child != null) {
                child.parent = parent;
            }

            if(parent == null) {
                this.root = child;
            } else {
                if(node == parent.left) {
                    parent.left = child;
                } else {
                    parent.right = child;
                }

                // Height 1 marks black; only unlinking a black node leaves a path one black short,
                // so a red removal skips the fix-up.
                if(node.height == 1) {
                    while(child != this.root && (child == null || child.height == 1)) {
                        if(child == parent.left) {
                            ItemSlotTreeNode sibling = parent.right;
                            // A red sibling is rotated above parent and the two swap colors, so
                            // the later cases always work with a black sibling.
                            if(sibling.height == -1) {
                                sibling.height = 1;
                                parent.height = -1;
                                this.rotateLeft(parent);
                                sibling = parent.right;
                            }

                            // Two black nephews: the sibling turns red and the shortage moves up
                            // to parent.
                            if((sibling.left == null || sibling.left.height == 1) && (sibling.right == null || sibling.right.height == 1)) {
                                sibling.height = -1;
                                ItemSlotTreeNode grandparent = parent.parent;
                                child = parent;
                                parent = grandparent;
                            } else {
                                // sibling.right is the far nephew for a left child; if it is
                                // black, the near red nephew is rotated above the sibling so the
                                // far one is red.
                                if(sibling.right == null || sibling.right.height == 1) {
                                    sibling.left.height = 1;
                                    sibling.height = -1;
                                    this.rotateRight(sibling);
                                    sibling = parent.right;
                                }

                                // The sibling takes parent's color, parent and far nephew turn
                                // black, and rotating parent gives the short path its black back;
                                // child = root ends the loop.
                                sibling.height = parent.height;
                                parent.height = 1;
                                sibling.right.height = 1;
                                this.rotateLeft(parent);
                                child = this.root;
                            }
                        } else {
                            // Mirror of the branch above for a child on the right of parent.
                            ItemSlotTreeNode sibling = parent.left;
                            if(sibling.height == -1) {
                                sibling.height = 1;
                                parent.height = -1;
                                this.rotateRight(parent);
                                sibling = parent.left;
                            }

                            if((sibling.right == null || sibling.right.height == 1) && (sibling.left == null || sibling.left.height == 1)) {
                                sibling.height = -1;
                                ItemSlotTreeNode grandparent = parent.parent;
                                child = parent;
                                parent = grandparent;
                            } else {
                                if(sibling.left == null || sibling.left.height == 1) {
                                    sibling.right.height = 1;
                                    sibling.height = -1;
                                    this.rotateLeft(sibling);
                                    sibling = parent.left;
                                }

                                sibling.height = parent.height;
                                parent.height = 1;
                                sibling.left.height = 1;
                                this.rotateRight(parent);
                                child = this.root;
                            }
                        }
                    }

                    // Painting the stopping node black absorbs the shortage when the loop ended on
                    // a red node.
                    if(child != null) {
                        child.height = 1;
                    }
                }
            }

            return 1;
        }
    }

    public abstract int compare(String first, String second);

    /**
     * Walks left links to the lowest-comparing node; returns null for an empty tree.
     */
    public final ItemSlotTreeNode firstNode() {
        if(this.root == null) {
            return null;
        } else {
            ItemSlotTreeNode node;
            for(node = this.root; node.left != null; node = node.left) {
                ;
            }

            return node;
        }
    }

    /**
     * Returns false without change when an equal key exists; otherwise inserts a red node and
     * rebalances before returning true.
     */
    public final boolean put(String key, ItemSlot value) {
        ItemSlotTreeNode current = this.root;
        ItemSlotTreeNode parent = null;
        int cmp = 0;

        while(current != null) {
            int result = this.compare(key, current.text);
            if(result > 0) {
                parent = current;
                current = current.right;
            } else {
                if(result >= 0) {
                    return false;
                }

                parent = current;
                current = current.left;
            }
            cmp = result;
        }

        ItemSlotTreeNode inserted = new ItemSlotTreeNode();
        inserted.text = key;
        inserted.payload = value;
        // New nodes start red (-1) so black counts per path stay equal; only a red parent needs
        // repair.
        inserted.height = -1;
        inserted.parent = parent;
        if(parent != null) {
            if(cmp > 0) {
                parent.right = inserted;
            } else {
                parent.left = inserted;
            }

            // Repair continues while the current node's parent is red and has a parent of its own.
            while(inserted.parent != null && inserted.parent.height == -1 && inserted.parent.parent != null) {
                if(inserted.parent == inserted.parent.parent.left) {
                    ItemSlotTreeNode uncle = inserted.parent.parent.right;
                    // A red uncle allows recoloring alone: parent and uncle turn black and the
                    // grandparent red, and the check repeats there.
                    if(uncle != null && uncle.height == -1) {
                        inserted.parent.height = 1;
                        uncle.height = 1;
                        uncle.parent.height = -1;
                        inserted = uncle.parent;
                    } else {
                        // An inner grandchild is first rotated into an outer position, so one
                        // rotation at the grandparent then fixes both red nodes.
                        if(inserted == inserted.parent.right) {
                            inserted = inserted.parent;
                            this.rotateLeft(inserted);
                        }

                        inserted.parent.height = 1;
                        inserted.parent.parent.height = -1;
                        this.rotateRight(inserted.parent.parent);
                    }
                } else {
                    ItemSlotTreeNode uncle = inserted.parent.parent.left;
                    if(uncle != null && uncle.height == -1) {
                        inserted.parent.height = 1;
                        uncle.height = 1;
                        uncle.parent.height = -1;
                        inserted = uncle.parent;
                    } else {
                        if(inserted == inserted.parent.left) {
                            inserted = inserted.parent;
                            this.rotateRight(inserted);
                        }

                        inserted.parent.height = 1;
                        inserted.parent.parent.height = -1;
                        this.rotateLeft(inserted.parent.parent);
                    }
                }
            }

            // The root is forced black after each insert under an existing root, since recoloring
            // may have turned it red.
            this.root.height = 1;
        } else {
            this.root = inserted;
        }

        return true;
    }

    public final TextItemCursor iterator() {
        TextItemCursor result = new TextItemCursor();
        result.cursor = this.firstNode();
        return result;
    }
}
