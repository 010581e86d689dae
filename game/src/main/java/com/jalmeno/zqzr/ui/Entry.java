/*
 * Pairs a `NodeList` with a `RequestQueueLinkNode` cursor; both start null.
 */
package com.jalmeno.zqzr.ui;

//链表迭代位置
final class Entry {
  Entry(){
    list = null;
    node = null;
  }

  //链表
  NodeList list;
  //节点光标
  RequestQueueLinkNode node;
}
