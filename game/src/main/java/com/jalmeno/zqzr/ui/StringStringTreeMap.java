/*
 * Maps string keys to string labels in a red-black tree with the key in text, the label in label
 * and the colour in height. compare orders keys, positive meaning left; put inserts and rebalances
 * with the private rotations, and get returns an empty string for any key not found.
 */
package com.jalmeno.zqzr.ui;

abstract class StringStringTreeMap
{

    public StringStringTreeMap()
    {
        root = null;
    }

    /**
     * Lifts node's left child into its place; node becomes the right child and receives the lifted
     * child's old right subtree as its left.
     */
    private int rotateRight(TextPairTreeNode node)
    {
        TextPairTreeNode pivot = node.left;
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

    private int rotateLeft(TextPairTreeNode node)
    {
        TextPairTreeNode pivot = node.right;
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

    /**
     * Returns false without replacing anything when the key is already present, so a second put
     * under one key is ignored; returns true after linking a new red leaf and fixing colours.
     */
    public final boolean put(String s, String s1)
    {
        boolean flag = false;
        TextPairTreeNode node = root;
        TextPairTreeNode parent = null;
        int i = 0;
        while(node != null) 
        {
            i = compare(s, node.text);
            if(i > 0)
            {
                parent = node;
                node = node.left;
                continue;
            }
            if(i < 0)
            {
                parent = node;
                node = node.right;
                continue;
            }
            return flag;
        }
        TextPairTreeNode added = new TextPairTreeNode();
        added.text = s;
        added.label = s1;
        added.height = -1;
        added.parent = parent;
        if(parent != null)
        {
            if(i > 0)
                parent.left = added;
            else
                parent.right = added;
            // rebalance: height -1 marks a red node, 1 a black one
            while(added.parent != null && added.parent.height == -1 && added.parent.parent != null)
                if(added.parent == added.parent.parent.right)
                {
                    // The parent is a right child, so the uncle is the grandparent's left one.
                    TextPairTreeNode uncle = added.parent.parent.left;
                    if(uncle != null && uncle.height == -1)
                    {
                        added.parent.height = 1;
                        uncle.height = 1;
                        uncle.parent.height = -1;
                        added = uncle.parent;
                    } else
                    {
                        // Inner grandchild: rotating the parent first lines the three nodes up for
                        // one rotation at the grandparent.
                        if(added == added.parent.left)
                        {
                            added = added.parent;
                            rotateRight(added);
                        }
                        added.parent.height = 1;
                        added.parent.parent.height = -1;
                        rotateLeft(added.parent.parent);
                    }
                } else
                {
                    TextPairTreeNode uncle = added.parent.parent.right;
                    if(uncle != null && uncle.height == -1)
                    {
                        // Red uncle on the right: recolour and climb two levels.
                        added.parent.height = 1;
                        uncle.height = 1;
                        uncle.parent.height = -1;
                        added = uncle.parent;
                    } else
                    {
                        if(added == added.parent.right)
                        {
                            added = added.parent;
                            rotateLeft(added);
                        }
                        added.parent.height = 1;
                        added.parent.parent.height = -1;
                        rotateRight(added.parent.parent);
                    }
                }
            // Restores a black root after the fix-up.
            root.height = 1;
        } else
        {
            root = added;
        }
        flag = true;
        return flag;
    }

    public final String get(String s)
    {
        TextPairTreeNode node = root;
        while(node != null) 
        {
            int i = compare(s, node.text);
            if(i > 0)
            {
                node = node.left;
                continue;
            }
            if(i < 0)
            {
                node = node.right;
                continue;
            }
            break;
        }
        // Missing keys read as an empty string rather than null.
        return node == null ? "" : node.label;
    }

    TextPairTreeNode root;
}
