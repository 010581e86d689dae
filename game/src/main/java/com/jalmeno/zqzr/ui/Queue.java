/*
 * A circular array where `head` is the write end and `tail` the read end.
 */
package com.jalmeno.zqzr.ui;

//缓存队列
final class Queue {
  QueueItem[] slots;
  int head;
  int tail;
  int capacity;

  Queue(){
    head = 0;
    tail = 0;
    capacity = 0;
    slots = new QueueItem[4];
  }

  public final QueueIterator iterator(){
    QueueIterator result = new QueueIterator();
    result.queue = this;
    return result;
  }

  public final int size(){
    // Wrapped case example: capacity 8, tail 6, head 2 gives 2 + 2 = 4.
    if(head >= tail)
      return head - tail;
    else
      return (capacity - tail) + head;
  }

  static QueueItem emptyNode;
}
