package com.jalmeno.zqzr.ui;

//映射表迭代器
final class KeyIterator {
  KeyIterator(){
    map = null;
    cursor = null;
  }

  public final boolean hasNext(){
    //跳过已脱离链表的节点
    while (cursor.left.right != (cursor)) {
      cursor = cursor.left;
    }
    // The head node ends the walk and is never returned.
    return cursor != map.head;
  }

  public final DrawCommand next(){
    DrawCommand result = cursor.payload;
    cursor = cursor.left;
    return result;
  }

  //映射表
  NodeMap map;
  //节点光标
  DrawCommandLinkNode cursor;
}
