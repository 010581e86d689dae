/*
 * Looks up ResultHolder values by int key in a binary tree whose nodes keep the key in their
 * height field; a positive compare result moves right and a negative one left. The rotations
 * relink subtrees and update root, and iterator binds a new TileTreeFactory to this map.
 */
package com.jalmeno.zqzr.ui;

abstract class IntResultHolderTreeMap
{

    public IntResultHolderTreeMap()
    {
        root = null;
    }

    public final int rotateLeft(ResultHolderTreeNode node)
    {
        ResultHolderTreeNode pivot = node.right;
        node.right = pivot.left;
        if(pivot.left != null)
            pivot.left.parent = node;
        pivot.parent = node.parent;
        if(node.parent != null)
            if(node == node.parent.left)
                node.parent.left = pivot;
            else
                node.parent.right = pivot;
        else
            root = pivot;
        pivot.left = node;
        node.parent = pivot;
        return 0;
    }

    public final int rotateRight(ResultHolderTreeNode node)
    {
        ResultHolderTreeNode pivot = node.left;
        node.left = pivot.right;
        if(pivot.right != null)
            pivot.right.parent = node;
        pivot.parent = node.parent;
        if(node.parent != null)
            if(node == node.parent.right)
                node.parent.right = pivot;
            else
                node.parent.left = pivot;
        else
            root = pivot;
        pivot.right = node;
        node.parent = pivot;
        return 0;
    }

    public abstract int compare(int i, int j);

    public final ResultHolder get(int i)
    {
        ResultHolderTreeNode node = root;
        while(node != null) 
        {
            // height holds the key here, not a colour; a compare written with the opposite sign
            // convention would search the wrong subtree.
            int j = compare(i, node.height);
            if(j > 0)
            {
                node = node.right;
                continue;
            }
            if(j < 0)
            {
                node = node.left;
                continue;
            }
            break;
        }
        return node != null ? node.payload : null;
    }

    /**
     * Each call builds a fresh TileTreeFactory whose tree field points at this map.
     */
    public final TileTreeFactory iterator()
    {
        TileTreeFactory mapiterator2 = new TileTreeFactory();
        mapiterator2.tree = this;
        return mapiterator2;
    }

    ResultHolderTreeNode root;
}
