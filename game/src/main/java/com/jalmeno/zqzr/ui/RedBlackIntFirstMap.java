package com.jalmeno.zqzr.ui;

/**
 * Red-black map ordered by compare: positive goes right, negative left, zero is a match. color is
 * -1 for red and 1 for black.
 */
abstract class RedBlackIntFirstMap
{
    /** The Map root */
    IntFirstNode root = null;

    public abstract int compare(int key, int nodeKey);

    /** Rotate left */
    private int rotateLeft(IntFirstNode node)
    {
        // Lifts node.right, which must not be null, into node's place. Always returns 0.
        IntFirstNode r = node.right;
        node.right = r.left;

        if (r.left != null)
            r.left.parent = node;
        r.parent = node.parent;

        if (node.parent != null)
        {
            if (node == node.parent.left)
                node.parent.left = r;
            else
                node.parent.right = r;
        }
        else
            root = r;

        r.left = node;
        node.parent = r;
        return 0;
    }

    /** Rotate right */
    private int rotateRight(IntFirstNode node)
    {
        // Mirror of rotateLeft, so node.left must not be null.
        IntFirstNode l = node.left;
        node.left = l.right;

        if (l.right != null)
            l.right.parent = node;
        l.parent = node.parent;

        if (node.parent != null)
        {
            if (node == node.parent.right)
                node.parent.right = l;
            else
                node.parent.left = l;
        }
        else
            root = l;

        l.right = node;
        node.parent = l;
        return 0;
    }

    /**
     * Get the data for a given key
     * 
     * @param key
     *            the key to look for
     * @return the data for the given key or null
     */
    public final EliteInfo get(int key)
    {
        IntFirstNode node = root;

        while (node != null)
        {
            int c = compare(key, node.key);
            if (c > 0)
                node = node.right;
            else if (c < 0)
                node = node.left;
            else
                break;
        }

        return (node != null) ? node.data : null;
    }

    /**
     * Returns the first node in this Map or null
     * 
     * @return the node with the smallest key or null
     */
    public final IntFirstNode first()
    {
        // The leftmost node holds the key that compares lowest, and an empty map gives null.
        if (root == null)
            return null;

        IntFirstNode node = root;
        while (node.left != null)
            node = node.left;

        return node;
    }

    /**
     * Puts a value in the Map
     * 
     * @param key
     *            The key to insert
     * @param data
     *            the data for the key
     * @return true, if the key was inserted, false otherwise
     */
    public final boolean put(int key, EliteInfo data)
    {
        IntFirstNode rb, q, n;
        boolean less = false;

        q = root;
        rb = null;

        /* find leaf where value is inserted */
        while (q != null)
        {
            rb = q;
            // An equal key returns false and keeps the old data.
            int c = compare(key, q.key);
            if (c > 0)
            {
                q = q.right;
                less = false;
            }
            else if (c < 0)
            {
                q = q.left;
                less = true;
            }
            else
                /* key was already in tree */
                return false;
        }

        /* create the new rb node */
        n = new IntFirstNode();
        n.key = key;
        n.data = data;
        // New nodes start red so no path gains a black node.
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
                if (n.parent == n.parent.parent.left)
                {
                    // The parent is a left child and y is the uncle. The loop stops once the
                    // parent is black or is the root.
                    IntFirstNode y = n.parent.parent.right;
                    // With a red uncle, the nodes are recoloured and the loop repeats from the
                    // grandparent.
                    if (y != null && y.color == -1)
                    {
                        n.parent.color = 1;
                        y.color = 1;
                        y.parent.color = -1;
                        n = y.parent;
                    }
                    else
                    {
                        // Otherwise an inner child is turned outward, and then the grandparent is
                        // rotated.
                        if (n == n.parent.right)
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
                    IntFirstNode y = n.parent.parent.left;
                    if (y != null && y.color == -1)
                    {
                        n.parent.color = 1;
                        y.color = 1;
                        y.parent.color = -1;
                        n = y.parent;
                    }
                    else
                    {
                        if (n == n.parent.left)
                        {
                            n = n.parent;
                            rotateRight(n);
                        }
                        n.parent.color = 1;
                        n.parent.parent.color = -1;
                        rotateLeft(n.parent.parent);
                    }
                }
            // The root ends black, while a first key stays at -1 until the next put.
            root.color = 1;
        }
        else
            root = n;
        return true;
    }
}
