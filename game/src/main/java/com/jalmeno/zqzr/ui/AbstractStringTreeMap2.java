/*
 * Maps String keys to SpriteHolder values in a red-black tree with lookup and insertion only. get
 * and put both descend from root by the sign of the abstract string compare. After adding a red
 * leaf, put recolors nodes and calls the private rotations, which can change root.
 */
package com.jalmeno.zqzr.ui;

// Red-black tree keyed by strings; node color -1 is red, 1 is black.
abstract class AbstractStringTreeMap2
{
    /**
     * Null means empty; set by the first put and by rotations at the top.
     */
    SpriteHolderNamedNode root = null;

    /**
     * Requires node.right; that child takes node's place with node as its left child, and the
     * child's old left subtree moves under node, preserving key order. Returns 0.
     */
    private int rotateLeft(SpriteHolderNamedNode node)
    {
        SpriteHolderNamedNode pivot = node.right;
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
     * Mirror of rotateLeft; requires node.left. Returns 0.
     */
    private int rotateRight(SpriteHolderNamedNode node)
    {
        SpriteHolderNamedNode pivot = node.left;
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
     * Positive means first sorts after second, zero means equal; keys and lookups must use the
     * same ordering or get will miss stored entries.
     */
    public abstract int compare(String first, String second);

    /**
     * Returns the value under an equal key, or null if the search reaches an empty child.
     */
    public final SpriteHolder get(String key)
    {
        SpriteHolderNamedNode node = this.root;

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

        return node != null ? node.value : null;
    }

    /**
     * Adds the pair and returns true, or returns false when a key comparing equal is present; the
     * existing value stays.
     */
    public final boolean put(String key, SpriteHolder value)
    {
        SpriteHolderNamedNode node = this.root;
        SpriteHolderNamedNode parent = null;
        // Holds the last comparison so the new node goes on the correct side of parent.
        int cmp = 0;

        while (node != null)
        {
            cmp = this.compare(key, node.key);

            if (cmp > 0)
            {
                parent = node;
                node = node.right;
            }
            else
            {
                if (cmp >= 0)
                {
                    return false;
                }

                parent = node;
                node = node.left;
            }
        }

        SpriteHolderNamedNode added = new SpriteHolderNamedNode();
        added.key = key;
        added.value = value;
        added.color = -1;
        added.parent = parent;

        // Without a parent the tree was empty and the new node becomes root.
        if (parent != null)
        {
            if (cmp > 0)
            {
                parent.right = added;
            }
            else
            {
                parent.left = added;
            }

            // Restore the red-black properties after inserting a red node.
            while (added.parent != null && added.parent.color == -1 && added.parent.parent != null)
            {
                // The loop repairs a red node under a red parent; this branch covers a parent on
                // the left.
                if (added.parent == added.parent.parent.left)
                {
                    node = added.parent.parent.right;

                    // Red uncle: recolor parent, uncle and grandparent, then continue from the
                    // grandparent.
                    if (node != null && node.color == -1)
                    {
                        added.parent.color = 1;
                        node.color = 1;
                        node.parent.color = -1;
                        added = node.parent;
                    }
                    else
                    {
                        // Inner child: rotate the parent left to turn it into an outer child.
                        if (added == added.parent.right)
                        {
                            added = added.parent;
                            this.rotateLeft(added);
                        }

                        // Outer child: recolor and rotate the grandparent right, which ends the
                        // loop.
                        added.parent.color = 1;
                        added.parent.parent.color = -1;
                        this.rotateRight(added.parent.parent);
                    }
                }
                else
                {
                    // Mirror with the uncle on the left.
                    node = added.parent.parent.left;

                    if (node != null && node.color == -1)
                    {
                        added.parent.color = 1;
                        node.color = 1;
                        node.parent.color = -1;
                        added = node.parent;
                    }
                    else
                    {
                        if (added == added.parent.left)
                        {
                            added = added.parent;
                            this.rotateRight(added);
                        }

                        added.parent.color = 1;
                        added.parent.parent.color = -1;
                        this.rotateLeft(added.parent.parent);
                    }
                }
            }

            // The root is set black after every insert into a non-empty tree.
            this.root.color = 1;
        }
        else
        {
            this.root = added;
        }

        return true;
    }
}
