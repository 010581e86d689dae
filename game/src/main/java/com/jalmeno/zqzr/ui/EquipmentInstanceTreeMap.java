package com.jalmeno.zqzr.ui;

/**
 * Red-black tree of EquipmentInstance rows ordered by compare: positive goes right, negative left, zero is a match. key
 * holds the key, and color is -1 for red and 1 for black.
 */
abstract class EquipmentInstanceTreeMap
{
    /** the root of this map */
    EquipmentInstanceTreeNode root = null;

    /** Compares a key with the key of a node. */
    public abstract int compare(int key, int nodeKey);

    /** Rotate left */
    public final int rotateLeft(EquipmentInstanceTreeNode node)
    {
        // Lifts the right child into node's place, so node.right must not be null. Always returns
        // 0.
        EquipmentInstanceTreeNode r = node.right;
        node.right = r.left;

        if (r.left != null)
            r.left.parent = node;
        r.parent = node.parent;

        // A node without a parent is the root, so root must follow the rotation.
        if (node.parent != null)
            if (node == node.parent.left)
                node.parent.left = r;
            else
                node.parent.right = r;
        else
            root = r;

        r.left   = node;
        node.parent = r;
        return 0;
    }

    /** Rotate right */
    public final int rotateRight(EquipmentInstanceTreeNode node)
    {
        // Mirror of rotateLeft, so node.left must not be null.
        EquipmentInstanceTreeNode l = node.left;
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

    /**
     * Returns the node for a given key
     * 
     * @param key
     *            the key to look for
     * @return the node for the given key or null
     */
    public final EquipmentInstanceTreeNode findNode(int key)
    {
        EquipmentInstanceTreeNode node = root;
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

        return node;
    }

    /**
     * Gets the value for a given key
     * 
     * @param key
     *            the key to look for
     * @return the value for the given key or null
     */
    public final EquipmentInstance get(int key)
    {
        EquipmentInstanceTreeNode node = findNode(key);
        return (node != null) ? node.value : null;
    }

    /**
     * Inserts a new value into the Map
     * 
     * @param key
     *            the key of the new value
     * @param item
     *            the new value for the given key
     * @return true, if the key was not previously used in the map, false
     *         otherwise
     */
    public final boolean put(int key, EquipmentInstance item)
    {
        EquipmentInstanceTreeNode p, q, n;
        boolean less = false;

        q = root;
        p = null;

        /* find leaf where value is inserted */
        while (q != null)
        {
            p = q;
            // An equal key returns false and keeps the stored item.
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
                /* key already in table */
                return false;
        }

        /* create the new rb node */
        n = new EquipmentInstanceTreeNode();
        n.key = key;
        n.value = item;
        // New nodes start red so no path gains a black node, and only a red parent needs repair.
        n.color = -1;
        n.parent = p;

        /* insert the node */
        if (p != null)
        {
            if (less)
                p.left = n;
            else
                p.right = n;

            /* and rebalance the map */
            while (n.parent != null && n.parent.color == -1 && n.parent.parent != null)
                if (n.parent == n.parent.parent.left)
                {
                    // The loop runs while n and its parent are red and the parent is not the root.
                    // y is the uncle.
                    EquipmentInstanceTreeNode y = n.parent.parent.right;
                    // With a red uncle, the black moves down from the grandparent and the loop
                    // repeats two levels up.
                    if (y != null && y.color == -1)
                    {
                        n.parent.color = 1;
                        y.color = 1;
                        y.parent.color = -1;
                        n = y.parent;
                    }
                    else
                    {
                        // Otherwise an inner child is turned outward first, so one rotation of the
                        // grandparent ends the red pair.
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
                    EquipmentInstanceTreeNode y = n.parent.parent.left;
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
            // Example with an ascending compare: after 1 and 2, inserting 3 puts red 3 under red 2
            // with no uncle, and rotating 1 left leaves black 2 over red 1 and 3.
            root.color = 1;
        }
        else
            root = n;
        // An empty map took n as root at -1, and the next put sets it to 1.
        return true;
    }

    /**
     * Removes the value for a given key
     * 
     * @param key
     *            the key to remove
     * @return 1 if a key was removed, 0 otherwise
     */
    public final int remove(int key)
    {
        EquipmentInstanceTreeNode node, c, n, p;
        node = findNode(key);
        if (node == null)
            return 0;

        if (node.left == null)
            c = node.right;
        else if (node.right == null)
            c = node.left;
        else
        {
            /* complicated case */
            n = node.left;
            // With two children, the largest key of the left subtree moves into node. That node
            // has no right child and is unlinked instead.
            while (n.right != null)
                n = n.right;

            /* remove n from tree */
            c = n.left;

            /* copy contents */
            node.key = n.key;
            node.value = n.value;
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
            if (node == p.left)
                p.left = c;
            else
                p.right = c;

            /* and rebalance the tree */
            if (node.color == 1)
            {
                // Only a black removal shortens a path. c carries an extra black, and null counts
                // as black, so p is tracked apart from c.
                while (c != root && (c == null || c.color == 1))
                    if (c == p.left)
                    {
                        n = p.right;
                        // With a red sibling, p is rotated so the new sibling is black.
                        if (n.color == -1)
                        {
                            n.color = 1;
                            p.color = -1;
                            rotateLeft(p);

                            n = p.right;
                        }
                        // If both nephews are black, the sibling turns red and the extra black
                        // moves up to p.
                        if ((n.left == null || n.left.color == 1) && (n.right == null || n.right.color == 1))
                        {
                            n.color = -1;
                            c = p;
                            p = p.parent;
                        }
                        else
                        {
                            // If the far nephew is black, the near one is red, so it is rotated to
                            // the far side.
                            if (n.right == null || n.right.color == 1)
                            {
                                n.left.color = 1;
                                n.color = -1;
                                rotateRight(n);

                                n = p.right;
                            }
                            n.color = p.color;
                            p.color = 1;
                            n.right.color = 1;
                            rotateLeft(p);

                            // The last rotation absorbs the extra black, and setting c to root
                            // ends the loop.
                            c = root;
                        }
                    }
                    else
                    {
                        n = p.left;
                        if (n.color == -1)
                        {
                            n.color = 1;
                            p.color = -1;
                            rotateRight(p);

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
                            if (n.left == null || n.left.color == 1)
                            {
                                n.right.color = 1;
                                n.color = -1;
                                rotateLeft(n);

                                n = p.left;
                            }
                            n.color = p.color;
                            p.color = 1;
                            n.left.color = 1;
                            rotateRight(p);

                            c = root;
                        }
                    }

                if (c != null)
                    c.color = 1;
            }
        }
        return 1;
    }

    /** A view of all instances in key order, iterated through its iterator(). */
    public final EquipmentInstanceEntries entries()
    {
        EquipmentInstanceEntries view = new EquipmentInstanceEntries();
        view.tree = this;
        return view;
    }

    /**
     * Nodes in key order from the leftmost one; an empty map gives an iterator with no elements.
     */
    public final EquipmentIterator iterator()
    {
        EquipmentIterator iterator = new EquipmentIterator();
        EquipmentInstanceTreeNode node = root;
        if (node != null) {
            while (node.left != null) {
                node = node.left;
            }
        }
        iterator.current = node;
        return iterator;
    }

    /** Number of instances held; walks the tree. */
    public final int size()
    {
        return countNodes(root);
    }

    private int countNodes(EquipmentInstanceTreeNode node)
    {
        return node == null ? 0 : 1 + countNodes(node.left) + countNodes(node.right);
    }
}
