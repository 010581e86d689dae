/*
 * Steps through IntPairTreeNode entries in tree order using parent links, so no stack is kept.
 * Since current starts null, it must be set to the first node before hasNext reports true.
 */
package com.jalmeno.zqzr.ui;

final class RedBlackIterator
{
  IntPairTreeNode current = null;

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
    IntPairTreeNode result = current;

    if (current.right == null)
    {
      IntPairTreeNode y = current.parent;
      IntPairTreeNode x = current;
      while (y != null && x == y.right)
      {
        x = y;
        y = y.parent;
      }
      // This is null once the climb passes the root, which ends iteration.
      current = y;
    }
    else
    {
      IntPairTreeNode x = current.right;
      while (x.left != null)
        x = x.left;
      current = x;
    }

    return result.item;
  }

}
