/*
 * Stores ListCell values, with the key kept in each node's height field and the color in its size
 * field. Lower-comparing keys go left. put does a plain binary-tree insert of a red node, then
 * repairs red-red conflicts by recoloring or by the private rotations, which reassign root when
 * the top changes.
 */
package com.jalmeno.zqzr.ui;

// Red-black tree keyed by ints; node colors are -1 (red) and 1 (black).
abstract class RedBlackIntMap {
      ListCellTreeNode root = null;

    private int rotateLeft(ListCellTreeNode node) {
        ListCellTreeNode pivot = node.right;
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

    private int rotateRight(ListCellTreeNode node) {
        ListCellTreeNode pivot = node.left;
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

    public abstract int compare(int first, int second);

    /**
     * Returns false and leaves the tree untouched when compare finds an equal key; otherwise links
     * a new node and returns true.
     */
    public final boolean put(int key, ListCell value) {
        ListCellTreeNode current = this.root;
        ListCellTreeNode parent = null;
        int cmp = 0;

        while(current != null) {
            int result = this.compare(key, current.height);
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
            // The last comparison decides on which side of parent the new node is attached.
            cmp = result;
        }

        ListCellTreeNode inserted = new ListCellTreeNode();
        inserted.height = key;
        inserted.payload = value;
        // The new node starts red (-1), so no path gains a black node and only a red parent can
        // break the rules.
        inserted.size = -1;
        inserted.parent = parent;
        if(parent != null) {
            if(cmp > 0) {
                parent.right = inserted;
            } else {
                parent.left = inserted;
            }

            // The loop runs only while the current node's parent is red and has a parent of its
            // own; a red parent directly under a null parent needs no loop, because the root is
            // painted black afterwards.
            while(inserted.parent != null && inserted.parent.size == -1 && inserted.parent.parent != null) {
                if(inserted.parent == inserted.parent.parent.left) {
                    ListCellTreeNode uncle = inserted.parent.parent.right;
                    // A red uncle lets parent and uncle turn black and the grandparent red,
                    // pushing the possible conflict two levels up.
                    if(uncle != null && uncle.size == -1) {
                        inserted.parent.size = 1;
                        uncle.size = 1;
                        uncle.parent.size = -1;
                        inserted = uncle.parent;
                    } else {
                        // For an inner grandchild, a rotation first makes it outer. With compare
                        // returning first minus second and keys 30, 10, 20 inserted in that order,
                        // 20 sits right of 10. rotateLeft(10) puts 20 in 10's place,
                        // rotateRight(30) then makes 20 the root with children 10 and 30, and 20
                        // ends black.
                        if(inserted == inserted.parent.right) {
                            inserted = inserted.parent;
                            this.rotateLeft(inserted);
                        }

                        inserted.parent.size = 1;
                        inserted.parent.parent.size = -1;
                        this.rotateRight(inserted.parent.parent);
                    }
                } else {
                    ListCellTreeNode uncle = inserted.parent.parent.left;
                    if(uncle != null && uncle.size == -1) {
                        inserted.parent.size = 1;
                        uncle.size = 1;
                        uncle.parent.size = -1;
                        inserted = uncle.parent;
                    } else {
                        if(inserted == inserted.parent.left) {
                            inserted = inserted.parent;
                            this.rotateRight(inserted);
                        }

                        inserted.parent.size = 1;
                        inserted.parent.parent.size = -1;
                        this.rotateLeft(inserted.parent.parent);
                    }
                }
            }

            // Rotations or recoloring may leave the root red; this restores it to black after
            // every insert under an existing root.
            this.root.size = 1;
        } else {
            this.root = inserted;
        }

        return true;
    }
}
