/*
 * Yields SpriteImage payloads from IndexedSpriteImageTreeNode entries in descending order, with
 * current holding the node to return next. Since current begins null, hasNext is false until
 * current is set, usually to the rightmost node.
 */
package com.jalmeno.zqzr.ui;

final class TreeSetIterator
{
  IndexedSpriteImageTreeNode current = null;

  public final boolean hasNext()
  {
    return current != null;
  }

  public final SpriteImage next()
  {
    IndexedSpriteImageTreeNode result = current;

    // Mirrored step that takes the predecessor, so images come out in descending tree order.
    if (current.left == null)
    {
      IndexedSpriteImageTreeNode y = current.parent;
      IndexedSpriteImageTreeNode x = current;
      while (y != null && x == y.left)
      {
        x = y;
        y = y.parent;
      }
      current = y;
    }
    else
    {
      IndexedSpriteImageTreeNode x = current.left;
      while (x.right != null)
        x = x.right;
      // The rightmost node of the left subtree is the immediate predecessor.
      current = x;
    }

    return result.payload;
  }

}
