/*
 * Stores TextLabel values under string keys, with lower-comparing keys to the left. Each node
 * keeps its key in label, its value in data and its color in priority. get is a plain search. put
 * inserts a red node and repairs red-red conflicts with the private rotations, which reassign root
 * when the top node changes.
 */
package com.jalmeno.zqzr.ui;

// Red-black tree keyed by strings; node colors are -1 (red) and 1 (black).
abstract class StringValueTreeMap3 {
      NamedTreeNode root = null;

    private int rotateLeft(NamedTreeNode node) {
        NamedTreeNode pivot = node.right;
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
     * Raises node.left into node's slot with node as its right child; node.left must be non-null,
     * and the result is always 0.
     */
    private int rotateRight(NamedTreeNode node) {
        NamedTreeNode pivot = node.left;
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

    public abstract int compare(String first, String second);

    /**
     * Descends right on a positive compare and left on a negative one, stopping on zero. Returns
     * null both for an absent key and for a stored null value.
     */
    public final TextLabel get(String key) {
        NamedTreeNode node = this.root;

        while(node != null) {
            int cmp = this.compare(key, node.label);
            if(cmp > 0) {
                node = node.right;
            } else {
                if(cmp >= 0) {
                    break;
                }

                node = node.left;
            }
        }

        return node != null?node.data:null;
    }

    /**
     * Returns false without change when the key already exists, and true after linking and
     * rebalancing a new node.
     */
    public final boolean put(String key, TextLabel value) {
        NamedTreeNode current = this.root;
        NamedTreeNode parent = null;
        int cmp = 0;

        while(current != null) {
            int result = this.compare(key, current.label);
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

        NamedTreeNode inserted = new NamedTreeNode();
        inserted.label = key;
        inserted.data = value;
        // A new node starts red (-1), which keeps black counts equal and confines repair to a red
        // parent.
        inserted.priority = -1;
        inserted.parent = parent;
        if(parent != null) {
            if(cmp > 0) {
                parent.right = inserted;
            } else {
                parent.left = inserted;
            }

            // Repair runs only while the current node's parent is red and itself has a parent.
            while(inserted.parent != null && inserted.parent.priority == -1 && inserted.parent.parent != null) {
                if(inserted.parent == inserted.parent.parent.left) {
                    NamedTreeNode uncle = inserted.parent.parent.right;
                    if(uncle != null && uncle.priority == -1) {
                        inserted.parent.priority = 1;
                        uncle.priority = 1;
                        uncle.parent.priority = -1;
                        inserted = uncle.parent;
                    } else {
                        // With String.compareTo as compare and keys "c", "b", "a" inserted in
                        // order, "a" is an outer left grandchild, so this rotation is skipped. "b"
                        // then turns black, "c" red, and rotateRight makes "b" the root with
                        // children "a" and "c".
                        if(inserted == inserted.parent.right) {
                            inserted = inserted.parent;
                            this.rotateLeft(inserted);
                        }

                        inserted.parent.priority = 1;
                        inserted.parent.parent.priority = -1;
                        this.rotateRight(inserted.parent.parent);
                    }
                } else {
                    NamedTreeNode uncle = inserted.parent.parent.left;
                    if(uncle != null && uncle.priority == -1) {
                        inserted.parent.priority = 1;
                        uncle.priority = 1;
                        uncle.parent.priority = -1;
                        inserted = uncle.parent;
                    } else {
                        if(inserted == inserted.parent.left) {
                            inserted = inserted.parent;
                            this.rotateRight(inserted);
                        }

                        inserted.parent.priority = 1;
                        inserted.parent.parent.priority = -1;
                        this.rotateLeft(inserted.parent.parent);
                    }
                }
            }

            // The root is forced black after each insert under an existing root, since recoloring
            // may have turned it red.
            this.root.priority = 1;
        } else {
            this.root = inserted;
        }

        return true;
    }
}
