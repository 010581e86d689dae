package com.jalmeno.zqzr.ui;

/**
 * Int-keyed red-black tree of RewardInfo rows, filled by ConfigLoader's inline inserts (colour -1 red,
 * 1 black).
 */
abstract class RewardInfoTreeMap {
  RewardInfoNode root = null;
  public abstract int compare(int key, int nodeKey);

  /**
   * Lifts node.left into node's place, which turns the tree to the right. node.left must not be
   * null.
   */
  public final int rotateRight(RewardInfoNode node) {
    RewardInfoNode pivot = node.left;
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
  public final RewardInfo get(int key) {
    RewardInfoNode node = root;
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
    return (node != null) ? node.reward : null;
  }

  /**
   * Lifts node.right into node's place. node.right must not be null.
   */
  public final int rotateLeft(RewardInfoNode node) {
    RewardInfoNode pivot = node.right;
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

  // Walks the rows in key order, starting at the leftmost node; an empty tree gives no rows.
  public final ImageNodeIterator iterator() {
    ImageNodeIterator it = new ImageNodeIterator();
    RewardInfoNode node = root;
    while (node != null && node.left != null) {
      node = node.left;
    }
    it.cursor = node;
    return it;
  }
}
