/*
 * Walks a chain of TreasureInstanceTreeNode objects by following successor() and returns each
 * node's TreasureInstance. Iteration ends when successor() yields null, which hasNext() reports.
 */
package com.jalmeno.zqzr.ui;

final class ChainIterator
{
  TreasureInstanceTreeNode current = null;

  public final boolean hasNext()
  {
    return current != null;
  }

  public final TreasureInstance next()
  {
    TreasureInstanceTreeNode result = current;
    current = current.successor();

    return result.value;
  }

}
