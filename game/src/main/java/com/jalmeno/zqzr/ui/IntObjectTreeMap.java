package com.jalmeno.zqzr.ui;

/**
 * Red-black tree keyed by ints, ordered by {@link #compareKeys(int, int)}.
 * Keys that compare greater are stored to the right.
 * Node colours: -1 is red, 1 is black.
 */
abstract class IntObjectTreeMap {
    WidgetTreeNode root;

    IntObjectTreeMap() {
        root = null;
    }

    /**
     * A positive result sends the key right, a negative one left, and zero means the same key. The
     * new key is passed first.
     */
    public abstract int compareKeys(int k1, int k2);

    /**
     * put - insert a new key-value pair into the tree.
     * If the key is already present, its value is replaced.
     *
     * @return true if a new node was added, false if an existing value was replaced
     */
    public final boolean put(int key, Widget value) {
        // Set to 1 when the last step went left and 0 when it went right. It picks the side of TT
        // for the new node.
        int Key_less_than_ATkey = 0;

        WidgetTreeNode T = root;
        WidgetTreeNode TT = null;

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
                // Only the Widget is replaced, so the tree shape and colours need no rebalancing.
                T.value = value;
                return false;
            }
        }

        WidgetTreeNode _X = new WidgetTreeNode();

        _X.key = key;
        _X.value = value;
        // New nodes are red so black heights stay equal.
        _X.balance = -1;
        _X.parent = TT;

        if (TT == null) {        // Tree is empty adjust root
            // The first node returns still red. The next put leaves the loop at once and blackens
            // the root.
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
        WidgetTreeNode P = _X.parent,    // P is never null
                GP = P.parent;        // null when P is the root

        // Runs while two reds are adjacent. A null GP means the parent is the root, which is
        // blackened after the loop.
        while (_X.parent != null && _X.parent.balance == -1 && GP != null) {
            if (P == GP.right)    // parent is the right child of the grandparent
            {
                WidgetTreeNode U = GP.left;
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
                    // The inner grandchild is first rotated into the outer position, so one
                    // rotation at GP completes the fix.
                    if (_X == P.left)        // case R_last
                    {
                        _X = P;
                        rotateRight(_X);
                        P = _X.parent;
                        GP = P.parent;
                    }
                    // complete red-violation correction
                    P.balance = 1;
                    // P moves into GP's place as black with GP as its red child, which ends the
                    // loop.
                    GP.balance = -1;
                    rotateLeft(GP);
                    P = _X.parent;
                    GP = P.parent;
                }
            } else            // parent is the left child of the grandparent
            {
                WidgetTreeNode U = GP.right;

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

        // Red-uncle recolouring can reach the root. Blackening it adds one black to every path.
        root.balance = 1;

        return true;
    }

    /**
     * rotate_left - move P's right child up into P's place
     *
     * @param P The root node of the subtree
     * @return status code: 0: ok
     */
    private int rotateLeft(WidgetTreeNode P) {
        // rotate node P to left
        WidgetTreeNode right = P.right;        // must not be null
        // Parent links are kept in step because the loop above climbs through them. 0 is always
        // returned.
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
    private int rotateRight(WidgetTreeNode P) {
        // rotate node P to right

        WidgetTreeNode left = P.left;    // must not be null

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

  /**
   * The leftmost node holds the smallest key under compare.
   */
  public final WidgetTreeNode firstNode() {
    WidgetTreeNode node;
    if (root == null) {
      node = null;
    } else {
      node = root;
      while (node.left != null) {
        node = node.left;
      }
    }
    return node;
  }
}
