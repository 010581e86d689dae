package com.jalmeno.zqzr.ui;

final class ChainIterator
{
  CountedChainNode current = null;

  public final boolean hasNext()
  {
    return current != null;
  }

  public final ChainEntry next()
  {
    CountedChainNode result = current;
    // Advances before returning, so current already points past the returned entry.
    current = current.successor();

    return result.payload;
  }

}
