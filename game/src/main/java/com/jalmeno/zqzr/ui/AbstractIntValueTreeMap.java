/*
 * Maps int keys to MailContent values in a red-black tree with lookup and insertion. findNode does
 * the compare-driven search, and get wraps it to return only the value. put adds a red leaf, then
 * recolors and rotates upward through parent links. Both rotations are public and update root when
 * their pivot reaches the top.
 */
package com.jalmeno.zqzr.ui;

// Red-black tree keyed by ints; node color -1 is red, 1 is black.
abstract class AbstractIntValueTreeMap
{
    /**
     * Null means empty; the first put and rotations at the top set it.
     */
    MailContentNode root = null;

    public abstract int compare(int first, int second);

    /**
     * Requires node.right; it takes node's place, node becomes its left child and the pivot's old
     * left subtree becomes node's right. Returns 0.
     */
    public final int rotateLeft(MailContentNode node)
    {
        MailContentNode pivot = node.right;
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
     * Returns the matching node itself rather than its value, or null when the key is absent; get
     * builds on this.
     */
    public final MailContentNode findNode(int key)
    {
        MailContentNode node = this.root;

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

        return node;
    }

    /**
     * Returns true after inserting, or false when an equal key already exists, in which case the
     * stored value is not replaced.
     */
    public final boolean put(int key, MailContent value)
    {
        MailContentNode node = this.root;
        MailContentNode parent = null;
        // The final comparison decides whether the new node becomes parent's left or right child.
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

        MailContentNode added = new MailContentNode();
        added.key = key;
        added.value = value;
        added.color = -1;
        added.parent = parent;

        // No parent means the tree was empty, so the new node is simply made root.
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
                // Parent on the left; the loop repeats only while a red node has a red parent with
                // a grandparent above it.
                if (added.parent == added.parent.parent.left)
                {
                    node = added.parent.parent.right;

                    // Red uncle: blacken parent and uncle, redden the grandparent and move the
                    // check up to it.
                    if (node != null && node.color == -1)
                    {
                        added.parent.color = 1;
                        node.color = 1;
                        node.parent.color = -1;
                        added = node.parent;
                    }
                    else
                    {
                        // Inner child: rotate the parent left first to reach the outer-child
                        // shape.
                        if (added == added.parent.right)
                        {
                            added = added.parent;
                            this.rotateLeft(added);
                        }

                        // Outer child: recolor and rotate the grandparent right, finishing the
                        // repair.
                        added.parent.color = 1;
                        added.parent.parent.color = -1;
                        this.rotateRight(added.parent.parent);
                    }
                }
                else
                {
                    // Mirror of the left-parent branch.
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

            // Blackens the root after each insert into a non-empty tree.
            this.root.color = 1;
        }
        else
        {
            this.root = added;
        }

        return true;
    }

    /**
     * Mirror of rotateLeft; requires node.left. Returns 0.
     */
    public final int rotateRight(MailContentNode node)
    {
        MailContentNode pivot = node.left;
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
     * Null for a missing key and for a key whose stored value is null alike.
     */
    public final MailContent get(int key)
    {
        MailContentNode node = this.findNode(key);
        return node != null ? node.value : null;
    }
}
