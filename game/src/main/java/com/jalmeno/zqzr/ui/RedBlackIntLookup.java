package com.jalmeno.zqzr.ui;

/**
 * Lookup-only red-black tree ordered by compare: positive goes right, negative left, zero is a
 * match.
 */
abstract class RedBlackIntLookup
{
    /** the root of this map */
    IntLookupNode root = null;

    /** Compares a key with the key of a node. */
    public abstract int compare(int key, int nodeKey);

    /** Rotate left */
    public final int rotateLeft(IntLookupNode node)
    {
        // Lifts node.right, which must not be null, into node's place and updates root when node
        // had no parent. Always returns 0.
        IntLookupNode r = node.right;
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
    public final int rotateRight(IntLookupNode node)
    {
        // Mirror of rotateLeft, so node.left must not be null.
        IntLookupNode l = node.left;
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
     * Returns the value for a given key
     * 
     * @param key
     *            the key to look for
     * @return the value for the given key or null
     */
    public final TextLabel get(int key)
    {
        IntLookupNode node = root;
        while (node != null)
        {
            // Keys match only when compare returns 0, and a missing key gives null.
            int c = compare(key, node.key);
            if (c > 0)
                node = node.right;
            else if (c < 0)
                node = node.left;
            else
                break;
        }
        
        return (node != null) ? node.value : null;
    }
}
