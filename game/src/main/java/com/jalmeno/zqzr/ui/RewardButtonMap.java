/*
 * Keeps the panel's buttons findable by key and walkable in ascending key order. Because greater
 * keys go left, the smallest key is the rightmost node, so first() walks right, and each entry's
 * next() reaches the next larger key through left subtrees and parents. put and remove both climb
 * from the changed spot to repair colours, and both call the two rotations. Besides put and
 * remove, the rotations are the only code that reassigns the shared root, which they do when the
 * top node moves.
 */
package com.jalmeno.zqzr.ui;

/**
 * Written from OperationActivityPanel's calls, on the pattern of StringObjectTreeMap: the panel's
 * reward buttons by item key. Red-black tree from string keys to reward buttons; keys sort by
 * String.compareTo; a key comparing greater goes left, and height holds the colour (-1 red,
 * 1 black).
 */
final class RewardButtonMap
{

    public RewardButtonMap()
    {
        root = null;
    }

    /**
     * Lifts node's left child into node's place, so node.left must not be null. Node becomes that
     * child's right child and takes over the child's former right subtree. No caller here reads
     * the returned 0.
     */
    private int rotateRight(RewardButtonEntry node)
    {
        RewardButtonEntry pivot = node.left;
        node.left = pivot.right;
        if(pivot.right != null)
            pivot.right.parent = node;
        pivot.parent = node.parent;
        // Whichever slot of the old parent held node now holds the pivot; with no parent, the
        // pivot becomes the new root.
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
     * Mirror of rotateRight: node.right must not be null, and it ends up holding node as its left
     * child.
     */
    private int rotateLeft(RewardButtonEntry node)
    {
        RewardButtonEntry pivot = node.right;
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

    /**
     * Same descent as put, without recording a parent. The loop stops on an equal key or on null,
     * so an absent key gives null.
     */
    private RewardButtonEntry findNode(String s)
    {
        RewardButtonEntry node;
        for(node = root; node != null;)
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

        return node;
    }

    /**
     * Plain String.compareTo, so ordering is by UTF-16 code units and case-sensitive: "B" sorts
     * before "a".
     */
    public final int compare(String s, String s1)
    {
        return s.compareTo(s1);
    }

    /**
     * A duplicate key returns false and leaves the stored button unchanged.
     */
    public final boolean put(String s, RewardButton button)
    {
        boolean flag = false;
        RewardButtonEntry node = root;
        RewardButtonEntry parent = null;
        // i keeps the last comparison so the new entry can be hung on the matching side of parent
        // after the loop.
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
        RewardButtonEntry added = new RewardButtonEntry();
        added.text = s;
        added.payload = button;
        // A new entry starts red, which leaves black counts unchanged; only a red parent calls for
        // the fix-up loop below.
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
                    RewardButtonEntry uncle = added.parent.parent.left;
                    if(uncle != null && uncle.height == -1)
                    {
                        // Red uncle: parent and uncle turn black and the grandparent red, then the
                        // loop continues from the grandparent, two levels up.
                        added.parent.height = 1;
                        uncle.height = 1;
                        uncle.parent.height = -1;
                        added = uncle.parent;
                    } else
                    {
                        if(added == added.parent.left)
                        {
                            // Inner case: a left child of a right child is rotated up first, so
                            // the recolour and rotation below work on a straight line.
                            added = added.parent;
                            rotateRight(added);
                        }
                        // Outer case: recolouring and rotating the grandparent puts the now-black
                        // parent on top of this subtree, which ends the loop.
                        added.parent.height = 1;
                        added.parent.parent.height = -1;
                        rotateLeft(added.parent.parent);
                    }
                } else
                {
                    RewardButtonEntry uncle = added.parent.parent.right;
                    if(uncle != null && uncle.height == -1)
                    {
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
                        // Example: after "a" then "b" (b goes left of a, a black, b red),
                        // inserting "c" hangs it left of b. The uncle a.right is null and c is an
                        // outer child, so b turns black, a red, and rotateRight(a) leaves b as
                        // root with c on its left and a on its right.
                        added.parent.height = 1;
                        added.parent.parent.height = -1;
                        rotateRight(added.parent.parent);
                    }
                }
            // Recolouring can leave the root red; forcing it black keeps every path's black count
            // equal.
            root.height = 1;
        } else
        {
            // The first entry stays red until the next insert, which ends with root.height = 1.
            root = added;
        }
        flag = true;
        return flag;
    }

    /**
     * The cursor starts at first(); it holds null for an empty map.
     */
    public final RewardButtonEntryIterator entries()
    {
        RewardButtonEntryIterator cursor = new RewardButtonEntryIterator();
        cursor.cursor = first();
        return cursor;
    }

