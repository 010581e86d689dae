package com.jalmeno.zqzr.ui;

/**
 * Red-black tree mapping int keys to int values, ordered by
 * {@link #compareKeys(int, int)}. Keys that compare greater are stored to the left.
 * Node colours: -1 is red, 1 is black.
 */

abstract class IntIntTreeMap {
    IntValueTreeNode root;

    IntIntTreeMap() {
        root = null;
    }

    /**
     * A positive result sends the key left, a negative one right, and zero means the same key. The
     * searched key is passed first.
     */
    public abstract int compareKeys(int k1, int k2);

    /**
     * Iteration starts at first(), the smallest key. The cursor is null when the tree is empty.
     */
    public final CountedEntryCursor iterator() {
        CountedEntryCursor c = new CountedEntryCursor();
        IntValueTreeNode n = first();
        c.cursor = n;
        return c;
    }

    /**
     * findnode - search for key, return the node if found else null
     *
     * @return the node that contains the key, else null
     */
    public final IntValueTreeNode findNode(int key) {
        IntValueTreeNode A = root;

        while (A != null) {
            int result = compareKeys(key, A.key);
            if (result > 0) {
                A = A.left;
                continue;
            } else if (result < 0) {
                A = A.right;
                continue;
            }
            return A;
        }

        return null;
    }

    public final boolean containsKey(int key) {
        IntValueTreeNode n = findNode(key);
        return n != null;
    }

    /**
     * put - insert a new key-value pair into the tree.
     * An existing key is left unchanged.
     *
     * @return true if a new node was added, false if the key was already present
     */
    public final boolean put(int key, int value) {
        // Set to 1 when the last step went right and 0 when it went left. The dangle step below
        // reads it that way.
        int Key_less_than_ATkey = 0;

        IntValueTreeNode T = root;
        IntValueTreeNode TT = null;

        while (T != null) {
            int result = compareKeys(key, T.key);
            if (result > 0) {
                Key_less_than_ATkey = 0;
                TT = T;
                T = T.left;
                continue;
            } else if (result < 0) {
                Key_less_than_ATkey = 1;
                TT = T;
                T = T.right;
                continue;
            } else    // duplicate !
            {
                // An existing key keeps its value. set changes it.
                return false;
            }
        }

        IntValueTreeNode _X = new IntValueTreeNode();
        _X.key = key;
        _X.value = value;
        // New nodes start red so black heights stay equal.
        _X.balance = -1;
        _X.parent = TT;

        if (TT == null) {        // Tree is empty adjust root
            root = _X;
            return true;
        } else {
            if (Key_less_than_ATkey > 0)        // dangle _X from TT
            {
                TT.right = _X;
            } else {
                TT.left = _X;
            }
        }

        // properly link _X correctly into the tree
        IntValueTreeNode P = _X.parent,    // P is never null
                GP = P.parent;        // null when P is the root

        // Runs while the node and its parent are both red. A null GP means the parent is the root,
        // which is blackened after the loop.
        while (_X.parent != null && _X.parent.balance == -1 && GP != null) {
            if (P == GP.left)    // parent is the left child of the grandparent
            {
                IntValueTreeNode U = GP.right;
                if (U != null && U.balance == -1)        // Red parent, RedUncle case
                {
                    P.balance = 1;
                    U.balance = 1;
                    GP.balance = -1;
                    _X = GP;

                    P = _X.parent;
                    GP = (P != null) ? P.parent : null;
                } else        // red parent, black uncle case
                {
                    // Rotating at P turns the inner grandchild into the outer one, so the rotation
                    // at GP below completes the fix. P then ends black over a red GP.
                    if (_X == P.right)        // case R_last
                    {
                        _X = P;
                        rotateLeft(_X);
                        P = _X.parent;
                        GP = P.parent;
                    }
                    // complete red-violation correction
                    P.balance = 1;
                    GP.balance = -1;
                    rotateRight(GP);
                    P = _X.parent;
                    GP = P.parent;
                }
            } else            // parent is the right child of the grandparent
            {
                IntValueTreeNode U = GP.left;

                if (U != null && U.balance == -1)        // Red parent, RedUncle case
                {
                    P.balance = 1;
                    U.balance = 1;
                    GP.balance = -1;
                    _X = GP;

                    P = _X.parent;
                    GP = (P != null) ? P.parent : null;
                } else        // red parent, black uncle case
                {
                    if (_X == P.left)    // case R_last
                    {
                        _X = P;
                        rotateRight(_X);
                        P = _X.parent;
                        GP = P.parent;
                    }
                    // complete red-violation correction
                    P.balance = 1;
                    GP.balance = -1;
                    rotateLeft(GP);
                    P = _X.parent;
                    GP = P.parent;
                }
            }
        } // while

        // Red-uncle recolouring can leave the root red. Blackening it adds one to every path.
        root.balance = 1;

        return true;
    }


    /**
     * An absent key also reads as 0. containsKey separates it from a stored 0.
     */
    public final int get(int key) {
        IntValueTreeNode n = findNode(key);
        return n != null ? n.value : 0;
    }

    public final IntNodeTreeView cursor() {
        IntNodeTreeView c = new IntNodeTreeView();
        c.tree = this;
        return c;
    }

    /**
     * Updates only keys that already exist. For an absent key it adds nothing and returns false,
     * while put never overwrites.
     */
    public final boolean set(int key, int value) {
        boolean ret = false;
        IntValueTreeNode A = findNode(key);
        if (A != null) {
            A.value = value;
            ret = true;
        }
        return ret;
    }

    public final int getRootValue() {
        // An empty tree gives 0 without calling count.
        return root != null ? root.count(0) : 0;
    }

