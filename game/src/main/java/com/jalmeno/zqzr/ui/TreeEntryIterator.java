/*
 * Walks IndexedSpriteLayerTreeNode entries backward through child and parent links and returns
 * each node's payload. Because current begins null, it must be set before use. Starting from the
 * rightmost node, it visits every entry.
 */
package com.jalmeno.zqzr.ui;

final class TreeEntryIterator
{
  IndexedSpriteLayerTreeNode current = null;

  public final boolean hasNext()
  {
    return current != null;
  }

  public final SpriteLayer next()
  {
    IndexedSpriteLayerTreeNode result = current;

    // Mirrored step that takes the predecessor, so entries come out in descending tree order.
    if (current.left == null)
    {
      IndexedSpriteLayerTreeNode y = current.parent;
      IndexedSpriteLayerTreeNode x = current;
      while (y != null && x == y.left)
      {
        x = y;
        y = y.parent;
      }
      // This stays null after climbing out of the root's left side, so hasNext turns false.
      current = y;
    }
    else
    {
      IndexedSpriteLayerTreeNode x = current.left;
      while (x.right != null)
        x = x.right;
      current = x;
    }

    return result.payload;
  }

}
