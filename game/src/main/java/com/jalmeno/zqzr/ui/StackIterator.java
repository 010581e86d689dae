/*
 * Walks CountedTreeNode objects via successor() and returns each ServerRequest. There is no
 * hasNext, so callers must check current for null.
 */
package com.jalmeno.zqzr.ui;

final class StackIterator
{
  CountedTreeNode current = null;

  public final ServerRequest next()
  {
    CountedTreeNode result = current;
    current = current.successor();

    return result.payload;
  }

}
