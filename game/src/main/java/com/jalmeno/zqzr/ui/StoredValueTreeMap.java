/*
 * Provides lookup, rotations and height for a binary search tree of IntVector3 values keyed by
 * each node's count field. The order comes from the subclass's compare, with positive results
 * going right.
 */
package com.jalmeno.zqzr.ui;

abstract class StoredValueTreeMap {
  IntVector3TreeNode root = null;

  /**
   * Returns 0 for an empty tree, otherwise the result of root.count(0).
   */
  public final int height() {
    return (root != null) ? root.count(0) : 0;
  }

  public abstract int compare(int i, int i2);

  /**
   * Lifts the right child into node's place, with node becoming its left child. Returns 0.
   */
  public final int rotateLeft(IntVector3TreeNode node) {
    IntVector3TreeNode pivot = node.right;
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
   * Returns null when no key compares equal, or when the matching payload is null.
   */
  public final IntVector3 get(int i) {
    IntVector3TreeNode node = root;
    while (node != null) {
      int intValue1 = compare(i, node.count);
      if (intValue1 > 0) {
        node = node.right;
        continue;
      }
      if (intValue1 < 0) {
        node = node.left;
        continue;
      }
      break;
    }
    return (node != null) ? node.payload : null;
  }

  /**
   * Mirror of rotateLeft: lifts the left child.
   */
  public final int rotateRight(IntVector3TreeNode node) {
    IntVector3TreeNode pivot = node.left;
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
}
