/*
 * Stores IndexedEntry values in a red-black binary search tree ordered only by the subclass's
 * compare: a positive result sends a key right, a negative one left, and zero is a match. Each
 * node keeps its key in height and its colour in size. put descends to a leaf, links a red node,
 * then recolours and rotates to restore balance. findNode and get follow the same path without
 * changing anything, and iterator and nodeIterator return views over this tree.
 */
package com.jalmeno.zqzr.ui;

abstract class IndexedEntryTreeMap {
  IndexedEntryTreeNode root = null;
  public abstract int compare(int i, int i2);

  /**
   * Lifts node's right child into node's place, with node becoming its left child. The pivot's old
   * left subtree moves under node, so the in-order sequence is kept. node.right must be non-null,
   * and the return value is always 0.
   */
  public final int rotateLeft(IndexedEntryTreeNode node) {
    IndexedEntryTreeNode pivot = node.right;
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

  public final IndexedEntryIterator iterator() {
    IndexedEntryIterator iterator = new IndexedEntryIterator();
    iterator.tree = this;
    return iterator;
  }

  /**
   * Returns the node whose key compares equal to i1, or null once the descent runs off a leaf.
   */
  public final IndexedEntryTreeNode findNode(int i1) {
    IndexedEntryTreeNode node = root;
    while (node != null) {
      int intValue1 = compare(i1, node.height);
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
    return node;
  }

  /**
   * Returns false without touching the tree when an equal key already exists, so an existing
   * payload is never replaced. intValue keeps the last compare result, which picks the side of
   * parentNode that the new node is linked on.
   */
  public final boolean put(int i, IndexedEntry value) {
    IndexedEntryTreeNode node = root;
    IndexedEntryTreeNode parentNode = null;
    int intValue = 0;
    while (node != null) {
      intValue = compare(i, node.height);
      if (intValue > 0) {
        parentNode = node;
        node = node.right;
      } else {
        if (intValue < 0) {
          parentNode = node;
          node = node.left;
        } else {
          return false;
        }
      }
    }
    node = new IndexedEntryTreeNode();
    node.height = i;
    node.payload = value;
    // -1 marks a red node, 1 a black one
    node.size = -1;
    node.parent = parentNode;
    if (parentNode != null) {
      if (intValue > 0) {
        parentNode.right = node;
      } else {
        parentNode.left = node;
      }
      // Restore the red-black balance after insertion
      while (node.parent != null && node.parent.size == -1 && node.parent.parent != null) {
        if (node.parent == node.parent.parent.left) {
          IndexedEntryTreeNode uncle = node.parent.parent.right;
          if (uncle != null && uncle.size == -1) {
            node.parent.size = 1;
            uncle.size = 1;
            uncle.parent.size = -1;
            node = uncle.parent;
          } else {

            if (node == node.parent.right) {
              node = node.parent;
              rotateLeft(node);
            }

            node.parent.size = 1;
            node.parent.parent.size = -1;
            rotateRight(node.parent.parent);
          }
        } else {

          IndexedEntryTreeNode uncle = node.parent.parent.left;
          if (uncle != null && uncle.size == -1) {

            node.parent.size = 1;
            uncle.size = 1;
            uncle.parent.size = -1;
            node = uncle.parent;
          } else {
            // Example with plain integer order: inserting 1, 3, 2 puts a red 2 left of a red 3.
            // rotateRight(3) makes 3 the outer child, then 2 turns black and rotateLeft(1) leaves
            // 2 as root over 1 and 3.
            if (node == node.parent.left) {
              node = node.parent;
              rotateRight(node);
            }

            node.parent.size = 1;
            node.parent.parent.size = -1;
            rotateLeft(node.parent.parent);
          }
        }
      }

      root.size = 1;
    } else {

      // The first node keeps the red mark here. The second put finds no grandparent, skips the
      // loop and then blackens the root.
      root = node;
    }
    return true;
  }

  public final int rotateRight(IndexedEntryTreeNode node) {
    IndexedEntryTreeNode pivot = node.left;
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

  public final IndexedEntry get(int i) {
    IndexedEntryTreeNode node = findNode(i);
    return (node != null) ? node.payload : null;
  }

  public final int height() {
    return (root != null) ? root.count(0) : 0;
  }

  public final CountedOrderCursor nodeIterator() {
    CountedOrderCursor cursor = new CountedOrderCursor();
    cursor.cursor = firstNode();
    return cursor;
  }

  /**
   * Returns the leftmost node, which holds the key compare ranks lowest, or null when the tree is
   * empty.
   */
  public final IndexedEntryTreeNode firstNode() {
    IndexedEntryTreeNode node;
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