    public final RewardButton get(String s)
    {
        RewardButtonEntry node = findNode(s);
        // null for a missing key and also for a stored null button.
        return node != null ? node.payload : null;
    }

    /**
     * Returns 1 when the key was found and removed, 0 when absent. The node actually unlinked has
     * at most one child: with two children, the leftmost node of the right subtree lends its key
     * and button to target and is spliced out instead.
     */
    public final int remove(String s)
    {
        RewardButtonEntry target = findNode(s);
        if(target == null)
            return 0;
        RewardButtonEntry child;
        if(target.right == null)
            child = target.left;
        else
        if(target.left == null)
        {
            child = target.right;
        } else
        {
            RewardButtonEntry successor;
            for(successor = target.right; successor.left != null; successor = successor.left);
            child = successor.right;
            // After this copy, the entry that held the removed key carries another key and the
            // successor's own entry leaves the tree. An entry reference taken before remove can
            // therefore point at a detached node or a different key.
            target.text = successor.text;
            target.payload = successor.payload;
            target = successor;
        }
        RewardButtonEntry parent = target.parent;
        if(child != null)
            child.parent = parent;
        if(parent == null)
            root = child;
        else
        {
            RewardButtonEntry next;
            RewardButtonEntry rightSibling;
            if(target == parent.right)
                parent.right = child;
            else
                parent.left = child;
            // Only removing a black node changes black counts, so a red one is dropped with no
            // fix-up. child may be null here, which the loop treats as black.
            if(target.height == 1)
            {
                // Each round handles the double-black child under current. A red sibling is
                // rotated up first. A sibling with two black children turns red and the problem
                // moves up to current. Otherwise one or two rotations finish, and setting child to
                // root ends the loop.
                for(RewardButtonEntry current = parent; child != root && (child == null || child.height == 1); current = next)
                    if(child == current.right)
                    {
                        // In a valid tree a double-black child has a non-null sibling, so
                        // leftSibling is not checked for null.
                        RewardButtonEntry leftSibling = current.left;
                        if(leftSibling.height == -1)
                        {
                            leftSibling.height = 1;
                            current.height = -1;
                            rotateRight(current);
                            leftSibling = current.left;
                        }
                        if((leftSibling.right == null || leftSibling.right.height == 1) && (leftSibling.left == null || leftSibling.left.height == 1))
                        {
                            leftSibling.height = -1;
                            child = current;
                            next = current.parent;
                        } else
                        {
                            // Near nephew red, far one black: rotating the sibling makes the red
                            // nephew the far one before the final rotation.
                            if(leftSibling.left == null || leftSibling.left.height == 1)
                            {
                                leftSibling.right.height = 1;
                                leftSibling.height = -1;
                                rotateLeft(leftSibling);
                                leftSibling = current.left;
                            }
                            // The sibling takes current's colour, current and the far nephew turn
                            // black, and rotating current evens the counts.
                            leftSibling.height = current.height;
                            current.height = 1;
                            leftSibling.left.height = 1;
                            rotateRight(current);
                            child = root;
                            next = current;
                        }
                    } else
                    {
                        // Mirror of the branch above, with left and right swapped.
                        rightSibling = current.right;
                        if(rightSibling.height == -1)
                        {
                            rightSibling.height = 1;
                            current.height = -1;
                            rotateLeft(current);
                            rightSibling = current.right;
                        }
                        if((rightSibling.left == null || rightSibling.left.height == 1) && (rightSibling.right == null || rightSibling.right.height == 1))
                        {
                            rightSibling.height = -1;
                            child = current;
                            next = current.parent;
                        } else
                        {
                            if(rightSibling.right == null || rightSibling.right.height == 1)
                            {
                                rightSibling.left.height = 1;
                                rightSibling.height = -1;
                                rotateRight(rightSibling);
                                rightSibling = current.right;
                            }
                            rightSibling.height = current.height;
                            current.height = 1;
                            rightSibling.right.height = 1;
                            rotateLeft(current);
                            child = root;
                            next = current;
                        }
                    }

                // The child where the loop stopped, red or the root, turns black and absorbs the
                // extra black.
                if(child != null)
                    child.height = 1;
            }
        }
        return 1;
    }

    /**
     * Walks right to the smallest key, since smaller keys sit to the right. With b at the root, c
     * on its left and a on its right, first() is a, and next() then gives b, then c, then null.
     */
    public final RewardButtonEntry first()
    {
        RewardButtonEntry node;
        if(root == null)
            node = null;
        else
            for(node = root; node.right != null; node = node.right);
        return node;
    }

    /**
     * Null for an empty map; put, remove and the rotations replace it when the top node changes.
     */
    RewardButtonEntry root;
}
