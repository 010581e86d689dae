package com.jalmeno.zqzr.ui;

//链表迭代位置
final class Entry {
  /**
   * Both fields start null. Nothing in this class sets them.
   */
  Entry(){
    key = null;
    value = null;
  }

  //链表
  KeyNode key;
  //节点光标
  KeyLink value;
}
