/*
 * Maps String keys to PendingLoad values in mirrored order, with greater keys on the left, and
 * refuses duplicate keys. find is the private lookup that get and remove use. put and remove keep
 * the red-black colouring through the two rotations. newValueView and values each build a fresh
 * StringValueView that points at this tree.
 */
package com.jalmeno.zqzr.ui;

/**
 * Red-black tree keyed by String. Keys that compare greater go to the left
 * child; a node's height field holds its colour (-1 red, 1 black).
 */
abstract class StringValueTreeMap {
    /**
     * Top node, null when empty; rotations and removals keep it current.
     */
    com.jalmeno.zqzr.ui.PendingLoadTreeNode root;

    public StringValueTreeMap() {
        this.root = null;
    }

    /**
     * Lifts node's left child x into node's place: node takes x's right subtree as its left and
     * becomes x's right child. node.left must be non-null. Returns 0.
     */
    private int rotateLeft(com.jalmeno.zqzr.ui.PendingLoadTreeNode node) {
        com.jalmeno.zqzr.ui.PendingLoadTreeNode x = node.left;
        node.left = x.right;
        if(x.right != null) {
            x.right.parent = node;
        }

        x.parent = node.parent;
        if(node.parent != null) {
            if(node == node.parent.right) {
                node.parent.right = x;
            }
            else {
                node.parent.left = x;
            }
        }
        else {
            this.root = x;
        }

        x.right = node;
        node.parent = x;
        return 0;
    }

    /**
     * Positive places the first key left of the second, negative right, and zero means equal.
     */
    public abstract int compare(String p1, String p2);

    /**
     * Mirror of rotateLeft: the right child x rises and node becomes its left child.
     */
    private int rotateRight(com.jalmeno.zqzr.ui.PendingLoadTreeNode node) {
        com.jalmeno.zqzr.ui.PendingLoadTreeNode x = node.right;
        node.right = x.left;
        if(x.left != null) {
            x.left.parent = node;
        }

        x.parent = node.parent;
        if(node.parent != null) {
            if(node == node.parent.left) {
                node.parent.left = x;
            }
            else {
                node.parent.right = x;
            }
        }
        else {
            this.root = x;
        }

        x.left = node;
        node.parent = x;
        return 0;
    }

