/*
 * Stores IntMargins data under int keys in a red-black tree whose direction is reversed against
 * compare: a positive result descends left and a negative one right. find is the lookup shared by
 * containsKey and remove. put links a new leaf and repairs colours upward, and remove splices out
 * one node and repairs the lost black; both use the two rotations, which also replace root when
 * they act at the top. Colour -1, given to new nodes, is handled as red and 1 as black.
 */
package com.jalmeno.zqzr.ui;

abstract class RedBlackIntSet
{
    /** the root of this Set */
    IntSetNode root = null;

    /** Compares a key with the key of a node. */
    public abstract int compare(int key, int nodeKey);

    /** Rotate left */
    private int rotateLeft(IntSetNode node)
    {
        // Lifts node.left, which must be non-null, into node's place, and node becomes its right
        // child; l's old right subtree moves to node.left so the in-order sequence is kept.
        IntSetNode l = node.left;
        node.left = l.right;

        if (l.right != null)
            l.right.parent = node;
        l.parent = node.parent;

        if (node.parent != null)
            if (node == node.parent.right)
                node.parent.right = l;
            else
                node.parent.left = l;
        else
            root = l;

        l.right = node;
        node.parent = l;
        return 0;
    }

    /** Rotate right */
    private int rotateRight(IntSetNode node)
    {
        // Lifts node.right, which must be non-null, into node's place with node as its left child;
        // r's old left subtree moves to node.right.
        IntSetNode r = node.right;
        node.right = r.left;

        if (r.left != null)
            r.left.parent = node;
        r.parent = node.parent;

        if (node.parent != null)
            if (node == node.parent.left)
                node.parent.left = r;
            else
                node.parent.right = r;
        else
            root = r;

        r.left = node;
        node.parent = r;
        return 0;
    }

    /**
     * Finds the node matching a given key
     * 
     * @param key
     *            the key to look for
     * @return the node for the given key or null
     */
    public final IntSetNode find(int key)
    {
        IntSetNode node = root;
        
        while (node != null)
        {
            // Uses the same reversed direction as put, so lookups agree with where put placed each
            // key; an empty tree or a miss returns null.
            int c = compare(key, node.key);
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
     * Puts a node to the tree
     * 
     * @param key
     *            the key to insert
     * @param data
     *            the data for the key
     * @return true, if the key was inserted, false otherwise
     */
    public final boolean put(int key, IntMargins data)
    {
        IntSetNode rb, q, n;
        boolean less = false;

        q = root;
        rb = null;

        /* find leaf where value is inserted */
        while (q != null)
        {
            rb = q;
            int c = compare(key, q.key);
            // A positive comparison sets less = true so the new node hangs on rb.left; an equal
            // key returns false and leaves the existing data unchanged.
            if (c > 0)
            {
                q = q.left;
                less = true;
            }
            else if (c < 0)
            {
                q = q.right;
                less = false;
            }
            else
                /* key was already in tree */
                return false;
        }

        /* create the new rb node */
        n = new IntSetNode();
        n.key = key;
        n.data = data;
        // A new node starts at -1 (red) so no path gains a black; only a red parent can then break
        // the rules, which the loop below repairs.
        n.color = -1;
        n.parent = rb;

        /* insert the node */
        if (rb != null)
        {
            if (less)
                rb.left = n;
            else
                rb.right = n;
            /* and rebalance the tree */
            while (n.parent != null && n.parent.color == -1 && n.parent.parent != null)
                if (n.parent == n.parent.parent.right)
                {
                    IntSetNode y = n.parent.parent.left;
                    // Red uncle: parent and uncle turn black and the grandparent red, and repair
                    // continues from the grandparent, two levels up.
                    if (y != null && y.color == -1)
                    {
                        n.parent.color = 1;
                        y.color = 1;
                        y.parent.color = -1;
                        n = y.parent;
                    }
                    else
                    {
                        // Black or null uncle: an inner child is first rotated to the outer
                        // position, so the final rotation of the grandparent leaves the parent on
                        // top, black, with two red children.
                        if (n == n.parent.left)
                        {
                            n = n.parent;
                            rotateLeft(n);
                        }
                        n.parent.color = 1;
                        n.parent.parent.color = -1;
                        rotateRight(n.parent.parent);
                    }
                }
                else
                {
                    IntSetNode y = n.parent.parent.right;
                    if (y != null && y.color == -1)
                    {
                        n.parent.color = 1;
                        y.color = 1;
                        y.parent.color = -1;
                        n = y.parent;
                    }
                    else
                    {
                        if (n == n.parent.right)
                        {
                            n = n.parent;
                            rotateRight(n);
                        }
                        n.parent.color = 1;
                        n.parent.parent.color = -1;
                        rotateLeft(n.parent.parent);
                    }
                }
            // Recolouring can make the root red; forcing it to 1 restores a black root.
            root.color = 1;
        }
        else
            root = n;
        return true;
    }

    /**
     * Returns true if the given key is included in the Set
     * 
     * @param key
     *            the key to look for
     * @return true, if the key was found, false otherwise
     */
    public final boolean containsKey(int key)
    {
        return find(key) != null;
    }

    /**
     * Removes a key from the set
     * 
     * @param key
     *            the key to remove
     * @return 1 if the key was removed, 0 otherwise
     */
    public final int remove(int key)
    {
        IntSetNode node, c, n, p;
        node = find(key);
        if (node == null)
            return 0;

        // With at most one child, that child, or null, takes node's place directly.
        if (node.right == null)
            c = node.left;
        else if (node.left == null)
            c = node.right;
        else
        {
            /* complicated case */
            n = node.right;
            // With two children, the leftmost node of the right subtree has no left child; its key
            // and data are copied into node and that node is the one unlinked, with c its right
            // child.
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
                // Removing a red node leaves black heights unchanged, so repair runs only for a
                // black one; c then carries an extra black, pushed upward while c is null or black
                // and not the root.
                while (c != root && (c == null || c.color == 1))
                    if (c == p.right)
                    {
                        n = p.left;
                        // Red sibling: swap its colour with p and rotate it above p so c gets a
                        // black sibling, which reduces to the cases below.
                        if (n.color == -1)
                        {
                            n.color = 1;
                            p.color = -1;
                            rotateLeft(p);

                            n = p.left;
                        }
                        // Both of the sibling's children are black: the sibling turns red and the
                        // extra black moves up to p; if p is red the loop stops and the closing
                        // recolour blackens it.
                        if ((n.right == null || n.right.color == 1) && (n.left == null || n.left.color == 1))
                        {
                            n.color = -1;
                            c = p;
                            p = p.parent;
                        }
                        else
                        {
                            // The sibling's far child, n.left on this side, is black: the near red
                            // child is rotated up first, then the rotation of p with recolouring
                            // absorbs the extra black and c = root ends the loop.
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
                        // Mirror branch for c on p's left, with the sibling on p.right.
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

                // c ends as the root or a red node; colouring it 1 settles the extra black.
                if (c != null)
                    c.color = 1;
            }
        }
        return 1;
    }
}
