/*
 * Keeps ViewBase data under int keys in a red-black tree that goes left when compare is positive
 * and right when it is negative; findNode serves both get and remove. remove splices out one node
 * and rebalances with the two rotations, which relink parent pointers and replace root at the top.
 * remove expects the tree to already meet red-black rules with consistent parent links, treating
 * colour -1 as red and 1 as black.
 */
package com.jalmeno.zqzr.ui;

abstract class RedBlackIntSortedMap
{
    /** the root of this map */
    IntSortedNode root = null;

    /** Compares a key with the key of a node. */
    public abstract int compare(int key, int nodeKey);

    /** Rotate left */
    public final int rotateLeft(IntSortedNode node)
    {
        // Lifts node.left, which must be non-null, into node's place with node as its right child;
        // remove calls it where the left side must rise.
        IntSortedNode r = node.left;
        node.left = r.right;

        if (r.right != null)
            r.right.parent = node;
        r.parent = node.parent;

        if (node.parent != null)
            if (node == node.parent.right)
                node.parent.right = r;
            else
                node.parent.left = r;
        else
            root = r;

        r.right = node;
        node.parent = r;
        return 0;
    }

    /** Rotate right */
    public final int rotateRight(IntSortedNode node)
    {
        // Lifts node.right, which must be non-null, into node's place with node as its left child.
        IntSortedNode l = node.right;
        node.right = l.left;

        if (l.left != null)
            l.left.parent = node;
        l.parent = node.parent;

        if (node.parent != null)
            if (node == node.parent.left)
                node.parent.left = l;
            else
                node.parent.right = l;
        else
            root = l;

        l.left = node;
        node.parent = l;
        return 0;
    }

    /**
     * Find the node for a given key
     * 
     * @param key
     *            the key to look for
     * @return the node found or null
     */
    private IntSortedNode findNode(int key)
    {
        IntSortedNode node = root;

        while (node != null)
        {
            int c = compare(key, node.key);
            // Positive comparisons go left, so lookups follow this reversed order.
            if (c > 0)
                node = node.left;
            else if (c < 0)
                node = node.right;
            else
                break;
        }

        return node;
    }

    /**
     * Get the data for a given key
     * 
     * @param key
     *            the key to look for
     * @return the data found for the given key or null
     */
    public final ViewBase get(int key)
    {
        IntSortedNode node = findNode(key);
        // A miss, including an empty tree, gives null.
        return (node != null) ? node.data : null;
    }

    /**
     * Remove a given key from the map
     * 
     * @param key
     *            the key to remove
     */
    public final int remove(int key)
    {
        IntSortedNode node, c, n, p;
        node = findNode(key);
        // Returns 0 for an absent key without touching the tree; otherwise the method returns 1.
        if (node == null)
            return 0;

        if (node.right == null)
            c = node.left;
        else if (node.left == null)
            c = node.right;
        else
        {
            /* complicated case */
            n = node.right;
            // With two children, the leftmost node of the right subtree has no left child, so its
            // key and data move into node and that node is unlinked instead, keeping the tree
            // order.
            while (n.left != null)
                n = n.left;

            /* remove n from tree */
            c = n.right;

            /* copy contents */
            node.key = n.key;
            node.data = n.data;
            node = n;
        }

        p = node.parent;

        /* replace node with c */
        if (c != null)
            c.parent = p;
        // With no parent, c simply becomes root and the rebalancing branch is skipped.
        if (p == null)
        {
            root = c;
        }
        else
        {
            if (node == p.right)
                p.right = c;
            else
                p.left = c;

            /* and rebalance the tree */
            if (node.color == 1)
            {
                // Only a removed black node takes a black from its paths; the loop moves that
                // extra black from c upward until c is red or the root.
                while (c != root && (c == null || c.color == 1))
                    if (c == p.right)
                    {
                        n = p.left;
                        // Red sibling: swap its colour with p and rotate it above p so c's new
                        // sibling is black.
                        if (n.color == -1)
                        {
                            n.color = 1;
                            p.color = -1;
                            rotateLeft(p);

                            n = p.left;
                        }
                        if ((n.right == null || n.right.color == 1) && (n.left == null || n.left.color == 1))
                        {
                            n.color = -1;
                            c = p;
                            p = p.parent;
                        }
                        else
                        {
                            // The far nephew, n.left on this side, is black: the near red nephew
                            // is rotated up first; then the rotation of p with recolouring removes
                            // the extra black, and c = root ends the loop.
                            if (n.left == null || n.left.color == 1)
                            {
                                n.right.color = 1;
                                n.color = -1;
                                rotateRight(n);

                                n = p.left;
                            }
                            n.color = p.color;
                            p.color = 1;
                            n.left.color = 1;
                            rotateLeft(p);

                            c = root;
                        }
                    }
                    else
                    {
                        // Mirror of the branch above, for c on p's left side.
                        n = p.right;
                        if (n.color == -1)
                        {
                            n.color = 1;
                            p.color = -1;
                            rotateRight(p);

                            n = p.right;
                        }
                        if ((n.left == null || n.left.color == 1) && (n.right == null || n.right.color == 1))
                        {
                            n.color = -1;
                            c = p;
                            p = p.parent;
                        }
                        else
                        {
                            if (n.right == null || n.right.color == 1)
                            {
                                n.left.color = 1;
                                n.color = -1;
                                rotateLeft(n);

                                n = p.right;
                            }
                            n.color = p.color;
                            p.color = 1;
                            n.right.color = 1;
                            rotateRight(p);

                            c = root;
                        }
                    }

                // Blackening c settles the extra black, whether the loop stopped at a red node or
                // at the root.
                if (c != null)
                    c.color = 1;
            }
        }
        return 1;
    }
}
