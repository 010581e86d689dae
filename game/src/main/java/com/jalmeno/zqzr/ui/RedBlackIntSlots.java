/*
 * Holds ScreenState values in an int-keyed search tree ordered by the subclass's compare. get
 * walks down from root, and the two public rotations restructure the tree while keeping the
 * in-order sequence and parent links.
 */
package com.jalmeno.zqzr.ui;

/**
 * compare > 0 goes right and < 0 goes left.
 */
abstract class RedBlackIntSlots
{
    IntSlotNode root = null;

    public abstract int compare(int key, int nodeKey);

    public final int rotateRight(IntSlotNode node)
    {
        // Lifts node.left into node's place, so node.left must be non-null; r's right subtree
        // becomes node's left and node becomes r's right child.
        IntSlotNode r = node.left;
        node.left = r.right;

        if (r.right != null)
            r.right.parent = node;
        r.parent = node.parent;

        if (node.parent != null)
        {
            if (node == node.parent.right)
                node.parent.right = r;
            else
                node.parent.left = r;
        }
        else
            root = r;

        r.right = node;
        node.parent = r;
        return 0;
    }

    public final int rotateLeft(IntSlotNode node)
    {
        // Mirror of rotateRight: lifts node.right and gives its left subtree to node.
        IntSlotNode l = node.right;
        node.right = l.left;

        if (l.left != null)
            l.left.parent = node;
        l.parent = node.parent;

        if (node.parent != null)
        {
            if (node == node.parent.left)
                node.parent.left = l;
            else
                node.parent.right = l;
        }
        else
            root = l;

        l.left = node;
        node.parent = l;
        return 0;
    }

    public final ScreenState get(int key)
    {
        IntSlotNode node = root;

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

        // A null root, or a key that no node matches, yields null.
        return (node != null) ? node.payload : null;
    }
}
