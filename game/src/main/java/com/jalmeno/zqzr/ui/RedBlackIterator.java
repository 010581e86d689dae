package com.jalmeno.zqzr.ui;

final class RedBlackIterator
{
  CountedPairNode current = null;

  public final boolean hasNext()
  {
    return current != null;
  }

  /**
   * In-order successor step; calling it when hasNext is false throws NullPointerException on
   * current.right.
   */
  public final IntPair next()
  {
    CountedPairNode result = current;

    if (current.right == null)
    {
      CountedPairNode y = current.parent;
      CountedPairNode x = current;
      while (y != null && x == y.right)
      {
        x = y;
        y = y.parent;
      }
      current = y;
    }
    else
    {
      CountedPairNode x = current.right;
      while (x.left != null)
        x = x.left;
      current = x;
    }

    return result.item;
  }

}
