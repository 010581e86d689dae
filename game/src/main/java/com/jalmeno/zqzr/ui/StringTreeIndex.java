package com.jalmeno.zqzr.ui;

/**
 * Red-black tree keyed by strings, ordered by {@link #compareKeys(String, String)}.
 * Keys that compare greater are stored to the left.
 * Node colours: -1 is red, 1 is black.
 */
abstract class StringTreeIndex {
    FrameInfoTreeNode root;

    StringTreeIndex() {
        root = null;
    }

    /**
     * Positive means the key belongs to the left of the node's key, negative to the right, and
     * zero is a match. This mirrors the usual layout, so first() walks right to reach the smallest
     * key.
     */
    public abstract int compareKeys(String _key, String _node_key);

    /**
     * findnode - search for key, return the node if found else null
     *
     * @return the node that contains the key, else null
     */
    public final FrameInfoTreeNode findNode(String frame_name) {
        FrameInfoTreeNode A = root;

        while (A != null) {
            int result = compareKeys(frame_name, A.key);

            if (result > 0) {
                A = A.left;
            } else if (result < 0) {
                A = A.right;
            } else {
                return A;
            }
        }

        return null;
    }

    /**
     * put - insert a new key-value pair into the tree.
     * An existing key is left unchanged.
     *
     * @return true if a new node was added, false if the key was already present
     */
    public final boolean put(String frame_name, FrameInfo _frame_info) {
        // Set to 1 when the last step went left. It decides which side of TT receives the new
        // node.
        int Key_less_than_ATkey = 0;

        FrameInfoTreeNode T = root;
        FrameInfoTreeNode TT = null;

        while (T != null) {
            int result = compareKeys(frame_name, T.key);

            if (result > 0) {
                Key_less_than_ATkey = 1;
                TT = T;
                T = T.left;
            } else if (result < 0) {
                Key_less_than_ATkey = 0;
                TT = T;
                T = T.right;
            } else { // duplicate key: keep the existing entry
                // The stored FrameInfo is kept. To change it, use the node returned by findNode.
                return false;
            }
        }

        FrameInfoTreeNode _X = new FrameInfoTreeNode();

        _X.key = frame_name;
        _X.payload = _frame_info;
        // Starts red so black heights stay equal. The first node stays red until a later put
        // blackens the root.
        _X.color = -1;
        _X.parent = TT;

        if (TT == null) { // Tree is empty adjust root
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
        FrameInfoTreeNode P = _X.parent, // P is never null
                GP = P.parent; // null when P is the root

        // Stops once the parent is black or is the root, which is blackened after the loop.
        while (_X.parent != null && _X.parent.color == -1 && GP != null) {

            if (P == GP.left) { // parent is the left child of the grandparent
                FrameInfoTreeNode U = GP.right;

                if (U != null && U.color == -1) // Red parent, RedUncle case
                {
                    P.color = 1;
                    U.color = 1;
                    GP.color = -1;
                    _X = GP;

                    P = _X.parent;
                    GP = (P != null) ? P.parent : null;
                } else // red parent, black uncle case
                {
                    // In this class rotateRight lifts P's right child, the inner grandchild, so
                    // the rotation at GP can then finish the fix.
                    if (_X == P.right) { // case R_last
                        _X = P;
                        rotateRight(_X);
                        P = _X.parent;
                        GP = P.parent;
                    }
                    // complete red-violation correction
                    P.color = 1;
                    // After rotateLeft(GP) lifts P into GP's place, P is black over a red GP.
                    GP.color = -1;
                    rotateLeft(GP);
                    P = _X.parent;
                    GP = P.parent;
                }
            } else // parent is the right child of the grandparent
            {
                FrameInfoTreeNode U = GP.left;

                if (U != null && U.color == -1) // Red parent, RedUncle case
                {
                    P.color = 1;
                    U.color = 1;
                    GP.color = -1;
                    _X = GP;

                    P = _X.parent;
                    GP = (P != null) ? P.parent : null;
                } else // red parent, black uncle case
                {
                    if (_X == P.left) { // case R_last
                        _X = P;
                        rotateLeft(_X);
                        P = _X.parent;
                        GP = P.parent;
                    }
                    // complete red-violation correction
                    P.color = 1;
                    GP.color = -1;
                    rotateRight(GP);
                    P = _X.parent;
                    GP = P.parent;
                }
            }
        } // while

        // Red-uncle steps can leave the root red. Blackening it adds one to every path.
        root.color = 1;

        return true;
    }

    /**
     * first - follows the left links from the root; since larger keys
     * are stored to the left, this is the node with the largest key, and
     * FrameInfoTreeNode.successor walks on from it in descending key order.
     *
     * @return that node; null if the tree is empty
     */
    public final FrameInfoTreeNode first() {
        FrameInfoTreeNode x = root;
        if (x == null) {
            return null;
        }
        while (x.left != null) {
            x = x.left;
        }
        return x;
    }

    /**
     * rotateleft - move P's left child up into P's place
     */
    private int rotateLeft(FrameInfoTreeNode P) {
        // This lifts the left child, so it acts like a right rotation elsewhere. Child and parent
        // links are updated together, and 0 is always returned.
        FrameInfoTreeNode left = P.left; // must not be null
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
     * rotateright - move P's right child up into P's place
     */
    private int rotateRight(FrameInfoTreeNode P) {
        // This lifts the right child. The root field follows when P was the root.
        FrameInfoTreeNode right = P.right; // must not be null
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
}
