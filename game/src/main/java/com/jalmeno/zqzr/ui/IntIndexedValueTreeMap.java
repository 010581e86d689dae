/*
 * Maps int keys to IndexValue payloads in a binary tree ordered by the abstract compare, a
 * positive result meaning the left subtree; findNode does the descent, get unwraps its payload,
 * and the rotations restructure around a node while keeping parent links and root consistent.
 */
package com.jalmeno.zqzr.ui;

abstract class IntIndexedValueTreeMap
{

    public IntIndexedValueTreeMap()
    {
        root = null;
    }

    public final int rotateRight(IndexValueNode node)
    {
        IndexValueNode pivot = node.left;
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

    /**
     * Mirror of rotateRight: node's right child takes its place and node becomes that child's left
     * child; calling it on a node with no right child throws NullPointerException.
     */
    public final int rotateLeft(IndexValueNode node)
    {
        IndexValueNode pivot = node.right;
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

    public final IndexValueNode findNode(int i)
    {
        IndexValueNode node;
        for(node = root; node != null;)
        {
            int j = compare(i, node.key);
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

        // Null when the walk falls off a leaf, which get turns into a null payload.
        return node;
    }

    public abstract int compare(int i, int j);

    public final IndexValue get(int i)
    {
        IndexValueNode node = findNode(i);
        return node != null ? node.payload : null;
    }

    IndexValueNode root;
}
