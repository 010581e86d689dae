package com.jalmeno.zqzr.ui;

final class CursorNodeIterator
{
  CountedStyleNode current = null;

  /**
   * There is no hasNext, so current must be non-null before each call or current.right throws.
   */
  public final ColorStyle next()
  {
    CountedStyleNode result = current;

    if (current.right == null)
    {
      CountedStyleNode y = current.parent;
      CountedStyleNode x = current;
      while (y != null && x == y.right)
      {
        x = y;
        y = y.parent;
      }
      current = y;
    }
    else
    {
      CountedStyleNode x = current.right;
      while (x.left != null)
        x = x.left;
      current = x;
    }

    return result.payload;
  }

}
