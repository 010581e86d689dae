/*
 * Supplies the two rotations that rebalancing after an insert relies on, while the key order is
 * left to a subclass's compare. Each rotation lifts one child of a node into its place and hands
 * the child's inner subtree to the node, so the in-order key sequence is unchanged; parent links
 * and the root are repointed to match.
 */
package com.jalmeno.zqzr.ui;

/**
 * Int-keyed red-black tree of GroupConfig rows, filled by ConfigLoader's inline inserts (colour -1 red,
 * 1 black).
 */
abstract class GroupConfigTreeMap {
  GroupConfigTreeNode root = null;
  public abstract int compare(int key, int nodeKey);

  public final int rotateRight(GroupConfigTreeNode node) {
    // node.left must be non-null here; the pivot rises and node becomes its right child.
    GroupConfigTreeNode pivot = node.left;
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

  public final int rotateLeft(GroupConfigTreeNode node) {
    GroupConfigTreeNode pivot = node.right;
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
