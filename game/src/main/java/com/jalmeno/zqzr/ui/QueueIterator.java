/*
 * Visits a `Queue` from oldest to newest by offset from `tail`.
 */
package com.jalmeno.zqzr.ui;

//缓存队列迭代器
final class QueueIterator {
  QueueIterator(){
    queue = null;
    index = -1;
  }

  public final boolean hasNext(){
    return (index < (queue.size() - 1));
  }

  public final QueueItem next(){
    // Starts at -1, so the first call returns the slot at `tail`.
    ++index;
    return queue.slots[(index + queue.tail) % queue.capacity];
  }

  Queue queue;
  int index;
}
