/*
 * Stores TextureInfo values under String keys in mirrored order, with each key in its node's text
 * field and duplicate keys refused. put walks down the same way find does, attaches a red node and
 * repairs the colouring with the two rotations. find returns the matching node itself, so callers
 * read its payload and links directly.
 */
package com.jalmeno.zqzr.ui;

/**
 * Red-black tree keyed by String. Keys that compare greater go to the left
 * child; a node's height field holds its colour (-1 red, 1 black).
 */
abstract class StringPutTree {
    /**
     * Top node, null when empty; any rotation that moves the top node updates it.
     */
    com.jalmeno.zqzr.ui.TextureInfoTreeNode root;

    public StringPutTree() {
        this.root = null;
    }

    /**
     * Lifts node's left child pivot into node's place: node adopts pivot's right subtree as its
     * left and becomes pivot's right child. node.left must be non-null. Returns 0, which is
     * unused.
     */
    private int rotateLeft(com.jalmeno.zqzr.ui.TextureInfoTreeNode node) {
        com.jalmeno.zqzr.ui.TextureInfoTreeNode pivot;
        pivot = node.left;
        node.left = pivot.right;
        if(pivot.right != null) {
            pivot.right.parent = node;
        }

        pivot.parent = node.parent;
        if(node.parent != null) {
            if(node == node.parent.right) {
                node.parent.right = pivot;
            }
            else {
                node.parent.left = pivot;
            }
        }
        else {
            this.root = pivot;
        }

        pivot.right = node;
        node.parent = pivot;

        return 0;
    }

    /**
     * Positive puts the first key left of the second, negative right, and zero means equal.
     */
    public abstract int compare(String arg1, String arg2);

    /**
     * Mirror of rotateLeft: the right child pivot rises and node becomes its left child.
     * node.right must be non-null.
     */
    private int rotateRight(com.jalmeno.zqzr.ui.TextureInfoTreeNode node) {
        com.jalmeno.zqzr.ui.TextureInfoTreeNode pivot;
        pivot = node.right;
        node.right = pivot.left;
        if(pivot.left != null) {
            pivot.left.parent = node;
        }

        pivot.parent = node.parent;
        if(node.parent != null) {
            if(node == node.parent.left) {
                node.parent.left = pivot;
            }
            else {
                node.parent.right = pivot;
            }
        }
        else {
            this.root = pivot;
        }

        pivot.left = node;
        node.parent = pivot;

        return 0;
    }

    /**
     * Goes left on positive and right on negative; cmp >= 0 in the middle branch can only mean
     * zero. Returns null when the key is absent.
     */
    public final com.jalmeno.zqzr.ui.TextureInfoTreeNode find(String key) {
        com.jalmeno.zqzr.ui.TextureInfoTreeNode node = this.root;
        while(node != null) {
            int cmp = this.compare(key, node.text);
            if(cmp > 0) {
                node = node.left;
            }
            else if(cmp >= 0) {
                break;
            }
            else {
                node = node.right;
            }
        }

        return node;
    }

    /**
     * Returns false and leaves the tree unchanged on an equal key, true once a node is added.
     */
    public final boolean put(String key, com.jalmeno.zqzr.ui.TextureInfo value) {
        com.jalmeno.zqzr.ui.TextureInfoTreeNode added;
        com.jalmeno.zqzr.ui.TextureInfoTreeNode parent;
        com.jalmeno.zqzr.ui.TextureInfoTreeNode node = this.root;
        int cmp = 0;
        parent = null;
        while(node != null) {
            cmp = this.compare(key, node.text);
            if(cmp > 0) {
                parent = node;
                node = node.left;
            }
            else if(cmp < 0) {
                parent = node;
                node = node.right;
            }
            else {
                return false;
            }
        }

        added = new com.jalmeno.zqzr.ui.TextureInfoTreeNode();
        added.text = key;
        added.payload = value;
        // New nodes start red so that no path gains a black node.
        added.height = -1;
        added.parent = parent;
        if(parent != null) {
            if(cmp > 0) {
                parent.left = added;
            }
            else {
                parent.right = added;
            }

            // restore the red-black properties after inserting a red node
            while(added.parent != null && added.parent.height == -1) {
                // A red parent without a grandparent is the root, which the step after the loop
                // paints black.
                if(added.parent.parent == null) {
                    break;
                }

                if(added.parent == added.parent.parent.right) {
                    com.jalmeno.zqzr.ui.TextureInfoTreeNode uncle = added.parent.parent.left;
                    // Red uncle: parent and uncle go black, grandparent red, and the check
                    // restarts from the grandparent.
                    if(uncle != null && uncle.height == -1) {
                        added.parent.height = 1;
                        uncle.height = 1;
                        uncle.parent.height = -1;
                        added = uncle.parent;
                        continue;
                    }

                    // Inner child: it is rotated outward first so that one rotation at the
                    // grandparent finishes the repair.
                    if(added == added.parent.left) {
                        added = added.parent;
                        this.rotateLeft(added);
                    }

                    added.parent.height = 1;
                    added.parent.parent.height = -1;
                    this.rotateRight(added.parent.parent);
                    continue;
                }

                // Mirror of the branch above: the parent is a left child, so the uncle is the
                // grandparent's right child.
                com.jalmeno.zqzr.ui.TextureInfoTreeNode uncle = added.parent.parent.right;
                if(uncle != null && uncle.height == -1) {
                    added.parent.height = 1;
                    uncle.height = 1;
                    uncle.parent.height = -1;
                    added = uncle.parent;
                    continue;
                }

                if(added == added.parent.right) {
                    added = added.parent;
                    this.rotateRight(added);
                }

                added.parent.height = 1;
                added.parent.parent.height = -1;
                this.rotateLeft(added.parent.parent);
            }

            // Keeps the root black after recolouring, which may have turned it red.
            this.root.height = 1;
        }
        else {
            this.root = added;
        }

        return true;
    }
}
