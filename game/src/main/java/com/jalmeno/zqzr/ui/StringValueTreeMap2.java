/*
 * Looks up ShopOrderInfo by string key in a binary tree whose nodes keep the key in text; compare
 * drives the descent in get, and the two rotations relink a node with its child and update root.
 */
package com.jalmeno.zqzr.ui;

/**
 * Tree keyed by strings. A key comparing greater than a node's text goes into its right subtree.
 */
abstract class StringValueTreeMap2
{

    public StringValueTreeMap2()
    {
        root = null;
    }

    /**
     * Raises node's left child to node's position with node as its right child; the child's former
     * right subtree becomes node's left, and root changes when node was the top.
     */
    public final int rotateRight(ShopOrderInfoTreeNode node)
    {
        ShopOrderInfoTreeNode pivot = node.left;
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

    public final int rotateLeft(ShopOrderInfoTreeNode node)
    {
        ShopOrderInfoTreeNode pivot = node.right;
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

    public abstract int compare(String s, String s1);

    public final ShopOrderInfo get(String s)
    {
        ShopOrderInfoTreeNode node = root;
        while(node != null) 
        {
            // Zero from compare means a match and stops the walk.
            int i = compare(s, node.text);
            if(i > 0)
            {
                node = node.right;
                continue;
            }
            if(i < 0)
            {
                node = node.left;
                continue;
            }
            break;
        }
        // Null when no node compares equal.
        return node != null ? node.payload : null;
    }

    ShopOrderInfoTreeNode root;
}
