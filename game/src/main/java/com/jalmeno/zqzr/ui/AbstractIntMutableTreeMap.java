/*
 * Stores MailEntry values in a red-black tree ordered by the subclass's compare, and supports both
 * insertion and deletion. put and remove each search down from root: a positive compare goes
 * right, zero is a match and negative goes left. They then relink nodes and repair colors with the
 * private rotations. Every method shares the root field, and a rotation overwrites it whenever its
 * pivot reaches the top. Nodes hold parent links, so the repair loops climb upward without a
 * stack.
 */
package com.jalmeno.zqzr.ui;

// Red-black tree keyed by ints; node color -1 is red, 1 is black.
abstract class AbstractIntMutableTreeMap
{
    /**
     * Null means empty; insertion into an empty tree, removal of the top node and rotations at the
     * top all reassign it.
     */
    MailEntryNode root = null;

    /**
     * Lifts node's right child into node's place and makes node its left child. The pivot's old
     * left subtree becomes node's right subtree, so in-order key order is kept. node.right must be
     * non-null. Example: A with right child B, where B's left subtree is T, becomes B hanging
     * where A was, with A as B.left and T as A.right. Always returns 0, and callers here ignore
     * it.
     */
    private int rotateLeft(MailEntryNode node)
    {
        MailEntryNode pivot = node.right;
        node.right = pivot.left;

        if (pivot.left != null)
        {
            pivot.left.parent = node;
        }

        // The pivot takes over node's parent link; when node has no parent, the root field is
        // repointed instead of a child slot.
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
     * Mirror of rotateLeft: node.left must be non-null, the pivot's right subtree becomes node's
     * left, and the pivot replaces node under its parent or as root. Always returns 0.
     */
    private int rotateRight(MailEntryNode node)
    {
        MailEntryNode pivot = node.left;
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
     * Decides all placement here: positive sends a key right, zero counts as equal and negative
     * sends it left, so it must order keys consistently for searches to find what put stored.
     */
    public abstract int compare(int first, int second);

    /**
     * Deletes the entry whose key compares equal and returns 1, or returns 0 when there is none.
     * Exactly one node is physically unlinked: the found node if it has at most one child,
     * otherwise its in-order predecessor.
     */
    public final int remove(int key)
    {
        MailEntryNode node = this.root;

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

        if (node == null)
        {
            return 0;
        }

        // The single child, possibly null, that will take the unlinked node's slot.
        MailEntryNode replacement;

        if (node.left == null)
        {
            replacement = node.right;
        }
        else if (node.right == null)
        {
            replacement = node.left;
        }
        else
        {
            // Two children: move the in-order predecessor's entry here and unlink the predecessor.
            MailEntryNode predecessor;

            for (predecessor = node.left; predecessor.right != null; predecessor = predecessor.right)
            {
                ;
            }

            // The predecessor is the rightmost node of the left subtree, so it has no right child
            // and only its left child moves up. Example: removing 2 from a tree with root 2 and
            // children 1 and 3 copies key 1 into the top node and unlinks the old leaf 1.
            replacement = predecessor.left;
            node.key = predecessor.key;
            node.value = predecessor.value;
            // From here node names the node actually leaving the tree; its color decides whether
            // rebalancing runs.
            node = predecessor;
        }

        MailEntryNode parent = node.parent;

        if (replacement != null)
        {
            replacement.parent = parent;
        }

        // With no parent the replacement simply becomes root, and the recoloring block below is
        // not entered.
        if (parent == null)
        {
            this.root = replacement;
        }
        else
        {
            // node still sits in its old slot of parent, so identity tells which child pointer to
            // overwrite.
            if (node == parent.left)
            {
                parent.left = replacement;
            }
            else
            {
                parent.right = replacement;
            }

            // Removing a black node needs rebalancing.
            if (node.color == 1)
            {
                while (replacement != this.root && (replacement == null || replacement.color == 1))
                {
                    MailEntryNode other;

                    // Null children count as black throughout; this branch handles a replacement
                    // on the left and the else branch mirrors it.
                    if (replacement == parent.left)
                    {
                        MailEntryNode sibling = parent.right;

                        // A red sibling is turned black and rotated above parent, which leaves a
                        // black sibling so the remaining cases apply.
                        if (sibling.color == -1)
                        {
                            sibling.color = 1;
                            parent.color = -1;
                            this.rotateLeft(parent);
                            sibling = parent.right;
                        }

                        // Both of the sibling's children are black: making the sibling red removes
                        // one black from that side as well, so the shortage moves up to parent and
                        // the loop goes on from there.
                        if ((sibling.left == null || sibling.left.color == 1) && (sibling.right == null || sibling.right.color == 1))
                        {
                            sibling.color = -1;
                            replacement = parent;
                            other = parent.parent;
                            parent = other;
                        }
                        else
                        {
                            // Only the near child is red: rotating the sibling right moves a red
                            // child to the far side for the final case.
                            if (sibling.right == null || sibling.right.color == 1)
                            {
                                sibling.left.color = 1;
                                sibling.color = -1;
                                this.rotateRight(sibling);
                                sibling = parent.right;
                            }

                            // Far child red: the sibling takes parent's color, parent and the far
                            // child turn black, and the left rotation at parent restores equal
                            // black counts; setting replacement to root ends the loop.
                            sibling.color = parent.color;
                            parent.color = 1;
                            sibling.right.color = 1;
                            this.rotateLeft(parent);
                            replacement = this.root;
                        }
                    }
                    else
                    {
                        // Mirror case with the sibling on the left, held in other.
                        other = parent.left;

                        if (other.color == -1)
                        {
                            other.color = 1;
                            parent.color = -1;
                            this.rotateRight(parent);
                            other = parent.left;
                        }

                        if ((other.right == null || other.right.color == 1) && (other.left == null || other.left.color == 1))
                        {
                            other.color = -1;
                            replacement = parent;
                            MailEntryNode grandparent = parent.parent;
                            parent = grandparent;
                        }
                        else
                        {
                            if (other.left == null || other.left.color == 1)
                            {
                                other.right.color = 1;
                                other.color = -1;
                                this.rotateLeft(other);
                                other = parent.left;
                            }

                            other.color = parent.color;
                            parent.color = 1;
                            other.left.color = 1;
                            this.rotateRight(parent);
                            replacement = this.root;
                        }
                    }
                }

                // Blackens the node where the loop stopped; when it is red, this absorbs the
                // missing black.
                if (replacement != null)
                {
                    replacement.color = 1;
                }
            }
        }

        return 1;
    }

    /**
     * Inserts key with value and returns true, or returns false when an equal key already exists,
     * leaving its value unchanged. The new node starts red at the leaf position the search ends
     * on.
     */
    public final boolean put(int key, MailEntry value)
    {
        MailEntryNode node = this.root;
        MailEntryNode parent = null;
        // Holds the last comparison, which picks the side of parent for the new node.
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

        MailEntryNode added = new MailEntryNode();
        added.key = key;
        added.value = value;
        added.color = -1;
        added.parent = parent;

        // An empty tree takes the new node as root with no recoloring; later inserts run the loop
        // and then blacken root.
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
                // The loop continues only while added and its parent are both red and a
                // grandparent exists; this branch covers a parent on the left.
                if (added.parent == added.parent.parent.left)
                {
                    node = added.parent.parent.right;

                    // Red uncle: parent and uncle turn black, grandparent red, and checking
                    // resumes two levels up at the grandparent.
                    if (node != null && node.color == -1)
                    {
                        added.parent.color = 1;
                        node.color = 1;
                        node.parent.color = -1;
                        added = node.parent;
                    }
                    else
                    {
                        // Inner child: rotating the parent left gives the outer shape, with added
                        // now naming the former parent.
                        if (added == added.parent.right)
                        {
                            added = added.parent;
                            this.rotateLeft(added);
                        }

                        // Outer child: recoloring and rotating the grandparent right leaves a
                        // black node over two red children, so the loop ends.
                        added.parent.color = 1;
                        added.parent.parent.color = -1;
                        this.rotateRight(added.parent.parent);
                    }
                }
                else
                {
                    // Mirror for a parent on the right. Example with ascending compare: inserting
                    // 1, 2, 3 hangs 3 right of red 2 under 1; the uncle is null, so 2 turns black,
                    // 1 red, and the left rotation at 1 makes 2 the root over 1 and 3.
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

            // Forces the root black after every non-empty insert, covering a red grandparent that
            // the uncle case pushed to the top.
            this.root.color = 1;
        }
        else
        {
            this.root = added;
        }

        return true;
    }
}
