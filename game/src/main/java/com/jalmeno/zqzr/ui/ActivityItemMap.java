/*
 * Maps item ids to items in a mirrored red-black tree. put descends with compare and recolours and
 * rotates after adding a red leaf; get goes through findNode; values() hands out a view whose
 * iterator starts at first(). Because greater keys go left, first() takes the rightmost node,
 * which holds the smallest key, and ActivityItemNode.next steps to the next larger key. Iteration
 * therefore follows ascending String.compareTo order, so "activity-10" comes before "activity-2",
 * since '1' sorts below '2'.
 */
package com.jalmeno.zqzr.ui;

/**
 * Written from OperationActivityPanel's calls, on the pattern of StringObjectTreeMap: an
 * activity's items by item id ("activity-n"). Red-black tree from string keys to activity items;
 * keys sort by String.compareTo; a key comparing greater goes left, and height holds the colour
 * (-1 red, 1 black).
 */
final class ActivityItemMap
{

    public ActivityItemMap()
    {
        root = null;
    }

    /**
     * Brings node's left child up into node's place, and node takes that child's right subtree as
     * its new left. Key order is kept, and root moves if node was on top.
     */
    private int rotateRight(ActivityItemNode node)
    {
        ActivityItemNode pivot = node.left;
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

    private int rotateLeft(ActivityItemNode node)
    {
        ActivityItemNode pivot = node.right;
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
     * Same descent as put but with no insertion; returns the matching node, or null when the walk
     * falls off the tree.
     */
    private ActivityItemNode findNode(String s)
    {
        ActivityItemNode node;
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
     * String.compareTo compares char by char and then by length, so "activity-1" precedes
     * "activity-10"; a null key throws NullPointerException.
     */
    public final int compare(String s, String s1)
    {
        return s.compareTo(s1);
    }

    /**
     * A duplicate key returns false and leaves the stored value unchanged.
     */
    public final boolean put(String s, ActivityItem value)
    {
        boolean flag = false;
        ActivityItemNode node = root;
        ActivityItemNode parent = null;
        int i = 0;
        while(node != null) 
        {
            // After the loop, i keeps the last comparison, and that alone decides which side of
            // parent the new node hangs on.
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
        ActivityItemNode added = new ActivityItemNode();
        added.text = s;
        added.payload = value;
        // height -1 makes the leaf red, so no path gains a black node.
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
                    ActivityItemNode uncle = added.parent.parent.left;
                    // Red uncle: parent and uncle turn black and the grandparent red, then the
                    // check repeats from the grandparent, two levels up.
                    if(uncle != null && uncle.height == -1)
                    {
                        added.parent.height = 1;
                        uncle.height = 1;
                        uncle.parent.height = -1;
                        added = uncle.parent;
                    } else
                    {
                        // An inner child of a right parent is rotated into line first, so one left
                        // rotation at the grandparent finishes the repair.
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
                    ActivityItemNode uncle = added.parent.parent.right;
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
            // The fix-up may redden the root, so it is set black here; a map with one key keeps a
            // red root until the next insert.
            root.height = 1;
        } else
        {
            root = added;
        }
        flag = true;
        return flag;
    }

    public final ActivityItem get(String s)
    {
        ActivityItemNode node = findNode(s);
        // null for a missing key and also for a stored null value.
        return node != null ? node.payload : null;
    }

    /**
     * The rightmost node holds the smallest key here; null for an empty map.
     */
    public final ActivityItemNode first()
    {
        ActivityItemNode node;
        if(root == null)
            node = null;
        else
            for(node = root; node.right != null; node = node.right);
        return node;
    }

    ActivityItemNode root;

    /**
     * The view keeps a reference to this map, so an iterator made after later puts sees them.
     */
    public final ActivityItemValues values()
    {
        ActivityItemValues view = new ActivityItemValues();
        view.map = this;
        return view;
    }
}
