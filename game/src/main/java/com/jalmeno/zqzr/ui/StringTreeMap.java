package com.jalmeno.zqzr.ui;

/**
 * Red-black tree keyed by strings, ordered by {@link #compareKeys(String, String)}.
 * Keys that compare greater are stored to the right.
 * Node colours: -1 is red, 1 is black.
 */
abstract class StringTreeMap {
    /**
     * Null when the map is empty. Every node's parent link must match its place under this root,
     * because the insert and remove loops walk upward through parent links.
     */
    DialogViewTreeNode root;

    StringTreeMap() {
        root = null;
    }

    /**
     * Must give a consistent order. A positive result sends the key right, a negative one left,
     * and zero means the same key. The searched key is always passed first and the stored key
     * second.
     */
    public abstract int compareKeys(String s, String s1);

    /**
     * cursor - returns a new cursor bound to this tree.
     */
    public final StringMapView cursor() {
        StringMapView s = new StringMapView();
        s.tree = this;
        return s;
    }

    /**
     * findnode - search for key, return the node if found else null
     *
     * @return the node that contains the key, else null
     */
    public final DialogViewTreeNode findNode(String key) {
        DialogViewTreeNode A = root;

        while (A != null) {
            int result = compareKeys(key, A.key);
            if (result > 0) {
                A = A.right;
                continue;
            } else if (result < 0) {
                A = A.left;
                continue;
            }
            return A;
        }

        return null;
    }

    /**
     * put - insert a new key-value pair into the tree.
     * If the key is already present, its value is replaced.
     *
     * @return true if a new node was added, false if an existing value was replaced
     */
    public final boolean put(String String, DialogView Object) {
        // Set to 1 when the last step went left and 0 when it went right. It picks the side of TT
        // on which the new node hangs.
        int Key_less_than_ATkey = 0;

        DialogViewTreeNode T = root;
        DialogViewTreeNode TT = null;

        while (T != null) {
            int result = compareKeys(String, T.key);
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
                // Only the value changes in place, so the shape and colours stay valid and no
                // rebalancing is needed.
                T.value = Object;
                return false;
            }
        }

        DialogViewTreeNode _X = new DialogViewTreeNode();
        _X.key = String;
        _X.value = Object;
        // New nodes start red so that black heights stay equal. Only a red parent then needs
        // fixing.
        _X.balance = -1;
        _X.parent = TT;

        if (TT == null) {    // Tree is empty adjust root
            // The first node returns here still red (-1). The next put leaves this loop at once
            // and turns the root black.
            root = _X;
            return true;
        } else {        // dangle _X from TT
            if (Key_less_than_ATkey > 0) {
                TT.left = _X;
            } else {
                TT.right = _X;
            }
        }

        // properly link _X correctly into the tree
        DialogViewTreeNode P = _X.parent, // P is never null
                GP = P.parent;        // null when P is the root

