/*
 * Stores AnimationSprite values under int keys in a red-black tree whose node count field carries
 * the key and whose height field carries the colour. The abstract compare orders keys, a positive
 * result steering left. put and remove restore balance through the private rotations, which also
 * repoint root; get and first read without changing anything, and values hands this tree to an
 * ObjectMapView. Nothing here synchronizes, so callers sharing one map must serialize put and
 * remove.
 */
package com.jalmeno.zqzr.ui;

abstract class IntObjectTreeMap2
{

    public IntObjectTreeMap2()
    {
        root = null;
    }

    /**
     * Example: if node N has left child P whose right subtree is B, afterwards P holds N's old
     * position, N is P's right child and B hangs as N's left subtree; the left-to-right order of
     * keys is unchanged.
     */
    private int rotateRight(AnimationSpriteTreeNode node)
    {
        AnimationSpriteTreeNode pivot = node.left;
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
     * Mirror image: node's right child moves up, node drops to its left, and the child's old left
     * subtree becomes node's right.
     */
    private int rotateLeft(AnimationSpriteTreeNode node)
    {
        AnimationSpriteTreeNode pivot = node.right;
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
     * Walks from root comparing against each node's count; returns the matching node or null, and
     * both get and remove rely on it.
     */
    private AnimationSpriteTreeNode findNode(int i)
    {
        AnimationSpriteTreeNode node;
        for(node = root; node != null;)
        {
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

        return node;
    }

    public abstract int compare(int i, int j);

    public final AnimationSprite get(int i)
    {
        AnimationSpriteTreeNode node = findNode(i);
        return node != null ? node.payload : null;
    }

    /**
     * The last node in left-to-right order, reached by following right links; null for an empty
     * tree.
     */
    public final AnimationSpriteTreeNode first()
    {
        AnimationSpriteTreeNode node;
        if(root == null)
            node = null;
        else
            for(node = root; node.right != null; node = node.right);
        return node;
    }

    /**
     * Returns false and leaves the tree untouched when compare finds an equal key, so an existing
     * entry keeps its old sprite; otherwise links a new red leaf under the last node visited,
     * rebalances, and returns true.
     */
    public final boolean put(int i, AnimationSprite animationsprite)
    {
        boolean flag = false;
        AnimationSpriteTreeNode node = root;
        AnimationSpriteTreeNode parent = null;
        // j keeps the last comparison so the new node is attached on the side the descent would
        // have taken next.
        int j = 0;
        while(node != null) 
        {
            j = compare(i, node.count);
            if(j > 0)
            {
                parent = node;
                node = node.left;
                continue;
            }
            if(j < 0)
            {
                parent = node;
                node = node.right;
                continue;
            }
            return flag;
        }
        AnimationSpriteTreeNode added = new AnimationSpriteTreeNode();
        added.count = i;
        added.payload = animationsprite;
        // New nodes start red so black counts along every path stay equal; only a red parent then
        // needs fixing.
        added.height = -1;
        added.parent = parent;
        if(parent != null)
        {
            if(j > 0)
                parent.left = added;
            else
                parent.right = added;
            // rebalance: height -1 marks a red node, 1 a black one
            while(added.parent != null && added.parent.height == -1 && added.parent.parent != null)
                if(added.parent == added.parent.parent.right)
                {
                    // Parent is a right child here, so the uncle is the grandparent's left child;
                    // the loop test guarantees the grandparent exists.
                    AnimationSpriteTreeNode uncle = added.parent.parent.left;
                    if(uncle != null && uncle.height == -1)
                    {
                        // Red uncle: parent and uncle turn black, grandparent red, and the check
                        // repeats from the grandparent, two levels up.
                        added.parent.height = 1;
                        uncle.height = 1;
                        uncle.parent.height = -1;
                        added = uncle.parent;
                    } else
                    {
                        // Black or missing uncle with added as the inner grandchild: rotating the
                        // parent turns it into the outer case, with added now pointing at the old
                        // parent.
                        if(added == added.parent.left)
                        {
                            added = added.parent;
                            rotateRight(added);
                        }
                        // Outer case: recolouring and one rotation about the grandparent put the
                        // now black parent on top with two red children, which ends the loop.
                        added.parent.height = 1;
                        added.parent.parent.height = -1;
                        rotateLeft(added.parent.parent);
                    }
                } else
                {
                    AnimationSpriteTreeNode uncle = added.parent.parent.right;
                    if(uncle != null && uncle.height == -1)
                    {
                        added.parent.height = 1;
                        uncle.height = 1;
                        uncle.parent.height = -1;
                        added = uncle.parent;
                    } else
                    {
                        // Mirrored inner case: added is a right child under a left-child parent,
                        // so a left rotation straightens the line first.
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
            // Keeps root black even after a colour flip pushes red up to it.
            root.height = 1;
        } else
        {
            // First entry: the lone node is left at -1; on the next insert the grandparent test in
            // the loop stops at that root, and the root.height assignment above then blackens it.
            root = added;
        }
        flag = true;
        return flag;
    }

    /**
     * Returns 0 when the key is absent and 1 after unlinking. A node with two children takes its
     * in-order neighbour's key and sprite, and that neighbour, which has at most one child, is the
     * node actually spliced out.
     */
    public final int remove(int i)
    {
        AnimationSpriteTreeNode target = findNode(i);
        if(target == null)
            return 0;
        AnimationSpriteTreeNode child;
        if(target.right == null)
            child = target.left;
        else
        if(target.left == null)
        {
            child = target.right;
        } else
        {
            AnimationSpriteTreeNode successor;
            // Leftmost node of the right subtree, the entry adjacent to target in tree order; its
            // left link is null, so only its right subtree can need relinking.
            for(successor = target.right; successor.left != null; successor = successor.left);
            child = successor.right;
            target.count = successor.count;
            target.payload = successor.payload;
            target = successor;
        }
        // Splice: the single child, possibly null, replaces target under target's parent.
        AnimationSpriteTreeNode parent = target.parent;
        if(child != null)
            child.parent = parent;
        if(parent == null)
            root = child;
        else
        {
            AnimationSpriteTreeNode next;
            AnimationSpriteTreeNode rightSibling;
            if(target == parent.right)
                parent.right = child;
            else
                parent.left = child;
            // Removing a red node leaves every black count intact, so fix-up runs only for a black
            // one; child then carries an extra black up the tree.
            if(target.height == 1)
            {
                // The loop ends when the extra black reaches root or lands on a red node, which
                // the final step turns black. A null child still picks its side correctly: a
                // removed black node leaves a non-null sibling, so null matches current.right only
                // when child really sits there.
                for(AnimationSpriteTreeNode current = parent; child != root && (child == null || child.height == 1); current = next)
                    if(child == current.right)
                    {
                        AnimationSpriteTreeNode leftSibling = current.left;
                        // Red sibling: recolour and rotate current so the new sibling is black,
                        // reducing to the cases below.
                        if(leftSibling.height == -1)
                        {
                            leftSibling.height = 1;
                            current.height = -1;
                            rotateRight(current);
                            leftSibling = current.left;
                        }
                        // Sibling with no red child: painting it red balances current's two sides
                        // and pushes the deficit up to current.
                        if((leftSibling.right == null || leftSibling.right.height == 1) && (leftSibling.left == null || leftSibling.left.height == 1))
                        {
                            leftSibling.height = -1;
                            child = current;
                            next = current.parent;
                        } else
                        {
                            // Sibling's far child is black while its near child is red: rotate the
                            // sibling so a red child sits on the far side.
                            if(leftSibling.left == null || leftSibling.left.height == 1)
                            {
                                leftSibling.right.height = 1;
                                leftSibling.height = -1;
                                rotateLeft(leftSibling);
                                leftSibling = current.left;
                            }
                            // Final case: sibling inherits current's colour, current and the far
                            // child go black, and a rotation about current absorbs the extra
                            // black; child = root ends the loop.
                            leftSibling.height = current.height;
                            current.height = 1;
                            leftSibling.left.height = 1;
                            rotateRight(current);
                            child = root;
                            next = current;
                        }
                    } else
                    {
                        // Same four cases mirrored for a child on current's left.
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

                // Turns the red node that stopped the loop, or the root, black.
                if(child != null)
                    child.height = 1;
            }
        }
        return 1;
    }

    /**
     * Each call builds a new ObjectMapView bound to this tree through its tree field.
     */
    public final ObjectMapView values()
    {
        ObjectMapView treeiterator = new ObjectMapView();
        treeiterator.tree = this;
        return treeiterator;
    }

    AnimationSpriteTreeNode root;
}