    /**
     * Returns the node whose key compares equal, or null; the middle branch can only be reached
     * with cmp equal to zero.
     */
    private com.jalmeno.zqzr.ui.PendingLoadTreeNode find(String key) {
        com.jalmeno.zqzr.ui.PendingLoadTreeNode node = this.root;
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

    public final com.jalmeno.zqzr.ui.PendingLoad get(String key) {
        com.jalmeno.zqzr.ui.PendingLoadTreeNode node = this.find(key);
        // A null payload and a missing key both yield null.
        return node == null ? null : node.payload;
    }

    /**
     * Builds a new StringValueView on this tree in the same way values does.
     */
    public final com.jalmeno.zqzr.ui.StringValueView newValueView() {
        com.jalmeno.zqzr.ui.StringValueView view = new com.jalmeno.zqzr.ui.StringValueView();
        view.tree = this;

        return view;
    }

    /**
     * Returns false on an equal key and true once a red node has been linked and the colouring
     * repaired.
     */
    public final boolean put(String key, com.jalmeno.zqzr.ui.PendingLoad value) {
        com.jalmeno.zqzr.ui.PendingLoadTreeNode added;
        com.jalmeno.zqzr.ui.PendingLoadTreeNode node = this.root;
        int cmp = 0;
        com.jalmeno.zqzr.ui.PendingLoadTreeNode parent = null;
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

        added = new com.jalmeno.zqzr.ui.PendingLoadTreeNode();
        added.text = key;
        added.payload = value;
        // The new node starts red so that no path gains a black node.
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
                // A red parent without a grandparent is the root, which is painted black after the
                // loop.
                if(added.parent.parent == null) {
                    break;
                }

                if(added.parent == added.parent.parent.right) {
                    com.jalmeno.zqzr.ui.PendingLoadTreeNode uncle = added.parent.parent.left;
                    // Red uncle: parent and uncle go black, grandparent red, and the check resumes
                    // two levels up.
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

                com.jalmeno.zqzr.ui.PendingLoadTreeNode uncle = added.parent.parent.right;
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

            // Forces the root black, since recolouring may have left it red.
            this.root.height = 1;
        }
        else {
            this.root = added;
        }

        return true;
    }

    /**
     * Returns 0 for an absent key and 1 after removal. A node with at most one child is unlinked
     * directly. Otherwise the nearest smaller key's node gives up its entry and is unlinked
     * instead.
     */
    public final int remove(String key) {
        com.jalmeno.zqzr.ui.PendingLoadTreeNode child;
        com.jalmeno.zqzr.ui.PendingLoadTreeNode node = this.find(key);
        if(node == null) {
            return 0;
        }

        com.jalmeno.zqzr.ui.PendingLoadTreeNode sibling = null;
        if(node.right == null) {
            child = node.left;
        }
        else if(node.left == null) {
            child = node.right;
        }
        else {
            // the next node on the right side takes the removed entry's place
            com.jalmeno.zqzr.ui.PendingLoadTreeNode successor = node.right;
            // The leftmost node of the right subtree holds the largest key below the removed one,
            // and it has no left child, so it unlinks like a one-child node.
            while(true) {
                if(successor.left == null) {
                    break;
                }
                successor = successor.left;
            }
            child = successor.right;
            node.text = successor.text;
            node.payload = successor.payload;
            // From here on node means the node actually leaving the tree; the original node keeps
            // the copied key and payload.
            node = successor;
        }

        com.jalmeno.zqzr.ui.PendingLoadTreeNode parent = node.parent;
        if(child != null) {
            child.parent = parent;
        }

        // Removing the root leaves child as the new root with no rebalancing.
        if(parent == null) {
            this.root = child;
        }
        else {
            if(node == node.parent.right) {
                parent.right = child;
            }
            else {
                parent.left = child;
            }

            // a black node was removed: rebalance
            if(node.height == 1) {
                while(child != this.root) {
                    if(child != null && child.height != 1) {
                        break;
                    }

                    // child is on the right, so the sibling is parent.left. A red sibling is
                    // recoloured and rotated up so that the cases below see a black sibling.
                    if(child == parent.right) {
                        sibling = parent.left;
                        if(sibling.height == -1) {
                            sibling.height = 1;
                            parent.height = -1;
                            this.rotateLeft(parent);
                            sibling = parent.left;
                        }

                        // Both of the sibling's children are black or missing, so the sibling
                        // turns red and the shortage moves up to parent.
                        if((sibling.right == null || sibling.right.height == 1) && (sibling.left == null || sibling.left.height == 1)) {
                            sibling.height = -1;
                            child = parent;
                            parent = child.parent;
                            continue;
                        }

                        // Near child red and far child black: a rotation at the sibling makes the
                        // red child the far one.
                        if(sibling.left == null || sibling.left.height == 1) {
                            sibling.right.height = 1;
                            sibling.height = -1;
                            this.rotateRight(sibling);
                            sibling = parent.left;
                        }

                        // The sibling takes parent's colour, parent and the far child turn black,
                        // and a rotation at parent balances the counts; child set to root ends the
                        // loop.
                        sibling.height = parent.height;
                        parent.height = 1;
                        sibling.left.height = 1;
                        this.rotateLeft(parent);
                        child = this.root;
                        continue;
                    }

                    // Same steps with the sides swapped for child as a left child.
                    sibling = parent.right;
					if (sibling.height == -1) {
						sibling.height = 1;
						parent.height = -1;
						this.rotateRight(parent);
						sibling = parent.right;
					}

					if ((sibling.left == null || sibling.left.height == 1)
							&& (sibling.right == null || sibling.right.height == 1)) {
						sibling.height = -1;

						child = parent;
						parent = child.parent;
						continue;
					}

					if (sibling.right == null || sibling.right.height == 1) {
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

                // The red node or root that stopped the loop turns black.
                if(child != null) {
                    child.height = 1;
                }
            }
        }

        return 1;
    }

    public final StringValueView values() {
        StringValueView view = new StringValueView();
        view.tree = this;
        return view;
    }
}
