/*
 * Stores PlayerProperty values under int keys in the order set by the subclass's compare, with
 * smaller keys on the left, and it refuses duplicate keys. put walks down to a leaf, attaches a
 * red node and repairs the colouring with the two rotations. remove unlinks one node and repairs
 * the tree when a black node is gone. find is the shared lookup behind get and remove, and first
 * supplies the leftmost node that cursor starts from.
 */
package com.jalmeno.zqzr.ui;

/**
 * Red-black tree keyed by int. A node's size field holds its colour
 * (-1 red, 1 black).
 */
abstract class IntKeyTreeMap {
    /**
     * Top of the tree, null when it is empty; any rotation at the top rewrites it.
     */
    com.jalmeno.zqzr.ui.PlayerPropertyNode root = null;

    /**
     * Lifts node's right child x into node's place: node takes x's left subtree as its right and
     * then becomes x's left child, so in-order order is kept. node.right must be non-null. Always
     * returns 0, which callers ignore.
     */
    private int rotateLeft(com.jalmeno.zqzr.ui.PlayerPropertyNode node) {
        com.jalmeno.zqzr.ui.PlayerPropertyNode x = node.right;
        node.right = x.left;
        if (x.left != null)
            x.left.parent = node;
        x.parent = node.parent;
        if (node.parent != null) {
            if (node == node.parent.left)
                node.parent.left = x;
            else
                node.parent.right = x;
        } else {
            root = x;
        }
        x.left = node;
        node.parent = x;

        return 0;
    }

    /**
     * Decides the side for every search and insert: positive sends the first key right of the
     * second, negative left, and zero means the keys are equal.
     */
    public abstract int compare(int o1, int o2);

    /**
     * Returns a new view whose tree field is this map, so the view reads the live tree rather than
     * a snapshot.
     */
    public final KeyView values() {
        KeyView view = new KeyView();
        view.tree = this;

        return view;
    }

    /**
     * Mirror of rotateLeft: node's left child x takes its place, and node adopts x's right subtree
     * as its left before becoming x's right child. node.left must be non-null. Returns 0.
     */
    private int rotateRight(com.jalmeno.zqzr.ui.PlayerPropertyNode node) {
        com.jalmeno.zqzr.ui.PlayerPropertyNode x = node.left;
        node.left = x.right;
        if (x.right != null)
            x.right.parent = node;
        x.parent = node.parent;
        if (node.parent != null) {
            if (node == node.parent.right)
                node.parent.right = x;
            else
                node.parent.left = x;
        } else {
            root = x;
        }
        x.right = node;
        node.parent = x;

        return 0;
    }

    public final com.jalmeno.zqzr.ui.PlayerPropertyNode find(int key) {
        com.jalmeno.zqzr.ui.PlayerPropertyNode node = root;
        while (node != null) {
            // The key lives in the node's height field.
            int com = compare(key, node.height);
            if (com > 0) {
                node = node.right;
            } else if (com < 0) {
                node = node.left;
            } else {
                return node;
            }
        }
        return null;
    }

    /**
     * Returns false and changes nothing when compare finds an equal key; returns true after adding
     * a node.
     */
    public final boolean put(int key, PlayerProperty player) {
        // pa trails one step behind node so it ends as the new node's parent, and com keeps the
        // last comparison to pick the side.
        com.jalmeno.zqzr.ui.PlayerPropertyNode node = root, pa = null, x;
        int com = 0;
        while (node != null) {
            com = compare(key, node.height);
            if (com > 0) {
                pa = node;
                node = node.right;
            } else if (com < 0) {
                pa = node;
                node = node.left;
            } else {
                return false;
            }
        }
        x = new PlayerPropertyNode();
        x.height = key;
        x.payload = player;
        // New nodes start red so that black counts along paths stay unchanged and only a red-red
        // pair can need repair.
        x.size = -1;
        x.parent = pa;
        if (pa != null) {
            if (com > 0)
                pa.right = x;
            else
                pa.left = x;
        } else
            root = x;

        // restore the red-black properties after inserting a red node
        while (x.parent != null && x.parent.size == -1) {
            // A red parent with no grandparent is the root, so there is nothing above it to
            // recolour or rotate.
            if (x.parent.parent == null)
                break;
            if (x.parent == x.parent.parent.left) {
                PlayerPropertyNode y = x.parent.parent.right;
                // Red uncle: parent and uncle turn black and grandparent red, and the check moves
                // up to the grandparent, which may now sit under a red node.
                if (y != null && y.size == -1) {
                    x.parent.size = 1;
                    y.size = 1;
                    y.parent.size = -1;
                    x = y.parent;
                } else {
                    // Black or missing uncle: an inner grandchild is rotated outward first. For
                    // example, inserting 10, 5 and then 7 makes 7 the right child of 5.
                    // rotateLeft(5) puts 7 over 5, then 7 turns black and rotateRight(10) makes 7
                    // the root with 5 and 10 as its children.
                    if (x == x.parent.right) {
                        x = x.parent;
                        rotateLeft(x);
                    }
                    x.parent.size = 1;
                    x.parent.parent.size = -1;
                    rotateRight(x.parent.parent);
                }
            } else {
                // Mirror case: the parent is a right child, so the uncle is on the grandparent's
                // left and the rotations swap direction.
                PlayerPropertyNode y = x.parent.parent.left;
                if (y != null && y.size == -1) {
                    x.parent.size = 1;
                    y.size = 1;
                    y.parent.size = -1;
                    x = y.parent;
                } else {
                    if (x == x.parent.left) {
                        x = x.parent;
                        rotateRight(x);
                    }
                    x.parent.size = 1;
                    x.parent.parent.size = -1;
                    rotateLeft(x.parent.parent);
                }
            }

        }
        // The repair can leave a red node at the top, so the root is painted black after any
        // insert below an existing node.
        if (pa != null)
            root.size = 1;

        return true;
    }

