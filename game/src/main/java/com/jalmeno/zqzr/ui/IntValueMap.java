/*
 * Int-keyed red-black tree map of AnimEventCounter values, ordered by the subclass's compare, that
 * supports lookup, insert, delete and in-order start. put and remove both find their spot by the
 * same descent as findNode. They then restore the color rules with the two private rotations, with
 * color -1 for red and 1 for black. newIterator hands out a cursor that starts at the leftmost
 * node, so any walk it makes begins at the lowest-ranked key.
 */
package com.jalmeno.zqzr.ui;

abstract class IntValueMap {
    AnimEventCounterNode root = null;

    /**
     * Needs p.right to be non-null. The child takes p's slot, including root when p had no parent,
     * and p becomes its left child. The return is always 0.
     */
    private int rotateLeft(AnimEventCounterNode p) {
        AnimEventCounterNode r = p.right;
        p.right = r.left;
        if (r.left != null) {
            r.left.parent = p;
        }
        r.parent = p.parent;
        if (p.parent != null) {
            if (p == p.parent.left) {
                p.parent.left = r;
            } else {
                p.parent.right = r;
            }
        } else {
            root = r;
        }
        r.left = p;
        p.parent = r;
        return 0;
    }

    /**
     * Needs p.left to be non-null. It is the mirror of rotateLeft.
     */
    private int rotateRight(AnimEventCounterNode p) {
        AnimEventCounterNode l = p.left;
        p.left = l.right;
        if (l.right != null) {
            l.right.parent = p;
        }
        l.parent = p.parent;
        if (p.parent != null) {
            if (p == p.parent.right) {
                p.parent.right = l;
            } else {
                p.parent.left = l;
            }
        } else {
            root = l;
        }
        l.right = p;
        p.parent = l;
        return 0;
    }

    /**
     * Returns the node rather than its value, so remove can relink it and getValue can read from
     * it. Zero from compare marks the match; null means the key is absent.
     */
    private AnimEventCounterNode findNode(int key) {
        AnimEventCounterNode t = root;
        while (t != null) {
            int c = compare(key, t.key);
            if (c > 0) {
                t = t.right;
            } else if (c >= 0) {
                return t;
            } else {
                t = t.left;
            }
        }
        return null;
    }

    public abstract int compare(int left, int right);

    public final AnimEventCounter getValue(int key) {
        AnimEventCounterNode p = findNode(key);
        // The result is null both for an absent key and for a key stored with a null value.
        return p == null ? null : p.value;
    }

    public final AnimEventCounterNode firstNode() {
        AnimEventCounterNode p;
        // The leftmost node is the one compare ranks lowest. An empty tree gives null.
        if (root == null) {
            p = null;
        } else {
            p = root;
            while (p.left != null) {
                p = p.left;
            }
        }
        return p;
    }

    // Returns false if the key already exists; otherwise inserts (color -1 = red, 1 = black).
    public final boolean put(int key, AnimEventCounter value) {
        AnimEventCounterNode t = root;
        // cmp keeps the final comparison so the new node is linked on the side the search was
        // heading to.
        int cmp = 0;
        AnimEventCounterNode parent = null;
        while (t != null) {
            parent = t;
            cmp = compare(key, t.key);
            if (cmp > 0) {
                t = t.right;
            } else if (cmp >= 0) {
                return false;
            } else {
                t = t.left;
            }
        }
        AnimEventCounterNode e = new AnimEventCounterNode();
        e.key = key;
        e.value = value;
        e.color = -1;
        e.parent = parent;
        // The first node becomes root without the fix-up and recoloring in the else branch.
        if (parent == null) {
            root = e;
        } else {
            if (cmp > 0) {
                parent.right = e;
            } else {
                parent.left = e;
            }
            // The loop repeats while the parent is red and not the root. A red uncle recolors and
            // climbs two levels. A black or null uncle ends with one or two rotations that leave a
            // black subtree top.
            while (e.parent != null && e.parent.color == -1 && e.parent.parent != null) {
                if (e.parent == e.parent.parent.left) {
                    AnimEventCounterNode y = e.parent.parent.right;
                    if (y == null || y.color != -1) {
                        if (e == e.parent.right) {
                            e = e.parent;
                            rotateLeft(e);
                        }
                        e.parent.color = 1;
                        e.parent.parent.color = -1;
                        rotateRight(e.parent.parent);
                    } else {
                        e.parent.color = 1;
                        y.color = 1;
                        y.parent.color = -1;
                        e = y.parent;
                    }
                } else {
                    AnimEventCounterNode y2 = e.parent.parent.left;
                    if (y2 == null || y2.color != -1) {
                        if (e == e.parent.left) {
                            e = e.parent;
                            rotateRight(e);
                        }
                        e.parent.color = 1;
                        e.parent.parent.color = -1;
                        rotateLeft(e.parent.parent);
                    } else {
                        e.parent.color = 1;
                        y2.color = 1;
                        y2.parent.color = -1;
                        e = y2.parent;
                    }
                }
            }
            // Recoloring can turn the root red, and it is forced black here.
            root.color = 1;
        }
        return true;
    }

