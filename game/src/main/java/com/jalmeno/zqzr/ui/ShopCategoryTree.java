/*
 * Looks up ItemRecord values by String key in a tree of ItemRecordNamedNode. find descends from
 * root using the abstract compare. The public rotations reorder links while keeping in-order
 * order, and repoint root when the pivot has no parent.
 */
package com.jalmeno.zqzr.ui;

// Binary search tree keyed by strings; greater keys go to the right child.
abstract class ShopCategoryTree
{
    /**
     * Null means empty; rotations at the top reassign it.
     */
    ItemRecordNamedNode root = null;

    /**
     * Requires node.right; the pivot takes node's place and node becomes its left child, receiving
     * the pivot's old left subtree as its right. Returns 0.
     */
    public final int rotateLeft(ItemRecordNamedNode node)
    {
        ItemRecordNamedNode pivot = node.right;
        node.right = pivot.left;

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

        pivot.left = node;
        node.parent = pivot;
        return 0;
    }

    /**
     * Its sign steers find: positive goes right, zero matches, negative goes left.
     */
    public abstract int compare(String first, String second);

    /**
     * Mirror of rotateLeft; requires node.left. Returns 0.
     */
    public final int rotateRight(ItemRecordNamedNode node)
    {
        ItemRecordNamedNode pivot = node.left;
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

    /**
     * Returns the matched node's value, or null when the search falls off the tree; a stored null
     * value looks the same.
     */
    public final ItemRecord find(String key)
    {
        ItemRecordNamedNode node = this.root;

        while (node != null)
        {
            int cmp = compare(key, node.key);

            if (cmp > 0)
            {
                node = node.right;
            }
            else if (cmp >= 0)
            {
                break;
            }
            else
            {
                node = node.left;
            }
        }

        return node != null ? node.value : null;
    }
}
