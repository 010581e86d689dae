package com.jalmeno.zqzr.ui;

final class CursorNodeIterator
{
  ColorStyleTreeNode current = null;

  /**
   * There is no hasNext, so current must be non-null before each call or current.right throws.
   */
  public final ColorStyle next()
  {
    ColorStyleTreeNode result = current;

    if (current.right == null)
    {
      ColorStyleTreeNode y = current.parent;
      ColorStyleTreeNode x = current;
      while (y != null && x == y.right)
      {
        x = y;
        y = y.parent;
      }
      current = y;
    }
    else
    {
      ColorStyleTreeNode x = current.right;
      while (x.left != null)
        x = x.left;
      current = x;
    }

    return result.payload;
  }

}
