/*
 * Visits LayerTreeNode objects in in-order sequence through parent and child links and returns
 * each node's PopupLayer. Setting current to the leftmost node first covers the whole tree.
 */
package com.jalmeno.zqzr.ui;

final class LookupIterator
{
  LayerTreeNode current = null;

  public final boolean hasNext()
  {
    return current != null;
  }

  public final PopupLayer next()
  {
    LayerTreeNode result = current;

    // With no right subtree, it climbs while coming from a right child; the next ancestor reached,
    // or null after the last node, comes next.
    if (current.right == null)
    {
      LayerTreeNode y = current.parent;
      LayerTreeNode x = current;
      while (y != null && x == y.right)
      {
        x = y;
        y = y.parent;
      }
      current = y;
    }
    else
    {
      LayerTreeNode x = current.right;
      while (x.left != null)
        x = x.left;
      current = x;
    }

    return result.item;
  }

}
