package com.jalmeno.zqzr.ui;

abstract class IntLookupTree {
  IntTreeNode root = null;
  public abstract int compare(int i1, int i2);

  /**
   * Lifts node.right into node's place and makes the pivot the root when node had no parent.
   * node.right must not be null.
   */
  public final int rotateRight(IntTreeNode node) {
    IntTreeNode pivot = node.right;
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

  public final IntTreeIterator iterator() {
    IntTreeIterator iterator = new IntTreeIterator();
    iterator.tree = this;
    return iterator;
  }

  /**
   * Lifts node.left into node's place. node.left must not be null.
   */
  public final int rotateLeft(IntTreeNode node) {
    IntTreeNode pivot = node.left;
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
   * The leftmost node holds the largest key under compare, since greater keys go left.
   */
  public final IntTreeNode firstNode() {
    IntTreeNode node;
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
  /**
   * Walks down as the inserts in ActionTarget.putGlyph do: a positive compare goes left, a
   * negative one right. Returns null when no node holds key.
   */
  private IntTreeNode lookup(int key) {
    IntTreeNode node = root;
    while (node != null) {
      int cmp = compare(key, node.key);
      if (cmp > 0) {
        node = node.left;
      } else if (cmp < 0) {
        node = node.right;
      } else {
        break;
      }
    }
    return node;
  }

  public final boolean contains(int key) {
    return lookup(key) != null;
  }

  /**
   * The colour stored under key, or null when there is none.
   */
  public final Color2 get(int key) {
    IntTreeNode node = lookup(key);
    return node == null ? null : node.value;
  }
}
