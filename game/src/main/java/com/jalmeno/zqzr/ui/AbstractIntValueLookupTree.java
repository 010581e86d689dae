/*
 * Looks up EffectConfig values by int key in a binary tree of EffectConfigNode. find walks down
 * from root using the sign of compare. The public rotations reshape the tree while keeping key
 * order and update root when the pivot reaches the top.
 */
package com.jalmeno.zqzr.ui;

abstract class AbstractIntValueLookupTree
{
    /**
     * Null means empty; rotations reassign it when their node had no parent.
     */
    EffectConfigNode root = null;

    public abstract int compare(int first, int second);

    /**
     * Requires node.right; that child replaces node and node becomes its left child, with the
     * child's old left subtree as node's right. Returns 0.
     */
    public final int rotateLeft(EffectConfigNode node)
    {
        EffectConfigNode pivot = node.right;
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
     * Positive compare goes right, zero stops and negative goes left; returns the matched node's
     * config, or null when no key compares equal.
     */
    public final EffectConfig find(int key)
    {
        EffectConfigNode node = this.root;

        while (node != null)
        {
            int cmp = this.compare(key, node.key);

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

        return node != null ? node.config : null;
    }

    /**
     * Mirror of rotateLeft; requires node.left. Returns 0.
     */
    public final int rotateRight(EffectConfigNode node)
    {
        EffectConfigNode pivot = node.left;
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
