/*
 * A circular array of `LineItem` where `head` is the read end and `tail` the write end.
 */
package com.jalmeno.zqzr.ui;

//环形缓存
final class RingBuffer {
  LineItem[] items;
  int capacity;
  int tail;
  int head;

  RingBuffer(){
    items = new LineItem[4];
    capacity = 0;
    tail = 0;
    head = 0;
  }

  public final int size(){
    // Wrapped case example: capacity 8, head 6, tail 2 gives 2 + 2 = 4.
    if(tail >= head)
      return tail - head;
    else
      return (capacity - head) + tail;
  }

  public final LineItem get(int pos){
    return items[(head + pos) % capacity];
  }

  public final LineItem poll(){
    LineItem result = items[head];
    // Overwrites the taken slot with `emptyItem`, and `head` wraps to 0 at `capacity`.
    items[head] = emptyItem;
    //增加头部下标,超出容量时指向首位
    head++;
    if (head == capacity){
      head = 0;
    }
    return result;
  }

  public final void clear(){
    // Blanks only the occupied slots, in two runs when the range wraps, then resets both indices.
    if (head <= tail){
      for (int index = head; index < tail; ++index){
        items[index] = emptyItem;
      }
    } else {
      for (int index = 0; index < tail; ++index){
        items[index] = emptyItem;
      }
      for (int index = head; index < capacity; ++index){
        items[index] = emptyItem;
      }
    }
    head = 0;
    tail = 0;
  }

  static LineItem emptyItem;
}
