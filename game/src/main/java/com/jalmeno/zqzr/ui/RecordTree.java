package com.jalmeno.zqzr.ui;

/**
 * Red-black tree base over RecordTreeNode: GuildLayer's guild-log rows (GuideButton) keyed by
 * their index. Only rotations are defined here, and a null root means the tree is empty.
 */
abstract class RecordTree {
  RecordTreeNode root = null;

  public abstract int compare(int a, int b);

  /**
   * Lifts the right child, which must exist, into this node's place and makes the node its left
   * child. Always returns 0.
   */
  public final int rotateLeft(RecordTreeNode node) {
    RecordTreeNode pivot = node.right;
    node.right = pivot.left;
    if (pivot.left != null)
      pivot.left.parent = node;
    pivot.parent = node.parent;
    if (node.parent != null) {
      if (node == node.parent.left) {
        node.parent.left = pivot;
      } else {
        node.parent.right = pivot;
      }
    } else {
      this.root = pivot;
    }
    pivot.left = node;
    node.parent = pivot;
    return 0;
  }

  /**
   * Mirror of rotateLeft: the left child, which must exist, takes this node's place. Always
   * returns 0.
   */
  public final int rotateRight(RecordTreeNode node) {
    RecordTreeNode pivot = node.left;
    node.left = pivot.right;
    if (pivot.right != null)
      pivot.right.parent = node;
    pivot.parent = node.parent;
    if (node.parent != null) {
      if (node == node.parent.right) {
        node.parent.right = pivot;
      } else {
        node.parent.left = pivot;
      }
    } else {
      this.root = pivot;
    }
    pivot.right = node;
    node.parent = pivot;
    return 0;
  }
}
