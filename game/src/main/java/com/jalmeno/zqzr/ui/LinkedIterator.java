/*
 * Walks a `DisplayList`'s `DisplayObject` nodes along `right` links until it reaches the `head`
 * sentinel.
 */
package com.jalmeno.zqzr.ui;

//迭代器(链表)
final class LinkedIterator {
  LinkedIterator(){
    list = null;
    cursor = null;
  }

  public final boolean hasNext(){
    //跳过已脱离链表的节点
    while (cursor.right.left != (cursor)) {
      cursor = cursor.right;
    }
    return cursor != list.head;
  }

  public final DisplayObject next(){
    DisplayObject result = cursor.payload;
    cursor = cursor.right;
    return result;
  }

  //链表
  DisplayList list;
  //节点光标
  DisplayNode cursor;
}