        // Runs while the node and its parent are both red. A null GP means the parent is the root,
        // which is turned black below, so the loop can stop there.
        while (_X.parent != null && _X.parent.balance == -1 && GP != null) {

            if (P == GP.right) {            // parent is the right child of the grandparent
                DialogViewTreeNode U = GP.left;

                // Recolouring moves the red violation two levels up, and the loop then rechecks
                // from GP.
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
                    // Rotating at P first turns the inner grandchild into the outer one, so the
                    // single rotation at GP below finishes the fix.
                    if (_X == P.left)        // case R_last
                    {
                        _X = P;
                        rotateRight(_X);
                        P = _X.parent;
                        GP = P.parent;
                    }
                    // complete red-violation correction
                    P.balance = 1;
                    // After rotating GP, P sits in GP's old place and is black, with GP as its red
                    // child, so no two reds stay adjacent.
                    GP.balance = -1;
                    rotateLeft(GP);
                    // _X's parent is now black, so the loop test ends here.
                    P = _X.parent;
                    GP = P.parent;
                }
            } else            // parent is the left child of the grandparent
            {
                DialogViewTreeNode U = GP.right;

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
            }
        } // while

        // Red-uncle steps can leave the root red. Making it black adds one to every path equally.
        root.balance = 1;

        return true;
    }

    /**
     * remove - remove the entry identified by key from this tree
     * returns 0 if the key was not found
     * returns 1 if the entry was removed
     */
    public final int remove(String String) {
        DialogViewTreeNode p = findNode(String);
        if (p == null) {
            return 0;
        } else {
            DialogViewTreeNode x;
            if (p.left == null) {
                x = p.right;
            } else if (p.right == null) {
                x = p.left;
            } else {
                // Copying the predecessor's entry into p keeps the key order. The predecessor has
                // no right child, so at most one child, x, must be relinked.
                DialogViewTreeNode y = p.left;    // in-order predecessor
                while (y.right != null) {
                    y = y.right;
                }
                x = y.left;
                p.key = y.key;        // move the predecessor's key and value
                p.value = y.value;    // into p and unlink the predecessor instead
                // From here p is the node actually unlinked, and its colour decides whether fix-up
                // is needed.
                p = y;
            }

            DialogViewTreeNode xp = p.parent;
            if (x != null) {
                x.parent = xp;
            }

            if (xp == null) {
                // Unlinking the root: x, possibly null, becomes the new root.
                root = x;
            } else {
                if (p == xp.left) {
                    xp.left = x;
                } else {
                    xp.right = x;
                }

                // Removing a red node leaves black heights unchanged, so only a black one needs
                // the loop. x carries one extra black, which the loop moves upward until a red
                // node or the root takes it.
                if (p.balance == 1) {    // a black node was unlinked
                    while (x != root && (x == null || x.balance == 1)) {
                        if (x == xp.left) {
                            DialogViewTreeNode w = xp.right;
                            // A red sibling is rotated above xp so that x gets a black sibling,
                            // which the cases below require.
                            if (w.balance == -1) {
                                w.balance = 1;
                                xp.balance = -1;
                                rotateLeft(xp);
                                w = xp.right;
                            }
                            // Both nephews are black: w turns red and the missing black moves up
                            // to xp.
                            if ((w.left == null || w.left.balance == 1) &&
                                    (w.right == null || w.right.balance == 1)) {
                                w.balance = -1;
                                x = xp;
                                xp = x.parent;
                            } else {
                                // The far nephew is black and the near one red: rotating w makes
                                // the red nephew the far one.
                                if (w.right == null ||
                                        w.right.balance == 1) {
                                    w.left.balance = 1;
                                    w.balance = -1;
                                    rotateRight(w);
                                    w = xp.right;
                                }
                                // w takes xp's colour, and xp and the far nephew turn black. The
                                // rotation at xp then restores the black height, and setting x to
                                // root ends the loop.
                                w.balance = xp.balance;
                                xp.balance = 1;
                                w.right.balance = 1;
                                rotateLeft(xp);
                                x = root;
                            }
                        } else {
                            DialogViewTreeNode w = xp.left;
                            if (w.balance == -1) {
                                w.balance = 1;
                                xp.balance = -1;
                                rotateRight(xp);
                                w = xp.left;
                            }
                            if ((w.right == null || w.right.balance == 1) &&
                                    (w.left == null || w.left.balance == 1)) {
                                w.balance = -1;
                                x = xp;
                                xp = x.parent;
                            } else {
                                if (w.left == null ||
                                        w.left.balance == 1) {
                                    w.right.balance = 1;
                                    w.balance = -1;
                                    rotateLeft(w);
                                    w = xp.left;
                                }
                                w.balance = xp.balance;
                                xp.balance = 1;
                                w.left.balance = 1;
                                rotateRight(xp);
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
    }

    /**
     * null is returned both for an absent key and for a key stored with a null value. findNode
     * tells them apart.
     */
    public final DialogView get(String String) {
        DialogViewTreeNode p = findNode(String);
        return (p != null) ? p.value : null;
    }

    /**
     * rotateleft - move P's right child up into P's place
     */
    private int rotateLeft(DialogViewTreeNode P) {
        // rotate node P to left
        DialogViewTreeNode right = P.right; // must not be null
        // Child and parent links are updated together. The return value is always 0.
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
            // P was the root, so the root field must follow the node moved up.
            root = right;
        }
        right.left = P;
        P.parent = right;
        return 0;
    }

    /**
     * rotateright - move P's left child up into P's place
     */
    private int rotateRight(DialogViewTreeNode P) {
        // rotate node P to right
        DialogViewTreeNode left = P.left; // must not be null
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
