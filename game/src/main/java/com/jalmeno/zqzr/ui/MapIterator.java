/*
 * Visits RbNode objects in in-order sequence and returns each node's RowData. current becomes null
 * after the rightmost node, so hasNext() then returns false.
 */
package com.jalmeno.zqzr.ui;

final class MapIterator
{
  RbNode current = null;

  public final boolean hasNext()
  {
    return current != null;
  }

  public final RowData next()
  {
    RbNode result = current;

    if (current.right == null)
    {
      RbNode y = current.parent;
      RbNode x = current;
      while (y != null && x == y.right)
      {
        x = y;
        y = y.parent;
      }
      current = y;
    }
    else
    {
      // With a right subtree, the leftmost node of that subtree is the in-order successor.
      RbNode x = current.right;
      while (x.left != null)
        x = x.left;
      current = x;
    }

    return result.value;
  }

}
