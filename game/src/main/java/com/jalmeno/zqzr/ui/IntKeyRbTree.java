/*
 * Red-black tree base over GuideTimerNode with int keys. It supplies left and right rotations and
 * a lookup, and relies on the subclass's compare for order.
 */
package com.jalmeno.zqzr.ui;

abstract class IntKeyRbTree {
  GuideTimerNode root;
  
  IntKeyRbTree() {
    this.root = null;
  } 
  
  public abstract int compare(int paramInt1, int paramInt2);
  
  /**
   * The right child, which must be non-null, replaces the node under its parent or as root, and
   * the node becomes its left child. Returns 0.
   */
  public final int rotateLeft(GuideTimerNode paramTreeNodeA) {
    GuideTimerNode treeNodeA = paramTreeNodeA.right;
    paramTreeNodeA.right = treeNodeA.left;
    if(treeNodeA.left != null)
      treeNodeA.left.parent = paramTreeNodeA; 
    treeNodeA.parent = paramTreeNodeA.parent;
    if(paramTreeNodeA.parent != null){
      if(paramTreeNodeA == paramTreeNodeA.parent.left) {
        paramTreeNodeA.parent.left = treeNodeA;
      } else {
        paramTreeNodeA.parent.right = treeNodeA;
      } 
    }else {
      this.root = treeNodeA;
    } 
    treeNodeA.left = paramTreeNodeA;
    paramTreeNodeA.parent = treeNodeA;
    return 0;
  }
  
  /**
   * Returns the node itself rather than its value, or null if no key compares equal.
   */
  public final GuideTimerNode find(int paramInt){
    GuideTimerNode treeNodeA = this.root;
    while(treeNodeA != null) {
      int i = compare(paramInt, treeNodeA.key);
      if (i > 0) {
        treeNodeA = treeNodeA.right;
        continue;
      } 
      if (i < 0) {
        treeNodeA = treeNodeA.left;
        continue;
      } 
      break;
    } 
    return treeNodeA;
  }
  
  /**
   * Inverse of rotateLeft: calling rotateRight and then rotateLeft on the risen node restores the
   * original shape.
   */
  public final int rotateRight(GuideTimerNode paramTreeNodeA) {
    GuideTimerNode treeNodeA = paramTreeNodeA.left;
    paramTreeNodeA.left = treeNodeA.right;
    if (treeNodeA.right != null)
      treeNodeA.right.parent = paramTreeNodeA; 
    treeNodeA.parent = paramTreeNodeA.parent;
    if (paramTreeNodeA.parent != null) {
      if (paramTreeNodeA == paramTreeNodeA.parent.right) {
        paramTreeNodeA.parent.right = treeNodeA;
      } else {
        paramTreeNodeA.parent.left = treeNodeA;
      } 
    } else {
      this.root = treeNodeA;
    } 
    treeNodeA.right = paramTreeNodeA;
    paramTreeNodeA.parent = treeNodeA;
    return 0;
  }
}
