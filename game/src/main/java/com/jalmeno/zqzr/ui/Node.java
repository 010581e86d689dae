/*
 * Iteration cursor: `left` holds the list and `right` the current node.
 */
package com.jalmeno.zqzr.ui;

//链表迭代位置
final class Node {
  Node(){
    left = null;
    right = null;
  }

  EventItemList left;
  UiElementLinkNode right;
}
