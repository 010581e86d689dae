/*
 * Keeps HeroTemplate values under int keys in mirrored order, with each node's key in its count
 * field, and refuses duplicate keys. put walks to a leaf, links a red node and repairs the
 * colouring with the rotations. Because the order is mirrored, rotateLeft lifts a left child. get
 * follows the same walk, and firstNode returns the leftmost node, which holds the greatest key by
 * compare.
 */
package com.jalmeno.zqzr.ui;

/**
 * Red-black tree keyed by int. Keys that compare greater go to the left
 * child; a node's height field holds its colour (-1 red, 1 black).
 */
abstract class IntValueTreeMap {
    /**
     * Top node, null until the first put; rotations at the top rewrite it.
     */
    HeroTemplateTreeNode root;

    public IntValueTreeMap() {
        this.root = null;
    }

    /**
     * Lifts node's left child x into node's place: node takes x's right subtree as its left and
     * becomes x's right child. node.left must be non-null. Returns 0.
     */
    private int rotateLeft(HeroTemplateTreeNode node) {
        HeroTemplateTreeNode x = node.left;
        node.left = x.right;
        if(x.right != null) {
            x.right.parent = node;
        }

        x.parent = node.parent;
        if(node.parent != null) {
            if(node == node.parent.right) {
                node.parent.right = x;
            }
            else {
                node.parent.left = x;
            }
        }
        else {
            this.root = x;
        }

        x.right = node;
        node.parent = x;
        return 0;
    }

    /**
     * Positive sends the first key to the left of the second, negative to the right, and zero
     * marks an equal key.
     */
    public abstract int compare(int p1, int p2);

    /**
     * Mirror of rotateLeft: node's right child takes its place. node.right must be non-null.
     * Returns 0.
     */
    private int rotateRight(HeroTemplateTreeNode node) {
        HeroTemplateTreeNode x = node.right;
        node.right = x.left;
        if(x.left != null) {
            x.left.parent = node;
        }

        x.parent = node.parent;
        if(node.parent != null) {
            if(node == node.parent.left) {
                node.parent.left = x;
            }
            else {
                node.parent.right = x;
            }
        }
        else {
            this.root = x;
        }

        x.left = node;
        node.parent = x;
        return 0;
    }

    /**
     * Returns false on an equal key and true after adding. For example, with an ascending compare,
     * putting 5 and then 9 makes 9 the left child of 5.
     */
    public final boolean put(int key, HeroTemplate value) {
        HeroTemplateTreeNode added;
        HeroTemplateTreeNode node = this.root;
        int cmp = 0;
        HeroTemplateTreeNode parent = null;
        while(node != null) {
            cmp = this.compare(key, node.count);
            if(cmp > 0) {
                parent = node;
                node = node.left;
            }
            else if(cmp < 0) {
                parent = node;
                node = node.right;
            }
            else {
                return false;
            }
        }

        added = new HeroTemplateTreeNode();
        added.count = key;
        added.payload = value;
        added.height = -1;
        added.parent = parent;
        if(parent != null) {
            if(cmp > 0) {
                parent.left = added;
            }
            else {
                parent.right = added;
            }

            // restore the red-black properties after inserting a red node
            while(added.parent != null && added.parent.height == -1) {
                if(added.parent.parent == null) {
                    break;
                }

                // Here the parent is a right child, so the uncle is on the left. A red uncle
                // pushes red up to the grandparent and continues from there.
                if(added.parent == added.parent.parent.right) {
                    HeroTemplateTreeNode cur_node = added.parent.parent.left;
                    if(cur_node != null && cur_node.height == -1) {
                        added.parent.height = 1;
                        cur_node.height = 1;
                        cur_node.parent.height = -1;
                        added = cur_node.parent;
                        continue;
                    }

                    // An inner grandchild is rotated outward first so that the single rotation at
                    // the grandparent finishes the repair.
                    if(added == added.parent.left) {
                        added = added.parent;
                        this.rotateLeft(added);
                    }

                    added.parent.height = 1;
                    added.parent.parent.height = -1;
                    this.rotateRight(added.parent.parent);
                    continue;
                }

                HeroTemplateTreeNode cur_node = added.parent.parent.right;
                if(cur_node != null && cur_node.height == -1) {
                    added.parent.height = 1;
                    cur_node.height = 1;
                    cur_node.parent.height = -1;
                    added = cur_node.parent;
                    continue;
                }

                if(added == added.parent.right) {
                    added = added.parent;
                    this.rotateRight(added);
                }

                added.parent.height = 1;
                added.parent.parent.height = -1;
                this.rotateLeft(added.parent.parent);
            }

            // Recolouring in the loop can leave the root red, so it is repainted black.
            this.root.height = 1;
        }
        else {
            this.root = added;
        }

        return true;
    }

    public final HeroTemplate get(int key) {
        HeroTemplateTreeNode node = this.root;
        while(node != null) {
            int cmp = this.compare(key, node.count);
            if(cmp > 0) {
                node = node.left;
            }
            else if(cmp >= 0) {
                break;
            }
            else {
                node = node.right;
            }
        }

        HeroTemplate value = node == null ? null : node.payload;
        return value;
    }

  /**
   * Returns the node with the greatest key under the mirrored order, or null for an empty tree.
   */
  public final HeroTemplateTreeNode firstNode() {
    HeroTemplateTreeNode node;
    if (root == null) {
      node = null;
    } else {
      node = root;
      while (node.left != null) {
        node = node.left;
      }
    }
    return node;
  }
}
