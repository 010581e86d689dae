/*
 * Holds ButtonGroup values in a binary tree keyed by int under a subclass-supplied compare, where
 * a positive result sends the search left; rotations relink a node and its child, moving root when
 * the top changes, and get walks down from root.
 */
package com.jalmeno.zqzr.ui;

abstract class IntButtonGroupTreeMap
{

    public IntButtonGroupTreeMap()
    {
        root = null;
    }

    /**
     * Lifts the left child P into node's place: P's right subtree becomes node's left, node
     * becomes P's right child, and the parent link or root is repointed; node must have a left
     * child.
     */
    public final int rotateRight(ButtonGroupTreeNode node)
    {
        ButtonGroupTreeNode pivot = node.left;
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

    public final int rotateLeft(ButtonGroupTreeNode node)
    {
        ButtonGroupTreeNode pivot = node.right;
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

    public abstract int compare(int i, int j);

    public final ButtonGroup get(int i)
    {
        ButtonGroupTreeNode node = root;
        while(node != null) 
        {
            // The key lives in the node's count field.
            int j = compare(i, node.count);
            if(j > 0)
            {
                node = node.left;
                continue;
            }
            if(j < 0)
            {
                node = node.right;
                continue;
            }
            break;
        }
        return node != null ? node.payload : null;
    }

    ButtonGroupTreeNode root;
}
