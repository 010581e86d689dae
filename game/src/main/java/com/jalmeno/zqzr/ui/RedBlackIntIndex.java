/*
 * Keeps PlayerInfo values under int keys in a binary search tree whose order comes from the
 * subclass's compare. get walks down from root, and the two public rotations restructure the tree,
 * relinking parent pointers and replacing root when the rotated node had no parent.
 */
package com.jalmeno.zqzr.ui;

abstract class RedBlackIntIndex
{
    IntIndexNode root = null;

    public abstract int compare(int key, int nodeKey);

    public final int rotateLeft(IntIndexNode node)
    {
        // Lifts the right child r into node's place, so node.right must be non-null; r's old left
        // subtree becomes node's right subtree, which keeps the in-order sequence unchanged.
        IntIndexNode r = node.right;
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

    public final int rotateRight(IntIndexNode node)
    {
        IntIndexNode l = node.left;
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

    public final PlayerInfo get(int key)
    {
        IntIndexNode node = root;

        while (node != null)
        {
            // A positive result descends right, a negative one left, and zero stops; an empty tree
            // or a miss returns null.
            int c = compare(key, node.key);
            if (c > 0)
                node = node.right;
            else if (c < 0)
                node = node.left;
            else
                break;
        }

        return (node != null) ? node.payload : null;
    }
}
