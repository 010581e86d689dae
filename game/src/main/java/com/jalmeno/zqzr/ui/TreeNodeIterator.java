package com.jalmeno.zqzr.ui;

final class TreeNodeIterator
{
  PendingTextNode current = null;

  public final boolean hasNext()
  {
    return current != null;
  }

  public final PendingLoad next()
  {
    PendingTextNode result = current;

    // No right subtree: climb until arriving from a left child; passing the root ends iteration
    // with null.
    if (current.right == null)
    {
      PendingTextNode y = current.parent;
      PendingTextNode x = current;
      while (y != null && x == y.right)
      {
        x = y;
        y = y.parent;
      }
      current = y;
    }
    else
    {
      PendingTextNode x = current.right;
      while (x.left != null)
        x = x.left;
      current = x;
    }

    return result.content;
  }

}
