package com.jalmeno.zqzr.ui;

/**
 * compare > 0 goes right and < 0 goes left, so larger keys sit on the right under an ascending
 * compare.
 */
abstract class RedBlackIntTable
{
    /** The root of this table */
    TableTreeNode root = null;

    /** Compares a key with the key of a node. */
    public abstract int compare(int key, int nodeKey);

    /** Rotate left */
    public final int rotateLeft(TableTreeNode node)
    {
        // Named for this mirrored layout, it lifts node.left, which must not be null. Always
        // returns 0.
        TableTreeNode l = node.left;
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

    /** Rotate right */
    public final int rotateRight(TableTreeNode node)
    {
        // Lifts node.right, which must not be null.
        TableTreeNode r = node.right;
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

    /**
     * Returns the value for a given key
     * 
     * @param key
     *            the key to look for
     * @return the value for the given key or null
     */
    public final TableValue get(int key)
    {
        TableTreeNode node = root;
        
        while (node != null)
        {
            int c = compare(key, node.key);
            // A missing key ends at a null child and returns null.
            if (c > 0)
                node = node.right;
            else if (c < 0)
                node = node.left;
            else
                break;
        }
        
        return (node != null) ? node.data : null;
    }
}
