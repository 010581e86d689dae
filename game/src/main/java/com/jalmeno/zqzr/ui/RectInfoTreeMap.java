package com.jalmeno.zqzr.ui;

/**
 * Int-keyed red-black tree of RectInfo rows, filled by ConfigLoader's inline inserts (colour -1 red,
 * 1 black).
 */
abstract class RectInfoTreeMap {
  RectInfoNode root = null;
  public abstract int compare(int key, int nodeKey);

  /**
   * Lifts node.left into node's place, which turns the tree to the right. node.left must not be
   * null.
   */
  public final int rotateRight(RectInfoNode node) {
    RectInfoNode pivot = node.left;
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
   * Lifts node.right into node's place. node.right must not be null.
   */
  public final int rotateLeft(RectInfoNode node) {
    RectInfoNode pivot = node.right;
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
   * The row stored under key, or null when the key is absent. Larger keys sit to the right, as
   * ConfigLoader inserts them.
   */
  public final RectInfo get(int key) {
    RectInfoNode node = root;
    while (node != null) {
      int cmp = compare(key, node.key);
      if (cmp > 0) {
        node = node.right;
      } else if (cmp < 0) {
        node = node.left;
      } else {
        return node.rect;
      }
    }
    return null;
  }
}
