/*
 * Keeps the root of a string-keyed binary tree, with an abstract compare for subclasses to define
 * and left and right rotations that relink child and parent pointers in place. Each rotation
 * updates root itself when the rotated node had no parent, so callers need not fix the root
 * afterward.
 */
package com.jalmeno.zqzr.ui;

abstract class AbstractStringTreeSet
{
    LabelTextNamedNode root = null;

    /**
     * Promotes node.right into node's place with node as its left child, keeping in-order key
     * order. node.right must be non-null. Returns 0.
     */
    public final int rotateLeft(LabelTextNamedNode node)
    {
        LabelTextNamedNode pivot = node.right;
        node.right = pivot.left;

        // Only a non-null moved subtree needs its parent pointer redirected to node.
        if (pivot.left != null)
        {
            pivot.left.parent = node;
        }

        pivot.parent = node.parent;

        if (node.parent != null)
        {
            if (node == node.parent.left)
            {
                node.parent.left = pivot;
            }
            else
            {
                node.parent.right = pivot;
            }
        }
        else
        {
            this.root = pivot;
        }

        // node is hung under pivot last, because node.parent was read above; reassigning it
        // earlier would lose the old parent link.
        pivot.left = node;
        node.parent = pivot;
        return 0;
    }

    public abstract int compare(String first, String second);

    /**
     * Mirror of rotateLeft around node.left, which must be non-null.
     */
    public final int rotateRight(LabelTextNamedNode node)
    {
        LabelTextNamedNode pivot = node.left;
        node.left = pivot.right;

        if (pivot.right != null)
        {
            pivot.right.parent = node;
        }

        pivot.parent = node.parent;

        if (node.parent != null)
        {
            if (node == node.parent.right)
            {
                node.parent.right = pivot;
            }
            else
            {
                node.parent.left = pivot;
            }
        }
        else
        {
            this.root = pivot;
        }

        pivot.right = node;
        node.parent = pivot;
        return 0;
    }
}
