package com.jalmeno.zqzr.ui;

/**
 * Int-keyed red-black tree of AvrValue rows, filled by ConfigLoader's inline inserts (colour -1 red,
 * 1 black).
 */
abstract class AvrValueTreeMap {
  AvrValueTreeNode root = null;
  public abstract int compare(int key, int nodeKey);

  /**
   * Lifts node.left into node's place, which turns the tree to the right. node.left must not be
   * null.
   */
  public final int rotateRight(AvrValueTreeNode node) {
    AvrValueTreeNode pivot = node.left;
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
   * Keys are stored in node.key; a key that compares greater is looked for in the right
   * subtree. Returns null when absent.
   */
  public final AvrValue get(int key) {
    AvrValueTreeNode node = root;
    while (node != null) {
      int cmp = compare(key, node.key);
      if (cmp > 0) {
        node = node.right;
        continue;
      }
      if (cmp < 0) {
        node = node.left;
        continue;
      }
      break;
    }
    return (node != null) ? node.value : null;
  }

  /**
   * Lifts node.right into node's place. node.right must not be null.
   */
  public final int rotateLeft(AvrValueTreeNode node) {
    AvrValueTreeNode pivot = node.right;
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
   * Number of stars stored; 0 for an empty tree.
   */
  public final int size() {
    return countNodes(root);
  }

  private static int countNodes(AvrValueTreeNode node) {
    return node == null ? 0 : countNodes(node.left) + countNodes(node.right) + 1;
  }
}
