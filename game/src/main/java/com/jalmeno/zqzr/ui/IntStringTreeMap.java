/*
 * Maps int keys to strings in a red-black tree; each node holds the key in count and the colour in
 * height, and compare decides order, positive meaning left. put inserts and rebalances through the
 * private rotations, get reads with an empty-string default, first wraps the rightmost node in an
 * IntStringCursor, and size and getExp build on the tree and on get.
 */
package com.jalmeno.zqzr.ui;

abstract class IntStringTreeMap
{

    public IntStringTreeMap()
    {
        root = null;
    }

    /**
     * Moves node's left child up into node's slot and node down to its right; that child's right
     * subtree switches to node's left, preserving order.
     */
    private int rotateRight(IntTextTreeNode node)
    {
        IntTextTreeNode pivot = node.left;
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

    private int rotateLeft(IntTextTreeNode node)
    {
        IntTextTreeNode pivot = node.right;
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

    /**
     * Duplicates are refused: when compare returns 0 the method returns false and the existing
     * text stays. Otherwise a red leaf is linked on the side j indicates and the loop restores the
     * red-black rules.
     */
    public final boolean put(int i, String s)
    {
        boolean flag = false;
        IntTextTreeNode node = root;
        IntTextTreeNode parent = null;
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
        IntTextTreeNode added = new IntTextTreeNode();
        added.count = i;
        added.text = s;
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
                    // Uncle sits on the grandparent's left because the parent is a right child.
                    IntTextTreeNode uncle = added.parent.parent.left;
                    if(uncle != null && uncle.height == -1)
                    {
                        // Red uncle: a colour flip fixes this level and moves the check up to the
                        // grandparent.
                        added.parent.height = 1;
                        uncle.height = 1;
                        uncle.parent.height = -1;
                        added = uncle.parent;
                    } else
                    {
                        // Zig-zag: rotate about the parent so added, parent and grandparent line
                        // up on one side before the grandparent rotation.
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
                    IntTextTreeNode uncle = added.parent.parent.right;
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
                        added.parent.height = 1;
                        added.parent.parent.height = -1;
                        rotateRight(added.parent.parent);
                    }
                }
            // A colour flip may have pushed red up to the root; this restores a black root.
            root.height = 1;
        } else
        {
            root = added;
        }
        flag = true;
        return flag;
    }

    /**
     * The cursor starts at the rightmost node, or holds null when the map is empty.
     */
    public final IntStringCursor first()
    {
        IntStringCursor cursor = new IntStringCursor();
        IntTextTreeNode node;
        if(root == null)
            node = null;
        else
            for(node = root; node.right != null; node = node.right);
        cursor.cursor = node;
        return cursor;
    }

    public final String get(int i)
    {
        IntTextTreeNode node = root;
        while(node != null) 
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
        // A missing key reads as an empty string, so callers cannot tell it from a stored empty
        // value.
        return node == null ? "" : node.text;
    }

    IntTextTreeNode root;
    /**
     * Number of entries, counted over the whole tree.
     */
    public final int size()
    {
        return countNodes(root);
    }

    private static int countNodes(IntTextTreeNode node)
    {
        // Visits every node recursively, so each call costs time linear in the entry count and
        // stack depth equal to the tree height.
        return node == null ? 0 : 1 + countNodes(node.left) + countNodes(node.right);
    }

    /**
     * The text under key read as an int, as the guild exp table holds its exps; a missing key
     * gives 0, which the guild actions take as the top level.
     */
    public final int getExp(int key)
    {
        return Util.parseIntSafe(get(key));
    }
}