    public final PlayerProperty get(int key) {
        com.jalmeno.zqzr.ui.PlayerPropertyNode node = find(key);
        // A stored null payload cannot be told apart from a missing key.
        return node == null ? null : node.payload;
    }

    public final com.jalmeno.zqzr.ui.PlayerPropertyNode first() {
        if (root == null)
            return null;
        com.jalmeno.zqzr.ui.PlayerPropertyNode node = root;
        while (node.left != null)
            node = node.left;
        return node;
    }

    /**
     * Returns 0 for an absent key and 1 after removal. A node with at most one child is unlinked
     * and its child y moves up. For a node with two children, the rightmost node of its left
     * subtree gives up its key and payload, and that node, which has no right child, is unlinked
     * instead.
     */
    public final int remove(int key) {
        com.jalmeno.zqzr.ui.PlayerPropertyNode node = find(key);
        if (node == null)
            return 0;
        com.jalmeno.zqzr.ui.PlayerPropertyNode y = null;
        if (node.left == null) {
            y = node.right;
        } else if (node.right == null) {
            y = node.left;
        } else {
            // the in-order predecessor takes the removed entry's place
            com.jalmeno.zqzr.ui.PlayerPropertyNode pred = node.left;
            while (pred.right != null)
                pred = pred.right;
            y = pred.left;
            // Key and payload are copied rather than relinking nodes, so the found node object
            // stays in the tree holding the predecessor's entry.
            node.height = pred.height;
            node.payload = pred.payload;
            node = pred;
        }
        PlayerPropertyNode pa = node.parent;
        if (y != null) {
            y.parent = pa;
        }
        if (pa == null) {
            root = y;
        } else {
            if (node == node.parent.left)
                pa.left = y;
            else
                pa.right = y;
            // Only a black removal shortens a path. The loop carries the missing black at y upward
            // until y is red or the root, or until a rotation settles it; w is y's sibling.
            if (node.size == 1) {
                // a black node was removed: rebalance
                while (y != root && (y == null || y.size == 1)) {
                    if (y == pa.left) {
                        com.jalmeno.zqzr.ui.PlayerPropertyNode w = pa.right;
                        // Red sibling: it swaps colours with pa and is rotated up, which gives y a
                        // black sibling for the cases below.
                        if (w.size == -1) {
                            w.size = 1;
                            pa.size = -1;
                            rotateLeft(pa);
                            w = pa.right;
                        }
                        // A sibling with no red child turns red, so its side also loses one black,
                        // and the shortage moves up to pa.
                        if ((w.right == null || w.right.size == 1)
                                && (w.left == null || w.left.size == 1)) {
                            w.size = -1;
                            y = pa;
                            pa = y.parent;
                        } else {
                            // Near child red and far child black: the sibling is rotated so that
                            // the red child ends up on the far side.
                            if (w.right == null || w.right.size == 1) {
                                w.left.size = 1;
                                w.size = -1;
                                rotateRight(w);
                                w = pa.right;
                            }
                            // Far child red: the sibling takes pa's colour, pa and the far child
                            // turn black, and one rotation at pa restores the counts; setting y to
                            // root ends the loop.
                            w.size = pa.size;
                            pa.size = 1;
                            w.right.size = 1;
                            rotateLeft(pa);
                            y = root;
                        }
                    } else {
                        com.jalmeno.zqzr.ui.PlayerPropertyNode w = pa.left;
                        if (w.size == -1) {
                            w.size = 1;
                            pa.size = -1;
                            rotateRight(pa);
                            w = pa.left;
                        }
                        if ((w.left == null || w.left.size == 1)
                                && (w.right == null || w.right.size == 1)) {
                            w.size = -1;
                            y = pa;
                            pa = y.parent;
                        } else {
                            if (w.left == null || w.left.size == 1) {
                                w.right.size = 1;
                                w.size = -1;
                                rotateLeft(w);
                                w = pa.left;
                            }
                            w.size = pa.size;
                            pa.size = 1;
                            w.left.size = 1;
                            rotateRight(pa);
                            y = root;
                        }
                    }
                }
                // The red node or root that stopped the loop turns black to absorb the extra
                // black.
                if (y != null)
                    y.size = 1;
            }
        }
        return 1;
    }

    /**
     * The new cursor starts at the smallest key, or at null for an empty tree.
     */
    public final LinkCursor cursor() {
        LinkCursor cursor = new LinkCursor();
        cursor.current = this.first();

        return cursor;
    }

    public final int size() {
        // An empty tree counts as 0; otherwise the result is whatever count(0) returns on the
        // root.
        return root != null ? root.count(0) : 0;
    }
}
