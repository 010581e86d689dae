/*
 * Creates iterators over `list`, which must be set first.
 */
package com.jalmeno.zqzr.ui;

//链表句柄
final class ListHandle {
  ListHandle() {
    list = null;
  }

  public final LinkedIterator iterator() {
    LinkedIterator result = new LinkedIterator();
    result.list = list;
    // Starts at the first node after the sentinel.
    result.cursor = result.list.head.right;
    return result;
  }

  //链表
  DisplayList list;
}
