package com.jalmeno.zqzr.ui;

/**
 * Red-black tree keyed by ints, ordered by {@link #compareKeys(int, int)}.
 * Keys that compare greater are stored to the right.
 * Node colours: -1 is red, 1 is black.
 */
abstract class IntObjectTreeMapAlt {
    IntIndexValueTreeNode root;

    IntObjectTreeMapAlt() {
        root = null;
    }

    /**
     * A positive result sends the key right, a negative one left, and zero is a match. The key
     * being inserted comes first.
     */
    public abstract int compareKeys(int k1, int k2);

    /**
     * put - insert a new key-value pair into the tree.
     * If the key is already present, its value is replaced.
     *
     * @return true if a new node was added, false if an existing value was replaced
     */
    public final boolean put(int key, IntIndexValue value) {
        // Set to 1 when the last step went left and 0 when it went right. It decides on which side
        // of TT the new node hangs.
        int Key_less_than_ATkey = 0;

        IntIndexValueTreeNode T = root;
        IntIndexValueTreeNode TT = null;

        while (T != null) {
            int result = compareKeys(key, T.key);
            if (result > 0) {
                Key_less_than_ATkey = 0;
                TT = T;
                T = T.right;
                continue;
            } else if (result < 0) {
                Key_less_than_ATkey = 1;
                TT = T;
                T = T.left;
                continue;
            } else    // duplicate !
            {
                // Only the value is replaced, so shape and colours stay valid and no rebalancing
                // follows.
                T.value = value;
                return false;
            }
        }

        IntIndexValueTreeNode _X = new IntIndexValueTreeNode();

        _X.key = key;
        _X.value = value;
        // Inserted red so that no path gains a black node.
        _X.balance = -1;
        _X.parent = TT;

        if (TT == null) {        // Tree is empty adjust root
            // The first node returns still red. The next put skips the loop and blackens the root.
            root = _X;
            return true;
        } else {
            if (Key_less_than_ATkey > 0)        // dangle _X from TT
            {
                TT.left = _X;
            } else {
                TT.right = _X;
            }
        }

        // properly link _X correctly into the tree
        IntIndexValueTreeNode P = _X.parent,    // P is never null
                GP = P.parent;        // null when P is the root

        // A null GP means the parent is the root, which becomes black after the loop, so stopping
        // there is enough.
        while (_X.parent != null && _X.parent.balance == -1 && GP != null) {
            if (P == GP.right)    // parent is the right child of the grandparent
            {
                IntIndexValueTreeNode U = GP.left;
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
                    // Rotating at P turns the inner grandchild into the outer one before the
                    // single rotation at GP.
                    if (_X == P.left)        // case R_last
                    {
                        _X = P;
                        rotateRight(_X);
                        P = _X.parent;
                        GP = P.parent;
                    }
                    // complete red-violation correction
                    P.balance = 1;
                    // After rotating GP, P is black in GP's old place over a red GP, so no reds
                    // remain adjacent.
                    GP.balance = -1;
                    rotateLeft(GP);
                    P = _X.parent;
                    GP = P.parent;
                }
            } else            // parent is the left child of the grandparent
            {
                IntIndexValueTreeNode U = GP.right;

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
                    if (_X == P.right)    // case R_last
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
            }
        } // while

        // Red-uncle steps can end with a red root. Blackening it adds one to every path.
        root.balance = 1;

        return true;
    }

    /**
     * rotate_left - move P's right child up into P's place
     *
     * @param P The root node of the subtree
     * @return status code: 0: ok
     */
    private int rotateLeft(IntIndexValueTreeNode P) {
        // rotate node P to left
        IntIndexValueTreeNode right = P.right;        // must not be null
        // Parent links change with child links because the insert loop climbs through them. The
        // return value is always 0.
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
    private int rotateRight(IntIndexValueTreeNode P) {
        // rotate node P to right

        IntIndexValueTreeNode left = P.left;    // must not be null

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
            root = left;
        }

        left.right = P;
        P.parent = left;

        return 0;
    }
}
