/*
 * Keeps KeyedEntry values in a red-black binary search tree keyed by each node's height field,
 * with the colour in size and the order from compare, where a positive result goes right. put and
 * remove splice nodes in or out, then restore balance through the private rotations, while get
 * relies on findNode. firstNode and the cursor from nodeIterator start at the rightmost node.
 */
package com.jalmeno.zqzr.ui;

abstract class KeyedEntryTreeMap {
  KeyedEntryTreeNode root = null;

  public abstract int compare(int i, int i2);

  /**
   * Lifts the right child into node's place, with node becoming its left child. The in-order
   * sequence is kept, and the return value is always 0.
   */
  private int rotateLeft(KeyedEntryTreeNode node) {
    KeyedEntryTreeNode pivot = node.right;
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
   * Lifts the left child into node's place, with node becoming its right child.
   */
  private int rotateRight(KeyedEntryTreeNode node) {
    KeyedEntryTreeNode pivot = node.left;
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

  private KeyedEntryTreeNode findNode(int i1) {
    KeyedEntryTreeNode node = root;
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

  public final KeyedEntry get(int i) {
    KeyedEntryTreeNode node = findNode(i);
    return (node != null) ? node.payload : null;
  }

  public final KeyedEntryIterator iterator() {
    KeyedEntryIterator iterator = new KeyedEntryIterator();
    iterator.tree = this;
    return iterator;
  }

  /**
   * Returns false and changes nothing when an equal key exists. Otherwise it links a red leaf on
   * the side chosen by the last compare and returns true.
   */
  public final boolean put(int i, KeyedEntry value) {
    KeyedEntryTreeNode node = root;
    KeyedEntryTreeNode parentNode = null;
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
    node = new KeyedEntryTreeNode();
    node.height = i;
    node.payload = value;
    // -1 marks a red node, 1 a black one
    node.size = -1;
    node.parent = parentNode;
    if (parentNode == null) {
      root = node;
    } else {
      if (intValue > 0) {
          parentNode.right = node;
      } else {
          parentNode.left = node;
      }
      // Restore the red-black balance after insertion
      while (node.parent != null && node.parent.size == -1 && node.parent.parent != null) {

        if (node.parent == node.parent.parent.left) {
          KeyedEntryTreeNode uncle = node.parent.parent.right;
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
          KeyedEntryTreeNode uncle = node.parent.parent.left;
          if (uncle != null && uncle.size == -1) {
            node.parent.size = 1;
            uncle.size = 1;
            uncle.parent.size = -1;
            node = uncle.parent;
          } else {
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
    }
    return true;
  }

  /**
   * Returns 0 when no key matches and 1 after unlinking. Example with plain integer order: for a
   * black 2 over a red 1 and a red 3, remove(2) copies 1 into the root node, unlinks the old red 1
   * with replacement null, and skips the fix-up, leaving 1 over 3.
   */
  public final int remove(int i) {
    KeyedEntryTreeNode node = findNode(i);
    if (node == null) {
      return 0;
    }
    KeyedEntryTreeNode replacement;
    if (node.left == null){
      replacement = node.right;
    }
    else {
      if (node.right == null) {
        replacement = node.left;
      } else {
        // Two children: move the in-order predecessor into this node and unlink it instead
        KeyedEntryTreeNode predecessor;
        // The empty-bodied loop stops at the rightmost node of the left subtree, which holds the
        // largest key below node. That node has no right child, so only its left child can replace
        // it.
        for (predecessor = node.left; predecessor.right != null; predecessor = predecessor.right);
        replacement = predecessor.left;
        node.height = predecessor.height;
        node.payload = predecessor.payload;
        node = predecessor;
      }
    }
    // parentNode is kept apart from replacement because replacement may be null, and the fix-up
    // still needs the parent of the emptied slot.
    KeyedEntryTreeNode parentNode = node.parent;
    if (replacement != null) {
      replacement.parent = parentNode;
    }

    // Removing the root skips rebalancing, so replacement keeps whatever colour it has.
    if (parentNode == null) {
      root = replacement;
    } else {
      if (node == parentNode.left) {
        parentNode.left = replacement;
      } else {
        parentNode.right = replacement;
      }
      // Removing a black node needs the red-black balance restored
      if (node.size == 1) {
        // replacement carries an extra black, and null counts as black. The loop climbs until it
        // reaches the root or a red node, which then absorbs the extra black.
        while (replacement != root && (replacement == null || replacement.size == 1)) {
          // When replacement is null this test still picks the emptied side, since the sibling
          // subtree of a removed black node cannot be empty.
          if (replacement == parentNode.left) {
            KeyedEntryTreeNode sibling;
            sibling = parentNode.right;
            // Red sibling: recolour and rotate parentNode so the new sibling is black, which
            // reduces this to the cases below.
            if (sibling.size == -1) {
              sibling.size = 1;
              parentNode.size = -1;
              rotateLeft(parentNode);
              sibling = parentNode.right;
            }

            // Both nephews are black: redden the sibling and move the extra black up to
            // parentNode.
            if ((sibling.left == null || sibling.left.size == 1) && (sibling.right == null || sibling.right.size == 1)) {
              sibling.size = -1;
              replacement = parentNode;
              parentNode = replacement.parent;
              continue;
            }

            // Only the near nephew is red: rotate the sibling so the red nephew becomes the far
            // one.
            if (sibling.right == null || sibling.right.size == 1) {
              sibling.left.size = 1;
              sibling.size = -1;
              rotateRight(sibling);
              sibling = parentNode.right;
            }

            // The sibling takes parentNode's colour, parentNode and the far nephew turn black, and
            // one rotation settles the tree. Setting replacement to root then ends the loop.
            sibling.size = parentNode.size;
            parentNode.size = 1;
            sibling.right.size = 1;
            rotateLeft(parentNode);
            replacement = root;
          } else {

            KeyedEntryTreeNode sibling;
            sibling = parentNode.left;
            // Mirror of the left-side cases, with left and right swapped.
            if (sibling.size == -1) {
              sibling.size = 1;
              parentNode.size = -1;
              rotateRight(parentNode);
              sibling = parentNode.left;
            }

            if ((sibling.right == null || sibling.right.size == 1) && (sibling.left == null || sibling.left.size == 1)) {
              sibling.size = -1;
              replacement = parentNode;
              parentNode = replacement.parent;
              continue;
            }

            if (sibling.left == null || sibling.left.size == 1) {
              sibling.right.size = 1;
              sibling.size = -1;
              rotateLeft(sibling);
              sibling = parentNode.left;
            }

            sibling.size = parentNode.size;
            parentNode.size = 1;
            sibling.left.size = 1;
            rotateRight(parentNode);
            replacement = root;
          }
        }
        // The red node that stopped the loop, or the root, turns black; a null replacement is
        // skipped.
        if (replacement != null){
          replacement.size = 1;
        }
      }
    }
    return 1;
  }

  /**
   * Rightmost node, which holds the largest key; CountedSearchCursor steps from it to each
   * predecessor. Returns null for an empty tree.
   */
  public final KeyedEntryTreeNode firstNode() {
    KeyedEntryTreeNode node;
    if (root == null) {
      node = null;
    } else {
      node = root;
      while (node.right != null) {
        node = node.right;
      }
    }
    return node;
  }

  public final int height() {
    return (root != null) ? root.count(0) : 0;
  }

  /**
   * The cursor starts at firstNode, the largest key, or at null on an empty tree.
   */
  public final CountedSearchCursor nodeIterator() {
    CountedSearchCursor cursor = new CountedSearchCursor();
    cursor.cursor = firstNode();
    return cursor;
  }
}