    public final int remove(int key) {
        // A missing key returns 0 and changes nothing. A successful removal returns 1.
        AnimEventCounterNode p = findNode(key);
        if (p == null) {
            return 0;
        }
        AnimEventCounterNode replacement;
        // With at most one child, p itself is unlinked and that child, or null, takes its place.
        if (p.left == null) {
            replacement = p.right;
        } else if (p.right == null) {
            replacement = p.left;
        } else {
            // Two children: take over the in-order predecessor's entry and unlink that node instead.
            AnimEventCounterNode s = p.left;
            while (s.right != null) {
                s = s.right;
            }
            // s has no right child, so its left child is what replaces it. p stays in place with
            // its color and links, and only takes s's key and value.
            replacement = s.left;
            p.key = s.key;
            p.value = s.value;
            p = s;
        }
        // The node being unlinked is spliced out here. The child is hooked to the grandparent
        // first so that parent links stay consistent.
        AnimEventCounterNode parentNode = p.parent;
        if (replacement != null) {
            replacement.parent = parentNode;
        }
        // Removing the root node: the child becomes the new root, and no color repair runs in this
        // branch.
        if (parentNode == null) {
            root = replacement;
        } else {
            if (p == parentNode.left) {
                parentNode.left = replacement;
            } else {
                parentNode.right = replacement;
            }
            // Only unlinking a black node leaves one path short of a black. Removing a red node
            // needs no repair.
            if (p.color == 1) {
                // replacement carries the missing black. The loop ends when it reaches the root or
                // is a non-null red node, which is painted black after the loop. A null
                // replacement counts as black.
                while (replacement != root) {
                    if (replacement != null && replacement.color != 1) {
                        break;
                    }
                    if (replacement == parentNode.left) {
                        AnimEventCounterNode sb = parentNode.right;
                        // A red sibling is recolored with the parent and rotated up, so that the
                        // new sibling is black and one of the black-sibling cases below applies.
                        if (sb.color == -1) {
                            sb.color = 1;
                            parentNode.color = -1;
                            rotateLeft(parentNode);
                            sb = parentNode.right;
                        }
                        // A black sibling with at least one red child lets a rotation absorb the
                        // missing black.
                        if ((sb.left != null && sb.left.color != 1) || (sb.right != null && sb.right.color != 1)) {
                            // When only the near (left) child is red, rotating at the sibling
                            // makes the far child red before the final rotation.
                            if (sb.right == null || sb.right.color == 1) {
                                sb.left.color = 1;
                                sb.color = -1;
                                rotateRight(sb);
                                sb = parentNode.right;
                            }
                            // The sibling takes the parent's color, and the parent and far child
                            // turn black. rotateLeft at the parent then restores equal black
                            // counts. Setting replacement to root ends the loop.
                            sb.color = parentNode.color;
                            parentNode.color = 1;
                            sb.right.color = 1;
                            rotateLeft(parentNode);
                            replacement = root;
                            break;
                        }
                        // Both sibling children are black, so turning the sibling red evens both
                        // sides. The deficit then moves up one level to the parent. Example:
                        // removing a black leaf whose black sibling has no children turns the
                        // sibling red and repeats at the parent, or stops if the parent was red.
                        sb.color = -1;
                        replacement = parentNode;
                        parentNode = parentNode.parent;
                    } else {
                        // Mirror of the left-child case, with the sibling on the left.
                        AnimEventCounterNode sib = parentNode.left;
                        if (sib.color == -1) {
                            sib.color = 1;
                            parentNode.color = -1;
                            rotateRight(parentNode);
                            sib = parentNode.left;
                        }
                        if ((sib.right == null || sib.right.color == 1) && (sib.left == null || sib.left.color == 1)) {
                            sib.color = -1;
                            replacement = parentNode;
                            parentNode = parentNode.parent;
                        } else {
                            // When only the near (right) child is red, rotate the sibling left
                            // first so that its far (left) child is red.
                            if (sib.left == null || sib.left.color == 1) {
                                sib.right.color = 1;
                                sib.color = -1;
                                rotateLeft(sib);
                                sib = parentNode.left;
                            }
                            sib.color = parentNode.color;
                            parentNode.color = 1;
                            sib.left.color = 1;
                            rotateRight(parentNode);
                            replacement = root;
                            break;
                        }
                    }
                }
                // Painting the final node black absorbs the extra black, whether the loop stopped
                // on a red node or at the root.
                if (replacement != null) {
                    replacement.color = 1;
                }
            }
        }
        return 1;
    }

    public final CountedTextTreeCursor newIterator() {
        // The cursor starts at firstNode, which is null on an empty tree.
        CountedTextTreeCursor it = new CountedTextTreeCursor();
        it.cursor = firstNode();
        return it;
    }
}
