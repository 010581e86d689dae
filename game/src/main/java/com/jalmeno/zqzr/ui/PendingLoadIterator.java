/*
 * Visits PendingLoadTreeNode objects in in-order sequence and returns each node's PendingLoad
 * payload. To cover every node, the caller sets current to the leftmost node before iterating.
 */
package com.jalmeno.zqzr.ui;

final class PendingLoadIterator
{
  PendingLoadTreeNode current = null;

  public final boolean hasNext()
  {
    return current != null;
  }

  public final PendingLoad next()
  {
    PendingLoadTreeNode result = current;

    if (current.right == null)
    {
      PendingLoadTreeNode y = current.parent;
      PendingLoadTreeNode x = current;
      // Climbing stops at the first ancestor entered from its left side; running past the root
      // leaves current null.
      while (y != null && x == y.right)
      {
        x = y;
        y = y.parent;
      }
      current = y;
    }
    else
    {
      // The leftmost node of the right subtree is the next in order.
      PendingLoadTreeNode x = current.right;
      while (x.left != null)
        x = x.left;
      current = x;
    }

    return result.payload;
  }

}
