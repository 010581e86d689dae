/*
 * Walks a `KeyList`'s `DrawCommand` nodes along `left` links until it reaches the `m_head`
 * sentinel.
 */
package com.jalmeno.zqzr.ui;

//映射表迭代器
final class KeyIterator {
  KeyIterator(){
    m_list = null;
    m_current = null;
  }

  public final boolean hasNext(){
    //跳过已脱离链表的节点
    while (m_current.left.right != (m_current)) {
      m_current = m_current.left;
    }
    return m_current != m_list.m_head;
  }

  public final DrawCommand next(){
    DrawCommand result = m_current.payload;
    m_current = m_current.left;
    return result;
  }

  //映射表
  KeyList m_list;
  //节点光标
  DrawCommandLinkNode m_current;
}
