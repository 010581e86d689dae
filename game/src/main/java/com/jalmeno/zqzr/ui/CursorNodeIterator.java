/*
 * Steps through RateNode objects in in-order sequence (left, node, right) using parent links, and
 * returns each node's WorldBossRate payload.
 */
package com.jalmeno.zqzr.ui;

final class CursorNodeIterator
{
  RateNode current = null;

  /**
   * There is no hasNext, so callers must test current for null first; otherwise next() throws
   * NullPointerException.
   */
  public final WorldBossRate next()
  {
    RateNode result = current;

    if (current.right == null)
    {
      RateNode y = current.parent;
      RateNode x = current;
      while (y != null && x == y.right)
      {
        x = y;
        y = y.parent;
      }
      current = y;
    }
    else
    {
      RateNode x = current.right;
      while (x.left != null)
        x = x.left;
      current = x;
    }

    return result.payload;
  }

}