    /**
     * remove - remove the entry identified by key from this tree
     * returns 0 if the key was not found
     * returns 1 if the entry was removed
     */
    public final int remove(int key) {
        IntValueTreeNode p = findNode(key);
        if (p == null) {
            return 0;
        }

        IntValueTreeNode x;

        if (p.right == null) {
            x = p.left;
        } else if (p.left == null) {
            x = p.right;
        } else {
            // The right subtree holds the smaller keys, so its leftmost node is the in-order
            // predecessor. It has no left child, leaving at most one child, x, to relink.
            IntValueTreeNode y = p.right;    // in-order neighbour on the right side
            while (y.left != null) {
                y = y.left;
            }
            x = y.right;
            p.key = y.key;        // move the neighbour's key and value
            p.value = y.value;    // into p and unlink the neighbour instead
            // From here p is the node actually unlinked, and its colour decides whether fix-up
            // runs.
            p = y;
        }

        IntValueTreeNode xp = p.parent;

        if (x != null) {
            x.parent = xp;
        }

        if (xp == null) {
            // Unlinking the root: x, possibly null, becomes the new root.
            root = x;
        } else {
            if (p == xp.right) {
                xp.right = x;
            } else {
                xp.left = x;
            }

            // Removing a red node keeps black heights, so only a black one needs the loop. x
            // carries an extra black that moves upward until a red node or the root takes it.
            if (p.balance == 1) {    // a black node was unlinked
                while (x != root && (x == null || x.balance == 1)) {
                    if (x == xp.right) {
                        IntValueTreeNode w = xp.left;
                        // A red sibling is rotated above xp so that x gets a black sibling, which
                        // the cases below need.
                        if (w.balance == -1) {
                            w.balance = 1;
                            xp.balance = -1;

                            rotateRight(xp);
                            w = xp.left;
                        }

                        // Both nephews are black: w turns red and the missing black moves up to
                        // xp.
                        if ((w.right == null || w.right.balance == 1) &&
                                (w.left == null || w.left.balance == 1)) {
                            w.balance = -1;
                            x = xp;
                            xp = x.parent;
                        } else {
                            // With x on the right, the far nephew is w.left. If it is black,
                            // rotateLeft(w) lifts the red near nephew into the far position.
                            if (w.left == null ||
                                    w.left.balance == 1) {
                                w.right.balance = 1;
                                w.balance = -1;
                                rotateLeft(w);
                                w = xp.left;
                            }
                            // w takes xp's colour, and xp and the far nephew turn black. The
                            // rotation at xp restores the black height, and x = root ends the
                            // loop.
                            w.balance = xp.balance;
                            xp.balance = 1;
                            w.left.balance = 1;

                            rotateRight(xp);
                            x = root;
                        }
                    } else {
                        IntValueTreeNode w = xp.right;
                        if (w.balance == -1) {
                            w.balance = 1;
                            xp.balance = -1;

                            rotateLeft(xp);
                            w = xp.right;
                        }
                        if ((w.left == null || w.left.balance == 1) &&
                                (w.right == null || w.right.balance == 1)) {
                            w.balance = -1;
                            x = xp;
                            xp = x.parent;
                        } else {
                            if (w.right == null ||
                                    w.right.balance == 1) {
                                w.left.balance = 1;
                                w.balance = -1;
                                rotateRight(w);
                                w = xp.right;
                            }
                            w.balance = xp.balance;
                            xp.balance = 1;
                            w.right.balance = 1;

                            rotateLeft(xp);
                            x = root;
                        }
                    }
                }
                // A red x, or the root, absorbs the extra black.
                if (x != null) {
                    x.balance = 1;
                }
            }
        }

        return 1;
    }

    /**
     * first - follows the right links from the root; since smaller keys
     * are stored to the right, this is the node with the smallest key.
     *
     * @return that node; null if the tree is empty
     */
    public final IntValueTreeNode first() {
        IntValueTreeNode T = root;
        if (T == null) {
            return null;
        }
        while (T.right != null) {
            T = T.right;
        }
        return T;
    }

    /**
     * rotate_left - move P's right child up into P's place
     *
     * @param P The root node of the subtree
     * @return status code: 0: ok
     */
    private int rotateLeft(IntValueTreeNode P) {
        // rotate node P to left
        IntValueTreeNode right = P.right;        // must not be null
        // Child and parent links change together because the insert and remove loops climb through
        // parents. 0 is always returned.
        P.right = right.left;
        if (right.left != null) {
            right.left.parent = P;
        }
        right.parent = P.parent;

        if (P.parent != null) {
            if (P == P.parent.left) {
                P.parent.left = right;
            } else {
                P.parent.right = right;
            }
        } else {
            root = right;
        }
        right.left = P;
        P.parent = right;
        return 0;
    }

    /**
     * rotate_right - move P's left child up into P's place
     *
     * @param P The root node of the subtree
     * @return status code: 0: ok
     */
    private int rotateRight(IntValueTreeNode P) {
        // rotate node P to right

        IntValueTreeNode left = P.left;    // must not be null

        P.left = left.right;

        if (left.right != null) {
            left.right.parent = P;
        }
        left.parent = P.parent;

        if (P.parent != null) {
            if (P == P.parent.right) {
                P.parent.right = left;
            } else {
                P.parent.left = left;
            }
        } else {
            // P was the root, so the root field must point at the lifted node.
            root = left;
        }

        left.right = P;
        P.parent = left;

        return 0;
    }

    /**
     * Number of keys stored; 0 for an empty tree.
     */
    public final int size() {
        return root != null ? root.count(0) : 0;
    }

    /**
     * The count stored under this key (an item's count, a chest's bought count), 0 when absent.
     */
    public final int count(int key) {
        return get(key);
    }
}
