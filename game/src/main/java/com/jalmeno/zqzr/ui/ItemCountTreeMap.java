/*
 * Gives lookup and rotations for a binary search tree of ItemCount values, keyed by each node's
 * height field and ordered by the subclass's compare, with a positive result going right.
 */
package com.jalmeno.zqzr.ui;

abstract class ItemCountTreeMap {
  ItemCountTreeNode root = null;
  public abstract int compare(int i1, int i2);

  /**
   * Lifts node's right child above node, moving root when node had no parent. Returns 0.
   */
  public final int rotateLeft(ItemCountTreeNode node) {
    ItemCountTreeNode pivot = node.right;
    node.right = pivot.left;
    if (pivot.left != null) {
      pivot.left.parent = node;
    }

    pivot.parent = node.parent;
    if (node.parent != null) {
      if (node == node.parent.left) {
        node.parent.left = pivot;
      } else {
        node.parent.right = pivot;
      }
    } else {
      root = pivot;
    }
    pivot.left = node;
    node.parent = pivot;
    return 0;
  }

  /**
   * Returns null when no key compares equal, and also when the matching node's payload is null.
   */
  public final ItemCount get(int i1) {
    ItemCountTreeNode node = root;
    while (node != null) {
      int i = compare(i1, node.height);
      if (i > 0) {
        node = node.right;
        continue;
      }
      if (i < 0) {
        node = node.left;
        continue;
      }
      break;
    }
    return (node != null) ? node.payload : null;
  }

  public final ValueTreeView iterator() {
    ValueTreeView iterator = new ValueTreeView();
    iterator.tree = this;
    return iterator;
  }

  /**
   * Mirror of rotateLeft: lifts the left child, with node becoming its right child.
   */
  public final int rotateRight(ItemCountTreeNode node) {
    ItemCountTreeNode pivot = node.left;
    node.left = pivot.right;
    if (pivot.right != null) {
      pivot.right.parent = node;
    }

    pivot.parent = node.parent;
    if (node.parent != null) {
      if (node == node.parent.right) {
        node.parent.right = pivot;
      } else {
        node.parent.left = pivot;
      }
    } else {
      root = pivot;
    }
    pivot.right = node;
    node.parent = pivot;
    return 0;
  }

  /**
   * Returns the leftmost node, which holds the lowest key under compare, or null for an empty
   * tree.
   */
  public final ItemCountTreeNode firstNode() {
    ItemCountTreeNode node;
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
