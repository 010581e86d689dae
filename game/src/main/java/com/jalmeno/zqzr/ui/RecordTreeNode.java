package com.jalmeno.zqzr.ui;

/**
 * Node of a RecordTree; color is -1 for red and 1 for black, and all links start null.
 */
final class RecordTreeNode {
  int key = 0;
  RecordTreeNode left = null;
  RecordTreeNode right = null;
  RecordTreeNode parent = null;
  GuideButton value = null;
  int color = 0;

  /**
   * Adds the number of nodes in this subtree to total.
   */
  public final int count(int total) {
    if (this.left != null) {
      total = this.left.count(total);
    }
    return (this.right != null ? this.right.count(total) : total) + 1;
  }
}
