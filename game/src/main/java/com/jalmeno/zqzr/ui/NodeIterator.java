/*
 * Visits TextItemNode objects in in-order sequence through parent links and returns each node's
 * TextContent. A call to next() while hasNext() is false throws NullPointerException.
 */
package com.jalmeno.zqzr.ui;

final class NodeIterator
{
  TextItemNode current = null;

  public final boolean hasNext()
  {
    return current != null;
  }

  public final TextContent next()
  {
    TextItemNode result = current;

    // No right child: the successor is the first ancestor whose left subtree holds this node, or
    // null.
    if (current.right == null)
    {
      TextItemNode y = current.parent;
      TextItemNode x = current;
      while (y != null && x == y.right)
      {
        x = y;
        y = y.parent;
      }
      current = y;
    }
    else
    {
      TextItemNode x = current.right;
      while (x.left != null)
        x = x.left;
      current = x;
    }

    return result.content;
  }

}
