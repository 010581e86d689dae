/*
 * Provides lookup and the two rotations for a binary search tree of MailRecord values, keyed by
 * each node's count field and ordered by the subclass's compare.
 */
package com.jalmeno.zqzr.ui;

abstract class MailRecordTreeMap {
  MailRecordTreeNode root = null;
  public abstract int compare(int i, int i2);

  /**
   * Lifts node's left child into its place, with node becoming its right child, so the in-order
   * sequence is kept. Returns 0.
   */
  public final int rotateRight(MailRecordTreeNode node) {
    MailRecordTreeNode pivot = node.left;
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
   * A positive compare goes right and a negative one left; returns null when no key matches.
   */
  public final MailRecord get(int i) {
    MailRecordTreeNode node = root;
    while (node != null) {
      int intValue = compare(i, node.count);
      if (intValue > 0) {
        node = node.right;
        continue;
      }
      if (intValue < 0) {
        node = node.left;
        continue;
      }
      break;
    }
    return (node != null) ? node.payload : null;
  }

  /**
   * Mirror of rotateRight: lifts the right child.
   */
  public final int rotateLeft(MailRecordTreeNode node) {
    MailRecordTreeNode pivot = node.right;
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
}
